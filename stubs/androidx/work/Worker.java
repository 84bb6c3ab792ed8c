// Stand-in for AndroidX WorkManager's Worker: c() is doWork(), run on a background thread.
package androidx.work;

import android.content.Context;

import E0.y_2;

public abstract class Worker {
    private final Context context;

    public Worker(Context context, WorkerParameters params) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public abstract y_2 c();
}
