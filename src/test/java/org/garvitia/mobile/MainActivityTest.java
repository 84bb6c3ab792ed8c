/*
 * Tests the activity's launch work and channel routing. The default notification channel takes its
 * name and description from resources, and repeated launches leave a single channel. Unknown
 * methods answer notImplemented on both registered channels and on an unregistered one. The
 * bootstrap channel's nativeConfigStatus reports that the Firebase config file is absent.
 */
package org.garvitia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchCreatesTheDefaultChannelOnceAndRegistersBothChannels() {
        MainActivity activity = Host.launch();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        NotificationChannel channel = manager.getNotificationChannel(activity.getString(R.string.default_notification_channel_id));
        assertEquals(activity.getString(R.string.default_notification_channel_name), channel.getName());
        assertEquals(activity.getString(R.string.default_notification_channel_description), channel.getDescription());
        // A second launch in the same test still leaves a single channel.
        Host.launch();
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        assertTrue(Host.call(activity, Host.ROOM, "nothing", null).notImplemented);
        assertTrue(Host.call(activity, activity.bootstrapChannelName, "nothing", null).notImplemented);
        // nativeConfigStatus is known only on the bootstrap channel; on any other channel it is
        // not implemented.
        assertTrue(Host.call(activity, "other/channel", "nativeConfigStatus", null).notImplemented);
    }

    @Test
    public void nativeConfigStatusReportsTheMissingFirebaseConfig() {
        MainActivity activity = Host.launch();
        Map<?, ?> status = (Map<?, ?>) Host.call(activity, activity.bootstrapChannelName, "nativeConfigStatus", null).value;
        assertEquals(Boolean.FALSE, status.get("present"));
        assertEquals("google-services.json", status.get("source"));
        assertTrue(((String) status.get("detail")).contains("missing"));
        // A second call answers again, with a value rather than notImplemented.
        assertFalse(Host.call(activity, activity.bootstrapChannelName, "nativeConfigStatus", null).notImplemented);
    }
}
