/*
 * Stops publishing on the service, but only while the service has not stopped and the stored
 * active session still carries this task's token. A task whose session has since been replaced or
 * ended does nothing, so a late refusal cannot end a newer session.
 */
package runnables;

import app.room.EncryptedStateStore;

import kotlin.jvm.internal.Intrinsics;

import org.garvitia.mobile.RoomPublisherService;
import org.json.JSONObject;

/**
 * kind 17 ends the session that the server refused, if it is still the active one.
 */
public final class ErrorTask implements Runnable {
    public final RoomPublisherService service;
    public final String token;
    public final int kind;

    public ErrorTask(RoomPublisherService service, String token, int kind) {
        this.service = service;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JSONObject active = EncryptedStateStore.INSTANCE.getActive(service);
        // optString yields the stored token, and a missing active record is compared as null. The
        // stopped check keeps stopPublishing from running a second time.
        if (!service.stopped && Intrinsics.areEqual(active != null ? active.optString("token") : null, token)) {
            service.stopPublishing();
        }
    }
}
