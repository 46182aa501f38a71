package work

/**
 * Work to be run on [executor].
 */
class WorkDispatcher(val executor: Any, val work: Runnable)
