/*
 * Sends an encoded message on one named channel and routes the decoded reply into a ChannelReply.
 * Separately, it looks up the platform connectivity manager and logs at INFO when none is
 * available.
 */
package channels

import android.content.Context
import android.net.ConnectivityManager
import io.flutter.plugins.camera.x_2
import io.sentry.ILogger
import io.sentry.SentryLevel
import transport.MessageSender

/**
 * Sends messages on one named channel of [messenger], encoded with [codec].
 */
class MessageChannel(private val messenger: MessageSender, private val name: String, private val codec: x_2, taskQueue: Any?) {
    fun send(message: Any?, reply: ChannelReply) {
        // The outcome is set whenever the messenger calls this lambda back, which is not tied to
        // when send returns. The tests read it right away only because their messenger replies
        // inline.
        messenger.send(name, codec.encode(message)) { reply.reply(codec.decode(it)) }
    }

    companion object {
        @JvmStatic
        fun connectivityManager(context: Context, logger: ILogger): ConnectivityManager? {
            // The nullable cast lets an absent service come back as null instead of throwing.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (manager == null) {
                logger.log(SentryLevel.INFO, "ConnectivityManager is null and cannot check network status")
            }
            return manager
        }
    }
}
