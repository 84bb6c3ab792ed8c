// Stand-in for WorkManager's Processor: the work running now, by id.
package work;

import java.util.HashMap;
import java.util.Map;

import model.WorkSpec;

public class WorkRegistry {
    public final Object lock = new Object();
    private final Map<String, WorkEntry> running = new HashMap<>();

    public void start(WorkSpec spec) {
        synchronized (lock) {
            // A duplicate id replaces the entry here, where Processor refuses it.
            running.put(spec.id, new WorkEntry(spec));
        }
    }

    /** The running entry, or null; read under lock. */
    public WorkEntry getEntry(String id) {
        return running.get(id);
    }
}
