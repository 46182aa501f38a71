/*
 * Wraps a runnable so it can sit in a TaskQueue's pending list.
 */
package queued

class QueuedTask(val runnable: Runnable)
