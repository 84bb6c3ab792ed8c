/*
 * Checks how queued stop operations are replayed to a local RoomServer by RoomPublisherStopWorker.
 * One test goes through the WorkManager stub after a real stop call; the other calls doWork
 * directly on a hand-built pending list. Entries live under pending in the state kept by
 * EncryptedStateStore. The worker sends each entry, drops those sent, expired or refused, keeps
 * the unreachable ones and asks to be retried while any remain.
 */
package org.garvitia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.room.EncryptedStateStore;

import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roomserver.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class RoomPublisherStopWorkerTest {
    private final EncryptedStateStore store = EncryptedStateStore.INSTANCE;
    private RoomServer server;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = RoomServer.start();
        activity = Host.launch();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void stopIsReplayedToTheServerByTheWorker() throws Exception {
        Host.start(activity, Host.config(server.endpoint(), Host.TOKEN, 600000));
        // stop hands the replay to the worker on the stub's background thread. The test therefore
        // polls up to 100 times at 100 ms, 10 s in all, until pending is gone.
        Host.call(activity, Host.ROOM, "stop", null);
        for (int i = 0; i < 100 && store.loadState(activity).has("pending"); i++) {
            Thread.sleep(100);
        }
        // The stop reaches the server as a disconnect request for the token.
        assertTrue(server.requests.contains("disconnect " + Host.TOKEN));
        assertFalse(store.loadState(activity).has("pending"));
    }

    /**
     * Replaces the pending list in the saved state with the given entries.
     */
    private void pending(JSONObject... entries) {
        store.saveState(activity, state -> {
            // saveState takes a Kotlin function, which can't throw JSONException, so the exception
            // is wrapped, and the function must return Unit.INSTANCE.
            try {
                ((JSONObject) state).put("pending", new JSONArray(List.of(entries)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds a stop entry for that endpoint and token, valid until expiresAt in epoch
     * milliseconds.
     */
    private static JSONObject entry(String endpoint, String token, long expiresAt) throws Exception {
        return new JSONObject().put("endpoint", endpoint).put("token", token).put("expiresAt", expiresAt).put("operation", "stop");
    }

    @Test
    public void workerDropsSentExpiredAndRefusedEntriesAndRetriesTheRest() throws Exception {
        // With nothing pending, the worker succeeds at once.
        assertTrue(new RoomPublisherStopWorker(activity, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Success);
        // One minute ahead, so these entries have not expired.
        long later = System.currentTimeMillis() + 60000;
        // A server started and then stopped at once gives an endpoint that nothing answers on.
        RoomServer down = RoomServer.start();
        down.stop();
        // The server is first told to disconnect this token, so it refuses the later stop.
        String refused = "R" + Host.TOKEN.substring(1);
        http.JsonRequests.send(entry(server.endpoint(), refused, later), "disconnect", null);
        // Four entries: one accepted, one that expired 1 ms after the epoch, one refused and one
        // unreachable.
        pending(entry(server.endpoint(), Host.TOKEN, later), entry(server.endpoint(), "expired", 1),
                entry(server.endpoint(), refused, later), entry(down.endpoint(), "unreachable", later));
        // Only the unreachable entry is kept, so the worker asks to be retried.
        assertTrue(new RoomPublisherStopWorker(activity, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Retry);
        JSONArray left = store.loadState(activity).getJSONArray("pending");
        assertEquals(1, left.length());
        assertEquals("unreachable", left.getJSONObject(0).getString("token"));
        // The expired entry is dropped without a request, while the refused one is sent and then
        // dropped.
        assertFalse(server.requests.contains("stop expired"));
        assertTrue(server.requests.contains("stop " + refused));
        assertNull(store.getActive(activity));
    }
}
