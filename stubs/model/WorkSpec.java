// Stand-in for WorkManager's WorkSpec: a work item's id and the constraints it waits for.
package model;

import java.util.List;

public class WorkSpec {
    public final String id;
    public final List<String> constraints;

    public WorkSpec(String id, String... constraints) {
        this.id = id;
        this.constraints = List.of(constraints);
    }

    public boolean hasConstraints() {
        return !constraints.isEmpty();
    }
}
