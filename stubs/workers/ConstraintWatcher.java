// Stand-in for WorkManager's constraints tracker: knows which constraints are met and tells each watch of a spec.
package workers;

import executors.ExecutorWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jobs.ListenerHandle;
import jobs.ThreadPolicy;
import model.WorkSpec;

public class ConstraintWatcher {
    public interface Listener {
        void onConstraintsChanged(WorkSpec spec, boolean met);
    }

    private final Set<String> met = new HashSet<>();
    private final Map<ListenerHandle, Runnable> watches = new LinkedHashMap<>();

    /** Reports whether spec's constraints are met, now and on every change, on policy's threads. */
    public static ListenerHandle watch(ConstraintWatcher tracker, WorkSpec spec, ThreadPolicy policy, Listener listener) {
        ListenerHandle handle = new ListenerHandle();
        Runnable report = () -> {
            boolean allMet;
            synchronized (tracker) {
                allMet = tracker.met.containsAll(spec.constraints);
            }
            new ExecutorWorker(policy).dispatch(() -> listener.onConstraintsChanged(spec, allMet));
        };
        synchronized (tracker) {
            tracker.watches.put(handle, report);
        }
        report.run();
        return handle;
    }

    public void setMet(String constraint, boolean isMet) {
        List<Runnable> reports;
        synchronized (this) {
            if (isMet) {
                met.add(constraint);
            } else {
                met.remove(constraint);
            }
            watches.keySet().removeIf(h -> h.cancelled);
            reports = new ArrayList<>(watches.values());
        }
        reports.forEach(Runnable::run);
    }
}
