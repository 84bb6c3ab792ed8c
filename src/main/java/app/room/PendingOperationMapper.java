package app.room;

import g4.i_2;

import org.json.JSONArray;
import org.json.JSONObject;

import s4.l_2;

// Moves the active entry into the pending list, tagged with the operation to perform.
public final class PendingOperationMapper implements l_2 {
    public final boolean stop;
    public final t4.l_2 changed;

    public PendingOperationMapper(boolean stop, t4.l_2 changed) {
        this.stop = stop;
        this.changed = changed;
    }

    @Override // s4.l_2
    public final Object j(Object obj) {
        try {
            JSONObject jSONObject = (JSONObject) obj;
            t4.g_2.e(jSONObject, "s");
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
                this.changed.e = true;
            }
            return i_2.a;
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
