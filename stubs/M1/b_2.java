// Stand-in for Play services' fused location client, served by the device's GPS provider through LocationManager.
package M1;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import P1.c_2;

public final class b_2 {
    public static final N0.e_2 i = new N0.e_2();
    private static final long INTERVAL_MS = 5000L;

    private final LocationManager locationManager;
    private final Map<c_2, LocationListener> listeners = new HashMap<>();

    public b_2(Context context, Activity activity, N0.e_2 api, z1.a_2 options, z1.e_2 settings) {
        this.locationManager = context.getSystemService(LocationManager.class);
    }

    /** Requests updates every 5 s; each fix reaches the callback on the given looper. */
    public void d(c_2 callback, Looper looper) {
        LocationListener listener = location -> callback.b(new LocationResult(List.of(location)));
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL_MS, 0f, listener, looper);
    }

    /** Removes the callback's updates. */
    public void e(c_2 callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
