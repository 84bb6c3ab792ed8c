/*
 * Tests the adapter that applies one channel call to a map overlay or to a result object, with a
 * case id choosing the action, and the callback that answers null. Each call builds a fresh
 * adapter around a receiver and invokes it with one argument. Setters return Unit.INSTANCE, and
 * answers land in the recording MethodResult sink.
 */
package app.overlay;

import static org.junit.Assert.*;

import methodchannel.MethodResult;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.Test;

public class OverlayPropertyAdapterTest {
    /**
     * Collects success values, the error code and message as two entries, or notImplemented.
     */
    final List<Object> calls = new ArrayList<>();
    final MethodResult sink = new MethodResult() {
        public void success(Object r) { calls.add(r); }
        public void error(String c, String m, Object d) { calls.add(c); calls.add(m); }
        public void notImplemented() { calls.add("notImplemented"); }
    };

    static Object call(Object receiver, int caseId, Object arg) {
        // Only the receiver and the case id vary; the other constructor arguments are the same for
        // every case.
        return new OverlayPropertyAdapter(1, receiver, Object.class, "set", "set(Ljava/lang/Object;)V", 0, 0, caseId).invoke(arg);
    }

    @Test
    public void setsOverlayPropertiesAndAnswersResults() {
        Marker marker = new Marker();
        LocationOverlay location = new LocationOverlay();
        GroundOverlay ground = new GroundOverlay();
        PathOverlay path = new PathOverlay();
        MultipartPathOverlay multi = new MultipartPathOverlay();
        OverlayImage image = new OverlayImage("pin");
        assertSame(Unit.INSTANCE, call(marker, 2, "cafe"));
        // The long 0xff00ff00L is narrowed to the int color checked below.
        call(marker, 5, 0xff00ff00L);
        call(marker, 10, image);
        call(marker, 21, 12.5f);
        // 3.7 becomes an icon height of 3, because the fraction is dropped rather than rounded.
        call(location, 12, 3.7);
        call(location, 24, image);
        call(ground, 13, image);
        call(path, 15, image);
        call(multi, 16, image);
        assertEquals("cafe", marker.captionText);
        assertEquals(0xff00ff00, marker.captionHaloColor);
        assertSame(image, marker.icon);
        assertEquals(12.5, marker.subCaptionMinZoom, 0);
        assertEquals(3, location.iconHeight);
        assertSame(image, location.subIcon);
        assertSame(image, ground.image);
        assertSame(image, path.patternImage);
        assertSame(image, multi.patternImage);
        // Case 14 returns a LatLng built from the map's latitude and longitude, which may mix
        // integer and double.
        assertEquals(new LatLng(1, 2), call(marker, 14, Map.of("latitude", 1, "longitude", 2.0)));

        call(sink, 1, "ok");
        call(sink, 99, 7);
        // An exception is answered with error: its message becomes the first argument, or
        // unknownError when it has none, and the second carries the stack trace text, so it names
        // this test method.
        call(sink, 0, new IllegalStateException("boom"));
        call(sink, 0, new RuntimeException());
        assertEquals(List.of("ok", 7, "boom"), calls.subList(0, 3));
        assertEquals("unknownError", calls.get(4));
        // The details carry the stack frames, not the array's identity.
        assertTrue(calls.get(3).toString().contains("setsOverlayPropertiesAndAnswersResults"));
    }

    @Test
    public void nullCallbackAnswersNullAndEqualsByReceiver() {
        NullCallback zero = new NullCallback(sink, 0);
        NullCallback one = new NullCallback(sink, 1);
        assertSame(Unit.INSTANCE, one.invoke());
        zero.invoke();
        assertEquals(2, calls.size());
        assertNull(calls.get(0));
        // Equality and hash use only the receiver; the number passed second plays no part.
        assertEquals(zero, one);
        assertEquals(zero.hashCode(), one.hashCode());
        assertNotEquals(zero, new NullCallback(new Object(), 0));
    }

    @Test
    public void wrongReceiverOrNullArgumentFails() {
        // A Marker receiver with case 9 fails a cast, case 3 fails on a String argument, and case
        // 17 rejects null.
        assertThrows(ClassCastException.class, () -> call(new Marker(), 9, new OverlayImage("x")));
        assertThrows(NullPointerException.class, () -> call(new Marker(), 17, null));
        assertThrows(ClassCastException.class, () -> call(new Marker(), 3, "big"));
    }
}
