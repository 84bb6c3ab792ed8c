// Stand-in for Guava's SequentialExecutor: runs its tasks one at a time, in order, through one worker on a backing executor.
package sequential;

import app.dispatch.DispatchTask;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class SerialExecutor implements Executor {
    public static final Logger logger = Logger.getLogger(SerialExecutor.class.getName());
    /** The pending tasks, also the lock of the fields below. */
    public final Queue<Runnable> queue = new ArrayDeque<>();
    /** The worker's state: 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING. */
    public int state = 1;
    public long runCount;
    private final Executor backing;
    private final DispatchTask worker = new DispatchTask(this);

    public SerialExecutor(Executor backing) {
        this.backing = backing;
    }

    @Override
    public void execute(Runnable task) {
        long submitted;
        synchronized (queue) {
            queue.add(task);
            if (state == 3 || state == 4) {
                return;
            }
            submitted = runCount;
            state = 2;
        }
        // Unlike Guava's SequentialExecutor, a task stays queued if the backing executor throws
        // here, where Guava takes it back out and rethrows.
        backing.execute(worker);
        synchronized (queue) {
            if (runCount == submitted && state == 2) {
                state = 3;
            }
        }
    }
}
