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
    public final Ref.BooleanRef changed;

    public PendingOperationMapper(boolean stop, Ref.BooleanRef changed) {
        this.stop = stop;
        this.changed = changed;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        try {
            JSONObject jSONObject = (JSONObject) obj;
            Intrinsics.checkNotNullParameter(jSONObject, "s");
            JSONObject optJSONObject = jSONObject.optJSONObject("active");
            if (optJSONObject != null) {
                JSONArray optJSONArray = jSONObject.optJSONArray("pending");
                if (optJSONArray == null) {
                    optJSONArray = new JSONArray();
                }
                // The flag picks the tag: true marks the entry as a stop, false as a disconnect.
                // The active object itself is moved, not copied.
                optJSONObject.put("operation", this.stop ? "stop" : "disconnect");
                optJSONArray.put(optJSONObject);
                jSONObject.put("pending", optJSONArray);
                // The entry is appended to pending before active is removed, so the in-place state
                // never loses it in between.
                jSONObject.remove("active");
                // Raised only when an active entry existed, so callers can skip follow-up work
                // when nothing moved.
                this.changed.element = true;
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, including checked JSON errors, without
            // wrapping it.
            throw rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
