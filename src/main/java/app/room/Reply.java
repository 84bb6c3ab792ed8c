/*
 * Holder pairing an integer code with optional JSON data, with value-based equals, hashCode and
 * toString.
 */
package app.room;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class Reply {
    public final int code;
    public final JSONObject data;

    public Reply(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reply)) {
            return false;
        }
        Reply reply = (Reply) obj;
        // areEqual tolerates null data, so two replies with the same code and null data are equal.
        return this.code == reply.code && Intrinsics.areEqual(this.data, reply.data);
    }

    public final int hashCode() {
        int hash = Integer.hashCode(this.code) * 31;
        // Null data contributes 0 to the hash.
        return hash + (this.data == null ? 0 : this.data.hashCode());
    }

    public final String toString() {
        return "Reply(code=" + this.code + ", data=" + this.data + ")";
    }
}
