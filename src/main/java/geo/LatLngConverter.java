/*
 * Static converter from a decoded channel map to a LatLng.
 */
package geo;

import com.naver.maps.geometry.LatLng;

import java.util.Map;

/**
 * Reads a channel value into a LatLng.
 */
public final class LatLngConverter {

    private LatLngConverter() {}

    /**
     * Reads a Map with latitude and longitude numbers.
     */
    public static LatLng toLatLng(final Object value) {
        final Map<?, ?> point = (Map<?, ?>) value;

        // Any Number works, integers included; a missing key throws NullPointerException and a
        // non-number throws ClassCastException.
        return new LatLng(((Number) point.get("latitude")).doubleValue(), ((Number) point.get("longitude")).doubleValue());
    }
}
