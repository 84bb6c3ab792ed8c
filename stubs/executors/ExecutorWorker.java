// Stand-in for a kotlinx-coroutines limited-parallelism dispatcher: one worker draining its queue on the policy's threads.
package executors;

import app.dispatch.DispatchTask;

import java.util.ArrayDeque;
import java.util.Queue;

import jobs.ThreadPolicy;

public class ExecutorWorker {
    public final ThreadPolicy policy;
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public ExecutorWorker(ThreadPolicy policy) {
        this.policy = policy;
    }

    /** Queues task; starts the worker loop (kind 11) when none is running. */
    public void dispatch(Runnable task) {
        synchronized (queue) {
            if (running) {
                queue.add(task);
                return;
            }
            running = true;
        }
        policy.reschedule(this, new DispatchTask(this, task, 11));
    }

    /** The next queued task; null gives up the worker slot. */
    public Runnable next() {
        synchronized (queue) {
            Runnable task = queue.poll();
            running = task != null;
            return task;
        }
    }
}
