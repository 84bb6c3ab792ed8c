package y3;

import com.naver.maps.geometry.LatLng;

import geo.LatLngConverter;

public final class a_2 {

    private a_2() {}

    public static LatLng a(final Object value) {
        return LatLngConverter.toLatLng(value);
    }
}
