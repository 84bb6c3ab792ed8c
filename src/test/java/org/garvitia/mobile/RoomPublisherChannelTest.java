/*
 * Exercises the room publisher's channel calls through Host on a fresh MainActivity under
 * Robolectric. start checks a config, saves the session through EncryptedStateStore and starts
 * RoomPublisherService. bind, stopRoom and stop end that session only when their argument applies.
 * No request outcome is asserted here: only the stored state and the shadowed service starts and
 * stops are checked.
 */
package org.garvitia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.room.EncryptedStateStore;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomPublisherChannelTest {
    /**
     * The store is one shared instance, and every test reads from it the session held for its
     * activity.
     */
    private final EncryptedStateStore store = EncryptedStateStore.INSTANCE;

    @Test
    public void startSavesTheEncryptedSessionAndStartsTheService() throws Exception {
        MainActivity activity = Host.launch();
        Host.Result result = Host.start(activity, Host.config("http://127.0.0.1:9", Host.TOKEN, 600000));
        assertTrue(result.answered);
        assertNull(result.error);
        // The active session gives back the plain token, yet the raw preferences value must not
        // contain it, so the saved state is kept encrypted.
        assertEquals(Host.TOKEN, store.getActive(activity).getString("token"));
        String stored = activity.getSharedPreferences("lnf_room_publisher", 0).getString("state", "");
        assertFalse(stored.contains(Host.TOKEN));
        // Starting a session must also have started RoomPublisherService through the activity.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RoomPublisherService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startRejectsABadConfig() throws Exception {
        MainActivity activity = Host.launch();
        // Each config breaks one rule: a short token, an empty owner, a third value of 0, and
        // 7200001, just past the 7200000 accepted at the end.
        JSONObject[] bad = {
            Host.config("http://127.0.0.1:9", "short", 1000),
            Host.config("http://127.0.0.1:9", Host.TOKEN, 1000).put("owner", ""),
            Host.config("http://127.0.0.1:9", Host.TOKEN, 0),
            Host.config("http://127.0.0.1:9", Host.TOKEN, 7200001),
        };
        for (JSONObject config : bad) {
            assertEquals("room_publisher_unavailable", Host.start(activity, config).error);
        }
        // An empty config map is refused with the same error code, not with an exception.
        assertEquals("room_publisher_unavailable", Host.call(activity, Host.ROOM, "start", Map.of("config", Map.of())).error);
        // No refused start may leave an active session behind.
        assertNull(store.getActive(activity));
        assertTrue(Host.start(activity, Host.config("http://127.0.0.1:9", Host.TOKEN, 7200000)).error == null);
    }

    @Test
    public void bindStopRoomAndStopTearTheSessionDownOnlyWhenTheyApply() throws Exception {
        MainActivity activity = Host.launch();
        Host.start(activity, Host.config("http://127.0.0.1:9", Host.TOKEN, 600000));
        // Binding owner-1 and stopping room-2 leave both the session and the service running. The
        // steps below show that owner-2 and room-1 are the ones that end the session.
        Host.call(activity, Host.ROOM, "bind", Map.of("owner", "owner-1"));
        Host.call(activity, Host.ROOM, "stopRoom", Map.of("roomId", "room-2"));
        assertNotNull(store.getActive(activity));
        assertNull(shadowOf(activity).getNextStoppedService());

        // Binding another owner ends the session, queues a disconnect as the first pending
        // operation and stops the service.
        Host.call(activity, Host.ROOM, "bind", Map.of("owner", "owner-2"));
        assertNull(store.getActive(activity));
        JSONArray pending = store.loadState(activity).getJSONArray("pending");
        assertEquals("disconnect", pending.getJSONObject(0).getString("operation"));
        assertNotNull(shadowOf(activity).getNextStoppedService());

        // A second session, ended this time by stopping room-1.
        Host.start(activity, Host.config("http://127.0.0.1:9", Host.TOKEN, 600000));
        Host.call(activity, Host.ROOM, "stopRoom", Map.of("roomId", "room-1"));
        assertNull(store.getActive(activity));

        // A third session, ended by stop, which must answer with no error and not as
        // unimplemented.
        Host.start(activity, Host.config("http://127.0.0.1:9", Host.TOKEN, 600000));
        Host.Result stop = Host.call(activity, Host.ROOM, "stop", null);
        assertTrue(stop.answered && stop.error == null && !stop.notImplemented);
        assertNull(store.getActive(activity));
    }
}
