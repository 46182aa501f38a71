/*
 * Fills an EventResult from the decoded reply that MessageChannel.send hands to this object.
 */
package channels

import callbacks.EventResult

/**
 * Turns the Dart side's reply on [channelName] into [result]'s outcome: a list of at most one item is
 * success, a longer one carries an error's code and message, and anything else means no handler answered.
 */
class ChannelReply(private val result: EventResult, private val channelName: String, kind: Int) {
    fun reply(value: Any?) {
        result.outcome = when {
            // A null reply, which is what an unanswered send gives, is not a list, so it lands
            // here.
            value !is List<*> -> Result.failure(ChannelError("channel-error", "Cannot connect to channel: $channelName"))
            // Element 0 must be a String and element 1 a String or null, or the cast throws. For
            // example, ["code", "message", null] fails with code "code" and message "message".
            value.size > 1 -> Result.failure(ChannelError(value[0] as String, value[1] as String?))
            else -> Result.success(Unit)
        }
    }
}

class ChannelError(val code: String, message: String?) : RuntimeException(message)
