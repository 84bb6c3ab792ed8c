package android.support.v4.media.session;

import callbacks.CallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners registered for one map event type.
 */
public final class a_2 {

    private static final Map<Object, a_2> REGISTRATIONS = new HashMap<>();

    public final List<CallbackAdapter> listeners = new ArrayList<>();

    /**
     * The registration kept for the event type, made on first use.
     */
    public static a_2 f(final Object type) {
        return REGISTRATIONS.computeIfAbsent(type, key -> new a_2());
    }

    public boolean a(final CallbackAdapter listener) {
        return listeners.add(listener);
    }
}
