/*
 * Clamps a zoom: clampZoom(25, 0, 21) gives 21, and when min is above max, min wins.
 */
package app.math;

public final class ZoomMath {

    public static int clampZoom(final int zoom, final int min, final int max) {
        return Math.max(min, Math.min(max, zoom));
    }
}
