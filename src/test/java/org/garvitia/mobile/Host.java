/*
 * Plays the hosts' part for the Android tests: it prepares the device, launches the activity,
 * makes method-channel calls the way the Dart side would, and starts the foreground service.
 * Result keeps the answer so a test can read it after call returns.
 */
package org.garvitia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import methodchannel.MethodResult;

import java.util.Map;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The hosts' part for the tests: the device's key store and permissions, the Dart side's calls. */
final class Host {
    static final String ROOM = "love_never_fail/room_publisher";
    static final String TOKEN = "abcdefghijklmnopqrstuvwxyz0123456789_-ABCDE";

    /**
     * Records whichever answer arrived; answered shows that some answer came, and error keeps only
     * the code.
     */
    static final class Result implements MethodResult {
        Object value;
        String error;
        boolean notImplemented;
        boolean answered;

        @Override public void success(Object result) { value = result; answered = true; }
        @Override public void error(String code, String message, Object details) { error = code; answered = true; }
        @Override public void notImplemented() { notImplemented = true; answered = true; }
    }

    static MainActivity launch() {
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // setup drives the activity through create, start and resume, so its launch work is done
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static JSONObject config(String endpoint, String token, long remainingMs) throws Exception {
        // expiresAt is derived from remainingMs, so both describe the same end: 600000 gives now
        // plus ten minutes.
        return new JSONObject().put("token", token).put("owner", "owner-1").put("roomId", "room-1")
                .put("remainingMs", remainingMs).put("expiresAt", System.currentTimeMillis() + remainingMs)
                .put("endpoint", endpoint);
    }

    static Result call(MainActivity activity, String channel, String method, Object arguments) {
        Result result = new Result();
        activity.invokeMethod(channel, method, arguments, result);
        return result;
    }

    static Result start(MainActivity activity, JSONObject config) {
        // The config is sent as a JSON string under the key config, not as a map.
        return call(activity, ROOM, "start", Map.of("config", config.toString()));
    }

    /** Starts the service as Android would after startForegroundService. */
    static RoomPublisherService service(Intent intent) {
        // Runs onCreate and then onStartCommand, with flags 0 and start id 1, on the intent that
        // the activity started.
        return Robolectric.buildService(RoomPublisherService.class, intent).create().startCommand(0, 1).get();
    }
}
