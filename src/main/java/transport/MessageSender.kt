/*
 * The callback-style send that MessageChannel builds on, where replies arrive as nullable bytes.
 */
package transport

/**
 * The engine's messenger, handed in by the engine: sends [message] on [channel] and hands the reply to [reply].
 */
interface MessageSender {
    fun send(channel: String, message: ByteArray?, reply: (ByteArray?) -> Unit)
}
