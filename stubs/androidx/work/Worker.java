// Stand-in for AndroidX WorkManager's Worker: doWork() runs on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    private final Context context;

    /**
     * params is dropped here; WorkManager keeps it.
     */
    public Worker(Context context, WorkerParameters params) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public abstract Result doWork();
}
