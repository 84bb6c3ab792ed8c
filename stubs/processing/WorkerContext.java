// Stand-in for WorkManager's SystemForegroundDispatcher: tracks the constraints of running work.
package processing;

import convert.ArgumentConverter;

import java.util.HashMap;
import java.util.Map;

import jobs.ListenerHandle;
import jobs.ThreadPolicy;
import model.WorkSpec;
import work.WorkRegistry;
import workers.ConstraintWatcher;

public class WorkerContext implements ConstraintWatcher.Listener {
    public final Environment environment;
    public final Object monitor = new Object();
    public final Map<String, WorkSpec> pending = new HashMap<>();
    public final Map<String, ListenerHandle> active = new HashMap<>();
    /** The constraints tracker. */
    public final ConstraintWatcher tracker;
    public final Config config;
    /** Whether each tracked spec's constraints are met, as last reported. */
    public final Map<String, Boolean> met = new HashMap<>();

    public WorkerContext(WorkRegistry registry, ConstraintWatcher tracker, ThreadPolicy threadPolicy) {
        environment = new Environment(registry);
        this.tracker = tracker;
        config = new Config(threadPolicy);
    }

    @Override
    public void onConstraintsChanged(WorkSpec spec, boolean constraintsMet) {
        synchronized (monitor) {
            met.put(ArgumentConverter.idOf(spec), constraintsMet);
        }
    }

    public static class Environment {
        public final WorkRegistry registry;

        Environment(WorkRegistry registry) {
            this.registry = registry;
        }
    }

    public static class Config {
        public final ThreadPolicy threadPolicy;

        Config(ThreadPolicy threadPolicy) {
            this.threadPolicy = threadPolicy;
        }
    }
}
