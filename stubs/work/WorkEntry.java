// Stand-in for WorkManager's WorkerWrapper: one running work item.
package work;

import model.WorkSpec;

public class WorkEntry {
    public final WorkSpec workSpec;

    public WorkEntry(WorkSpec workSpec) {
        this.workSpec = workSpec;
    }
}
