/*
 * Immutable Mercator point with value equality and conversion back to latitude and longitude.
 */
package app.geometry;

import com.naver.maps.geometry.LatLng;

/**
 * A point in spherical Mercator metres (EPSG:3857, radius 6378137).
 */
public final class Bounds {
    public final double x;
    public final double y;

    public Bounds(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    public LatLng toLatLng() {
        // Inverse Mercator: y = 0 gives latitude 0, and x = π·6378137 gives longitude 180.
        return new LatLng(
                Math.toDegrees(2.0 * Math.atan(Math.exp(y / 6.378137E06)) - Math.PI / 2.0),
                Math.toDegrees(x / 6.378137E06)
        );
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Bounds)) {
            return false;
        }
        final Bounds that = (Bounds) o;
        // Double.compare makes NaN equal NaN and makes 0.0 differ from -0.0, which matches
        // Double.hashCode below.
        return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }
}
