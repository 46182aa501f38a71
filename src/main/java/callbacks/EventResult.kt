/*
 * Holds one reply's outcome, which ChannelReply sets when the reply is handled.
 */
package callbacks

/**
 * The outcome of an event sent to the Dart side; null until its reply arrives.
 */
class EventResult {
    var outcome: Result<Unit>? = null
}
