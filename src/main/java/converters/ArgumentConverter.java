/*
 * Static helpers over maps decoded from a platform channel; the class cannot be instantiated.
 */
package converters;

import android.content.res.Resources;

import java.util.Map;

import models.EdgeInsets;

/**
 * Reads channel arguments into map values.
 */
public final class ArgumentConverter {

    private ArgumentConverter() {}

    /**
     * Reads a Map of left/top/right/bottom numbers in dp into pixel insets, scaled by the display
     * density and rounded.
     */
    public static EdgeInsets toEdgeInsets(final Object value) {
        final Map<?, ?> insets = (Map<?, ?>) value;

        // Any missing key fails with NullPointerException when its number is unboxed.
        return new EdgeInsets(toPixels(insets.get("left")), toPixels(insets.get("top")), toPixels(insets.get("right")), toPixels(insets.get("bottom")));
    }

    private static int toPixels(final Object dp) {
        // Uses the system display density: 8 dp at density 2.75 is 22.0, which rounds to 22, and a
        // fraction of 0.5 rounds up.
        return Math.round(((Number) dp).floatValue() * Resources.getSystem().getDisplayMetrics().density);
    }
}
