/*
 * Tests the controller that turns method-channel calls into map settings, driving it through the
 * handler interface and then reading the test map's fields. The hdpi qualifier sets a density of
 * 1.5, so every dp size is multiplied by 1.5 and rounded to pixels. Style ids also go to the
 * styles callback. The later tests cover name lookups, clamping of huge margins, and calls that
 * change nothing.
 */
package app.map.bridge;

import static org.junit.Assert.*;

import android.view.Gravity;

import callbacks.CallbackAdapter;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.MapType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class NaverMapControllerTest {
    private final NaverMap map = new NaverMap();
    private final List<Object> styles = new ArrayList<>();
    /**
     * The map and the styles list are created per test, so each test starts from a fresh map.
     */
    private final MapMethodHandler handler = new NaverMapController(map, styles::add);

    @Test
    public void everySetterLandsOnTheMap() {
        handler.setMapType("satellite");
        handler.setLogoAlignment("rightTop");
        handler.setLocale(Map.of("languageCode", "ko", "countryCode", "KR"));
        handler.setZoom(15.0);
        handler.setRotation(45.0);
        // setCameraZoom and setCameraRotation below write these same fields, so the later values
        // 12.5 and 90 win.
        assertEquals(15.0, map.zoom, 0);
        assertEquals(45.0, map.bearing, 0);
        // A Float and a Double are both accepted here and stored as floats.
        handler.setMinZoom(3.0F);
        handler.setMaxZoom(18.0);
        handler.setCompassMargin(3);
        handler.setScaleBarMargin(2.5);
        // The order is left, top, right, bottom: 1, 2, 3 and 4 dp become 1.5, 3, 4.5 and 6, which
        // round to 2, 3, 5 and 6 px.
        handler.setContentPadding(Map.of("left", 1, "top", 2, "right", 3, "bottom", 4));
        // Integer and Double values can be mixed: 4, 0, 2.0 and 1 dp become 6, 0, 3 and 1.5, which
        // round to 6, 0, 3 and 2.
        handler.setUiPadding(Map.of("left", 4, "top", 0, "right", 2.0, "bottom", 1));
        handler.setCameraTilt(30);
        handler.setCameraZoom(12.5);
        handler.setCameraRotation(90);
        // The integer latitude 38 is read as 38.0, as the LatLng check shows.
        handler.setCameraBounds(Map.of("southWest", Map.of("latitude", 37.0, "longitude", 126.0),
                "northEast", Map.of("latitude", 38, "longitude", 127.5)));
        handler.setBuildingsEnabled(false);
        handler.setIndoorEnabled(true);
        handler.setTrafficEnabled(true);
        handler.setCompassEnabled(true);
        handler.setZoomControlEnabled(true);
        handler.setScrollGesturesEnabled(true);
        handler.setLocationButtonEnabled(true);
        handler.setScaleBarEnabled(true);
        handler.setRotateGesturesEnabled(true);
        handler.setLogoMarginScale(1.5);
        handler.setLogoMarginX(8.0F);
        handler.setLogoMarginY(6.0);
        // Sets the map's style id and also passes the id to the styles callback.
        handler.setStyle("night");
        handler.addEventListener("onMapTapped");
        handler.noop(null);

        assertEquals(MapType.Satellite, map.mapType);
        assertEquals(Gravity.TOP | Gravity.RIGHT, map.uiSettings.logoGravity);
        assertEquals(new Locale("ko", "KR"), map.locale);
        assertEquals(3.0F, map.minZoom, 0);
        assertEquals(18.0F, map.maxZoom, 0);
        // 3 dp * 1.5 = 4.5 -> 5 px; 2.5 dp -> 3.75 -> 4 px
        assertEquals(5, map.uiSettings.compassMargin);
        assertEquals(4, map.scaleBarMargin);
        assertArrayEquals(new int[] {2, 3, 5, 6}, map.contentPadding);
        assertArrayEquals(new int[] {6, 0, 3, 2}, map.uiSettings.padding);
        assertEquals(30.0, map.tilt, 0);
        assertEquals(12.5, map.zoom, 0);
        assertEquals(90.0, map.bearing, 0);
        assertEquals(new LatLng(37.0, 126.0), map.extent.southWest);
        assertEquals(new LatLng(38.0, 127.5), map.extent.northEast);
        assertFalse(map.buildings);
        assertTrue(map.indoor && map.traffic);
        assertTrue(map.uiSettings.compassEnabled && map.uiSettings.zoomControlEnabled && map.uiSettings.scrollGesturesEnabled && map.uiSettings.locationButtonEnabled && map.uiSettings.scaleBarEnabled && map.uiSettings.rotateGesturesEnabled);
        assertEquals(1.5F, map.uiSettings.logoMarginScale, 0);
        assertEquals(8.0F, map.uiSettings.logoMarginX, 0);
        assertEquals(6.0F, map.uiSettings.logoMarginY, 0);
        assertEquals("night", map.styleId);
        assertEquals(List.of("night"), styles);
        // Registering an event name adds a CallbackAdapter under that name whose target is this
        // handler.
        CallbackAdapter listener = MapEventRegistration.forType("onMapTapped").listeners.get(0);
        assertSame(handler, listener.target);
        assertEquals(3, listener.kind);
    }

    @Test
    public void namesFallBackOrThrow() {
        // Names must match exactly: a capitalized name finds no type, and the map falls back to
        // None.
        handler.setMapType("Satellite");
        assertEquals(MapType.None, map.mapType);
        handler.setMapType("naviHybrid");
        assertEquals(MapType.NaviHybrid, map.mapType);

        String[] names = {"leftBottom", "rightBottom", "leftTop"};
        int[] gravities = {Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT};
        for (int i = 0; i < names.length; i++) {
            handler.setLogoAlignment(names[i]);
            assertEquals(gravities[i], map.uiSettings.logoGravity);
        }
        // An unknown alignment throws instead of falling back.
        assertThrows(IllegalArgumentException.class, () -> handler.setLogoAlignment("center"));

        // A missing country code gives a locale with the language only.
        handler.setLocale(Map.of("languageCode", "en"));
        assertEquals(new Locale("en"), map.locale);
        // The value sys clears the map's locale, whatever the country code.
        handler.setLocale(Map.of("languageCode", "sys", "countryCode", "US"));
        assertNull(map.locale);
    }

    @Test
    public void marginsClampAndRejectNaN() {
        // 1e300 dp times 1.5 is beyond int range and saturates at Integer.MAX_VALUE; the negative
        // case saturates at Integer.MIN_VALUE.
        handler.setCompassMargin(1e300);
        assertEquals(Integer.MAX_VALUE, map.uiSettings.compassMargin);
        handler.setScaleBarMargin(-1e300);
        assertEquals(Integer.MIN_VALUE, map.scaleBarMargin);
        assertThrows(IllegalArgumentException.class, () -> handler.setCompassMargin(Double.NaN));
        // setZoom rejects a boxed Integer with ClassCastException instead of converting it.
        assertThrows(ClassCastException.class, () -> handler.setZoom(15));
    }

    @Test
    public void boundsClearAndBuildingsApplyOnlyOnChange() {
        handler.setCameraBounds(Map.of("southWest", Map.of("latitude", 1, "longitude", 2),
                "northEast", Map.of("latitude", 3, "longitude", 4)));
        // null clears the extent set just above.
        handler.setCameraBounds(null);
        assertNull(map.extent);

        int renders = map.renders;
        // renders counts the changes that were applied: enabling buildings on a fresh map changes
        // nothing, and the repeated false is skipped, so only one render is added.
        handler.setBuildingsEnabled(true);
        assertEquals(renders, map.renders);
        handler.setBuildingsEnabled(false);
        handler.setBuildingsEnabled(false);
        assertEquals(renders + 1, map.renders);
        assertFalse(map.buildings);
    }
}
