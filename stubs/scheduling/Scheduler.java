// Stand-in for WorkManager's Scheduler: starts work at once.
package scheduling;

import model.WorkSpec;

public interface Scheduler {
    void schedule(WorkSpec spec);
}
