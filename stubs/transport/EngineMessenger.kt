// Stand-in for the engine's side of the message channel: hands each message to the handler set for its channel.
package transport

class EngineMessenger : MessageSender {
    private val handlers = HashMap<String, (ByteArray?) -> ByteArray?>()

    fun setHandler(channel: String, handler: (ByteArray?) -> ByteArray?) {
        handlers[channel] = handler
    }

    /**
     * Replies with what the channel's handler answers, or null where none is set.
     */
    override fun send(channel: String, message: ByteArray?, reply: (ByteArray?) -> Unit) = reply(handlers[channel]?.invoke(message))
}
