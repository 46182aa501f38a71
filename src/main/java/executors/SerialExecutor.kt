/*
 * Runs tasks one at a time on a shared executor. Each task is wrapped so that, when it ends, it
 * starts the next one.
 */
package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs its tasks one at a time, in the order they were enqueued, on [executor].
 */
class SerialExecutor(private val executor: Executor) {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    /**
     * Both methods lock this object, so enqueue and a finishing task never race on active.
     */
    @Synchronized
    fun enqueue(task: Runnable) {
        tasks.add(Runnable {
            try {
                task.run()
            }
            finally {
                // Because of finally, a task that throws still starts the next one.
                next()
            }
        })
        // The queue is started only when it is idle. Otherwise the running task's finally picks
        // this task up.
        if (active == null) {
            next()
        }
    }

    @Synchronized
    private fun next() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
