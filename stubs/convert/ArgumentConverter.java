// Stand-in for WorkManager's generationalId: the key a work spec is tracked under.
package convert;

import model.WorkSpec;

public final class ArgumentConverter {
    public static String idOf(WorkSpec spec) {
        return spec.id;
    }
}
