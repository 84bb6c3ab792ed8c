// Stand-in for WorkManager's DelayedWorkTracker: hands delayed work to the scheduler when its delay is over.
package scheduling;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchTask;
import model.WorkSpec;

public class WorkerService {
    public static final String TAG = "DelayedWorkTracker";
    public final Scheduler scheduler;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WorkerService(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void schedule(WorkSpec spec, long delayMillis) {
        // Unlike WorkManager's DelayedWorkTracker, an earlier post for the same spec stays queued.
        handler.postDelayed(new DispatchTask(this, spec, 10), delayMillis);
    }
}
