/*
 * Function1 that writes its config into a state JSONObject under the key active and returns Unit.
 */
package functions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind 5 installs the config as the active session entry.
 */
public final class ConfigTask implements Function1<Object, Object> {
    public final JSONObject config;
    public final int kind;

    public ConfigTask(JSONObject config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object state) {
        // put replaces any earlier active entry; its checked JSONException is rethrown unchecked
        // because invoke cannot declare it.
        try {
            ((JSONObject) state).put("active", config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Unit.INSTANCE;
    }
}
