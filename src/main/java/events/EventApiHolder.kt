/*
 * Holds an event API object of any type for later use.
 */
package events

class EventApiHolder(val api: Any)
