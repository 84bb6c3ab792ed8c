/*
 * Runs the app end to end against a local room server: it launches the activity, starts publishing
 * through the room channel, starts the service, feeds location fixes until the server holds a
 * position, then stops and waits for the disconnect. It prints what the viewer opens, the stored
 * position, the notification text and the request log instead of asserting, so a person reads the
 * outcome.
 */
package org.garvitia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roomserver.RoomServer;

/**
 * Starts the app as the hosts would: `mvn -B -q test -Dtest=AppStart`. It does only the hosts' part (the
 * device, Android, the Dart side and a map viewer); the rest is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        RoomServer server = RoomServer.start();
        MainActivity activity = Host.launch();
        // The config allows 600000 ms of session, so the room stays live for the whole run.
        Host.start(activity, Host.config(server.endpoint(), Host.TOKEN, 600000));
        RoomPublisherService service = Host.service(shadowOf(activity).getNextStartedService());
        System.out.println("viewer opens the room: " + server.view(Host.TOKEN));
        LocationManager locations = service.getSystemService(LocationManager.class);
        // At most 150 fixes, 200 ms apart and each 0.00001 degrees further north, stopping early
        // once the server stores a position; idling the main looper delivers each fix to the
        // service.
        for (int i = 0; i < 150 && server.position(Host.TOKEN) == null; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(37.5665 + i * 0.00001);
            location.setLongitude(126.978);
            location.setAccuracy(6f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        System.out.println("server stored: " + server.position(Host.TOKEN));
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1421);
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        Host.call(activity, Host.ROOM, "stop", null);
        // Waits up to 100 polls of 100 ms for the disconnect request that stop should cause.
        for (int i = 0; i < 100 && !server.requests.contains("disconnect " + Host.TOKEN); i++) {
            Thread.sleep(100);
        }
        System.out.println("server requests: " + server.requests);
        server.stop();
    }
}
