/*
 * Tests two room rules: when a location fix is published, and whether stored session state still
 * lies within its window. It also saves and loads state through the encrypted store. Robolectric
 * runs it, so SystemClock and the installed key store provider are available.
 */
package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import validation.FixValidator;

@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {
    @Test
    public void fixIsPublishedOnlyForViewersWhenNewFarOrDue() {
        LocationFix sent = new LocationFix(37.5, 127.0, 5, 1000);
        SentFix last = new SentFix(sent, 100000, 7);
        LocationFix near = new LocationFix(37.50001, 127.0, 5, 2000);
        LocationFix far = new LocationFix(37.5001, 127.0, 5, 2000);
        // Without viewers nothing is published; with viewers and no earlier fix, the first fix is
        // published.
        assertFalse(FixValidator.shouldPublish(near, null, false, 7, 100000));
        assertTrue(FixValidator.shouldPublish(near, null, true, 7, 100000));
        // The fourth argument differs from the 7 recorded with the last fix, so even a near fix is
        // published.
        assertTrue(FixValidator.shouldPublish(near, last, true, 8, 100000));
        // A fix whose time equals that of the last sent fix is not published, even when it is far
        // away and long after.
        assertFalse(FixValidator.shouldPublish(new LocationFix(38, 127, 5, 1000), last, true, 7, 200000));
        // A near fix is due 15000 ms after the last send at 100000: 114999 is too early and 115000
        // is on time.
        assertFalse(FixValidator.shouldPublish(near, last, true, 7, 114999));
        assertTrue(FixValidator.shouldPublish(near, last, true, 7, 115000));
        // far moves 0.0001 degrees of latitude, about 11 m, and is published at once; near moves
        // only about 1.1 m.
        assertTrue(FixValidator.shouldPublish(far, last, true, 7, 100001));
    }

    @Test
    public void sessionWindowAndStoredStateRules() throws Exception {
        long now = SystemClock.elapsedRealtime();
        JSONObject state = new JSONObject().put("expiresAt", System.currentTimeMillis() + 60000)
                .put("bootElapsed", now).put("elapsedEnd", now + 7200000);
        assertTrue(EncryptedStateStore.isWithinValidWindow(state));
        // An elapsedEnd one millisecond beyond now plus 7200000 fails, and so does a bootElapsed
        // later than the current elapsed clock.
        assertFalse(EncryptedStateStore.isWithinValidWindow(new JSONObject(state.toString()).put("elapsedEnd", now + 7200001)));
        assertFalse(EncryptedStateStore.isWithinValidWindow(new JSONObject(state.toString()).put("bootElapsed", now + 1)));
        JSONObject noExpiry = new JSONObject(state.toString());
        noExpiry.remove("expiresAt");
        assertFalse(EncryptedStateStore.isWithinValidWindow(noExpiry));

        AndroidKeyStoreProvider.install();
        Context context = RuntimeEnvironment.getApplication();
        EncryptedStateStore.INSTANCE.saveState(context, new functions.ConfigTask(state, 5));
        assertEquals(now, EncryptedStateStore.INSTANCE.getActive(context).getLong("bootElapsed"));
        // A new key (a reinstall) can't read the old state, which then loads as empty.
        AndroidKeyStoreProvider.install();
        assertEquals(0, EncryptedStateStore.INSTANCE.loadState(context).length());
    }
}
