// Stand-in for WorkManager's SerialExecutor: runs its actions one at a time, in order, on a backing executor.
package guards;

import app.dispatch.DispatchTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class TaskGuard implements Executor {
    public final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor backing;
    private Runnable active;

    public TaskGuard(Executor backing) {
        this.backing = backing;
    }

    @Override
    public void execute(Runnable action) {
        synchronized (lock) {
            tasks.add(new DispatchTask(action, this, 13));
            if (active == null) {
                release();
            }
        }
    }

    /** Submits the next queued action, or goes idle; called under lock. */
    public void release() {
        active = tasks.poll();
        if (active != null) {
            backing.execute(active);
        }
    }
}
