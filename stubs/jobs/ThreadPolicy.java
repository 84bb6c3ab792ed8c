// Stand-in for a coroutine dispatcher as its workers see it: the threads they run on.
package jobs;

import executors.ExecutorWorker;

public interface ThreadPolicy {
    /** True when the worker should hand itself back instead of running on (isDispatchNeeded). */
    boolean tryContinue(ExecutorWorker worker);

    /** Runs the worker's task on the policy's threads. */
    void reschedule(ExecutorWorker worker, Runnable task);
}
