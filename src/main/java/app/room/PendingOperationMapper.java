/*
 * Update function for EncryptedStateStore.saveState. It changes the state object in place and
 * records in a shared flag whether an entry moved, which the caller reads after the save.
 */
package app.room;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;

// Moves the active entry into the pending list, tagged with the operation to perform.
public final class PendingOperationMapper implements Function1<Object, Object> {
    public final boolean stop;
    /**
     * Only ever set to true and never reset, so a flag reused across saves stays true once set.
     */
    public final Ref.BooleanRef changed;

    public PendingOperationMapper(boolean stop, Ref.BooleanRef changed) {
        this.stop = stop;
        this.changed = changed;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        try {
            JSONObject state = (JSONObject) obj;
            Intrinsics.checkNotNullParameter(state, "s");
            JSONObject active = state.optJSONObject("active");
            // Without an active entry, the state and the flag are left untouched.
            if (active != null) {
                JSONArray pending = state.optJSONArray("pending");
                if (pending == null) {
                    pending = new JSONArray();
                }
                // With stop true the entry is tagged "stop", otherwise "disconnect".
                active.put("operation", this.stop ? "stop" : "disconnect");
                pending.put(active);
                // Putting the array back stores a newly created list. For an existing list it
                // changes nothing.
                state.put("pending", pending);
                state.remove("active");
                this.changed.element = true;
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
