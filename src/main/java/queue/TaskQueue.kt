/*
 * Holds the pending queued tasks, where index 0 runs first, and a current value.
 */
package queue

import queued.QueuedTask

class TaskQueue {
    val pending = ArrayList<QueuedTask>()
    var current: Any? = null
}
