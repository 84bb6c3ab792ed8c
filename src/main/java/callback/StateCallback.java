/*
 * Rewrites a JSON state in place. The pending array is rebuilt without the entries whose token is
 * in tokens, and the caller's shared BooleanRef learns whether anything is still pending. Example:
 * with tokens {a}, pending [{token: a}, {token: b}] becomes [{token: b}] and the flag is set to
 * true.
 */
package callback;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind 4 drops the pending entries whose token is done with, and raises the flag while any
 * entry is left.
 */
public final class StateCallback implements Function1<Object, Object> {
    public final Set<String> tokens;
    public final Ref.BooleanRef flag;
    public final int kind;

    public StateCallback(Set<String> tokens, Ref.BooleanRef flag, int kind) {
        this.tokens = tokens;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject state = (JSONObject) obj;
        // A missing or non-array pending counts as empty, which removes the key and clears the
        // flag.
        JSONArray pending = state.optJSONArray("pending");
        JSONArray left = new JSONArray();
        for (int i = 0; pending != null && i < pending.length(); i++) {
            // Non-object items are dropped too, since optJSONObject gives null for them.
            JSONObject entry = pending.optJSONObject(i);
            if (entry != null && !tokens.contains(entry.optString("token"))) {
                left.put(entry);
            }
        }
        if (left.length() > 0) {
            try {
                // invoke cannot throw the checked JSONException, so it is rethrown unchecked.
                state.put("pending", left);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // An empty result removes the key instead of storing an empty array.
            state.remove("pending");
        }
        flag.element = left.length() > 0;
        return Unit.INSTANCE;
    }
}
