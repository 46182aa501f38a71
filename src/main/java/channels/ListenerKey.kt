/*
 * Pairs a messaging client with its auto-init flag for a listener.
 */
package channels

class ListenerKey(val state: AutoInitState)

/**
 * Whether the messaging client starts its token sync by itself.
 */
class AutoInitState(val messaging: Any, private val enabled: Boolean) {
    fun isEnabled() = enabled
}
