// Stand-in for Play services' fused location client, served by the device's GPS provider through LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderClient {
    public static final Api API = new Api();
    private static final long INTERVAL_MS = 5000L;

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context, Activity activity, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        this.locationManager = context.getSystemService(LocationManager.class);
    }

    /** Requests updates every 5 s; each fix reaches the callback on the given looper. */
    public void requestLocationUpdates(LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(List.of(location)));
        listeners.put(callback, listener);
        // Always uses GPS every 5 s here; the library takes a LocationRequest that sets interval
        // and priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL_MS, 0f, listener, looper);
    }

    /** Removes the callback's updates. */
    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
