// Stand-in for the Tasks API's direct executor: runs each task on the calling thread.
package threads;

import java.util.concurrent.Executor;

public final class InlineExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
