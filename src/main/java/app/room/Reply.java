package app.room;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Pairs a result code with an optional JSON payload. Equality and hashing use both fields.
 */
public final class Reply {
    public final int code;
    public final JSONObject data;

    public Reply(int code, JSONObject jSONObject) {
        this.code = code;
        this.data = jSONObject;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reply)) {
            return false;
        }
        Reply reply = (Reply) obj;
        return this.code == reply.code && Intrinsics.areEqual(this.data, reply.data);
    }

    public final int hashCode() {
        int iHashCode = Integer.hashCode(this.code) * 31;
        JSONObject jSONObject = this.data;
        // Example: code 7 with null data hashes to 217 (7 * 31 + 0).
        return iHashCode + (jSONObject == null ? 0 : jSONObject.hashCode());
    }

    public final String toString() {
        return "Reply(code=" + this.code + ", data=" + this.data + ")";
    }
}
