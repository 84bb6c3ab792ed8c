/*
 * Keeps a process-wide map from event type to its listener list, so every forType call with an
 * equal type shares one list.
 */
package app.map.bridge;

import callbacks.CallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners registered for one map event type.
 */
public final class MapEventRegistration {

    private static final Map<Object, MapEventRegistration> REGISTRATIONS = new HashMap<>();

    public final List<CallbackAdapter> listeners = new ArrayList<>();

    /**
     * The registration kept for the event type, made on first use.
     */
    public static MapEventRegistration forType(final Object type) {
        // Keys compare by equals and hashCode; entries are never removed.
        return REGISTRATIONS.computeIfAbsent(type, key -> new MapEventRegistration());
    }

    public boolean add(final CallbackAdapter listener) {
        // Appends without checking for duplicates; ArrayList.add always returns true.
        return listeners.add(listener);
    }
}
