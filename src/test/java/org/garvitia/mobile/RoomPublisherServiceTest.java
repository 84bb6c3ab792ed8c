/*
 * Drives RoomPublisherService against a local RoomServer, running its publishing cycles by hand
 * with RoomPublisherTask rather than on its scheduler. setUp starts a 600000 ms session. Each test
 * then checks how cycles react to the server: status polls until a viewer watches, location
 * updates and position posts while one does, back-off on failure, and the end of the session on
 * refusal, expiry or the STOP action. The main looper is idled after each step so that work the
 * service posted to the main thread finishes before any assertion.
 */
package org.garvitia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.room.EncryptedStateStore;
import app.room.RoomPublisherTask;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roomserver.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class RoomPublisherServiceTest {
    private RoomServer server;
    private MainActivity activity;
    private RoomPublisherService service;

    @Before
    public void startSession() throws Exception {
        // The server must be running before start, so that the config can carry its endpoint.
        server = RoomServer.start();
        activity = Host.launch();
        Host.start(activity, Host.config(server.endpoint(), Host.TOKEN, 600000));
        service = Host.service(new Intent(activity, RoomPublisherService.class));
        // The cycles are run by hand below instead of on the service's 10-second schedule.
        service.scheduler.shutdownNow();
        // Lets the service's start-up work on the main looper run before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs one publishing cycle on the test thread, then drains the main looper so its posted
     * results apply.
     */
    private void cycle() {
        new RoomPublisherTask(service, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        // 1421 is the id the service's ongoing notification is read under, and its title shows the
        // sharing state.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1421);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void publishesThePositionWhileAViewerWatches() throws Exception {
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's first action is the stop action.
        assertEquals("공유 중지", foreground.actions[0].title);

        // With no viewer, a cycle only sends a status request and registers no location callback.
        cycle();
        assertEquals("status " + Host.TOKEN, server.requests.get(0));
        assertNull(service.locationCallback);

        // Marks a viewer on the server and advances the main looper by 10 s before the next cycle.
        server.view(Host.TOKEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        cycle();
        // Now that a viewer watches, the cycle starts location updates and the notification title
        // changes.
        assertNotNull(service.locationCallback);
        assertEquals("봉사 위치방 · 내 위치 공유 중", title());

        // A fresh GPS fix, stamped with the current wall time and elapsed time, is fed through the
        // shadow LocationManager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5665);
        location.setLongitude(126.978);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(service.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // The next cycle posts the fix: the fourth request is the position, the server holds its
        // latitude and the service's state holder holds its longitude.
        cycle();
        assertEquals("position " + Host.TOKEN, server.requests.get(3));
        assertEquals(37.5665, server.position(Host.TOKEN).getDouble("latitude"), 0);
        assertEquals(126.978, service.stateHolder.fix.longitude, 0);
    }

    @Test
    public void aFailedRequestBacksOffAndARefusalEndsTheSession() throws Exception {
        // With the server down, the failed request counts retry 1 and pushes the next try at least
        // 30 s out.
        server.stop();
        cycle();
        assertEquals(1, service.retryAttempt);
        assertTrue(service.nextRetryTime >= SystemClock.elapsedRealtime() + 30000);

        // A new server that has already been told to stop this token. The active session is
        // pointed at it and saved again.
        server = RoomServer.start();
        JSONObject ended = EncryptedStateStore.INSTANCE.getActive(service).put("endpoint", server.endpoint());
        http.JsonRequests.send(ended, "stop", null);
        EncryptedStateStore.INSTANCE.saveState(service, new functions.ConfigTask(ended, 5));
        // Clearing the retry time lets the next cycle run at once instead of waiting out the
        // back-off.
        service.nextRetryTime = 0L;
        cycle();
        // The server refuses the ended token, so the cycle drops the session and the service stops
        // itself.
        assertNull(EncryptedStateStore.INSTANCE.getActive(service));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theExpiryAndTheStopActionEndTheSession() throws Exception {
        // 10 minutes equals the 600000 ms lifetime from setUp, so the session expires and the
        // service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(EncryptedStateStore.INSTANCE.getActive(service));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // With the server down, a new session with a different token is stopped through the STOP
        // intent action.
        server.stop();
        Host.start(activity, Host.config(server.endpoint(), "B" + Host.TOKEN.substring(1), 600000));
        service = Host.service(new Intent(activity, RoomPublisherService.class).setAction("STOP"));
        // The stop stays queued as the last pending operation, while the active session is
        // cleared.
        org.json.JSONArray pending = EncryptedStateStore.INSTANCE.loadState(service).getJSONArray("pending");
        JSONObject last = pending.getJSONObject(pending.length() - 1);
        assertEquals("stop", last.getString("operation"));
        assertNull(EncryptedStateStore.INSTANCE.getActive(service));
    }
}
