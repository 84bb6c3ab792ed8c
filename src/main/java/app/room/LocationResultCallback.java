/*
 * Location callback that overwrites its service's lastLocation with the newest fix from each
 * result batch.
 */
package app.room;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import kotlin.jvm.internal.Intrinsics;

import org.garvitia.mobile.RoomPublisherService;

public final class LocationResultCallback extends LocationCallback {
    /**
     * Held for the callback's lifetime, and its field is written directly on each result.
     */
    public final RoomPublisherService service;

    public LocationResultCallback(RoomPublisherService roomPublisherService) {
        this.service = roomPublisherService;
    }

    // Keeps the latest reported location on the service.
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "result");
        this.service.lastLocation = locationResult.getLastLocation();
    }
}
