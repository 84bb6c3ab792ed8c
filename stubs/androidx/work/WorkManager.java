// Stand-in for AndroidX WorkManager: runs enqueued workers on a background thread, again after a doubling back-off while they answer retry.
package androidx.work;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static final long INITIAL_BACKOFF_MS = 30000L;
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final Context context;

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new manager on every call; the library returns one shared instance.
     */
    public static WorkManager getInstance(Context context) {
        return new WorkManager(context);
    }

    public void enqueue(Class<? extends Worker> workerClass) {
        schedule(workerClass, 0L, INITIAL_BACKOFF_MS);
    }

    private void schedule(Class<? extends Worker> workerClass, long delayMs, long backoffMs) {
        executor.schedule(() -> {
            try {
                Worker worker = workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters());
                if (worker.doWork() instanceof ListenableWorker.Result.Retry) {
                    // The back-off doubles without limit here; WorkManager caps it at five hours.
                    schedule(workerClass, backoffMs, backoffMs * 2);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
