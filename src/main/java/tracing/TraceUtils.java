/*
 * Thin wrapper over android.os.Trace that reports whether tracing is on and trims section names.
 */
package tracing;

import android.os.Trace;

public final class TraceUtils {
    private TraceUtils() {}

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    /**
     * Trace.beginSection takes names of at most 127 characters.
     */
    public static String sectionName(final String name) {
        // A 200-character name keeps its first 127 characters. Names of 127 or fewer come back
        // unchanged.
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
