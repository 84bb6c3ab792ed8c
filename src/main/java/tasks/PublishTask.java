/*
 * Applies a sharing or waiting decision for one session token to the service. When sharing, it
 * registers one LocationResultCallback with the fused provider on the main looper; otherwise it
 * removes that callback and clears it. Either way it then refreshes the notification. The
 * service's locationCallback field marks whether updates are on.
 */
package tasks;

import android.os.Looper;

import app.room.EncryptedStateStore;
import app.room.LocationResultCallback;

import kotlin.jvm.internal.Intrinsics;

import org.garvitia.mobile.RoomPublisherService;
import org.json.JSONObject;

/**
 * Switches the service between sharing (location updates on) and waiting for viewers. Runs on
 * the main thread; posting the same state again changes nothing.
 */
public final class PublishTask implements Runnable {
    public final RoomPublisherService service;
    public final String token;
    public final boolean sharing;

    public PublishTask(RoomPublisherService service, String token, boolean sharing) {
        this.service = service;
        this.token = token;
        this.sharing = sharing;
    }

    @Override
    public final void run() {
        JSONObject active = EncryptedStateStore.INSTANCE.getActive(service);
        // A stopped service or a session replaced since this task was posted is left alone.
        if (service.stopped || !Intrinsics.areEqual(active != null ? active.optString("token") : null, token)) {
            return;
        }
        if (sharing) {
            // Null means updates are off. Registering only in that case keeps a repeated sharing
            // task from stacking a second callback.
            if (service.locationCallback == null) {
                service.locationCallback = new LocationResultCallback(service);
                service.fused.requestLocationUpdates(service.locationCallback, Looper.getMainLooper());
            }
        } else if (service.locationCallback != null) {
            service.fused.removeLocationUpdates(service.locationCallback);
            // Clearing the field after removal lets a later sharing task register a fresh
            // callback.
            service.locationCallback = null;
        }
        // This runs even when no listener changed, so the notification always matches the
        // requested state.
        service.updateNotification(sharing);
    }
}
