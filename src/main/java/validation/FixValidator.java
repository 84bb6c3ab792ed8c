/*
 * Gates each fix before it is sent. Without viewers nothing goes out, and a changed viewer request
 * version forces a send. Stale fixes are dropped. Otherwise a fix goes out once 15 s have passed
 * since the last send or it has moved at least 10 m.
 */
package validation;

import android.location.Location;

import app.room.LocationFix;
import app.room.SentFix;

/**
 * Decides whether a fix is worth a position request while viewers are watching.
 */
public final class FixValidator {
    private static final long MIN_INTERVAL_MS = 15000L;
    private static final float MIN_DISTANCE_M = 10f;

    public static boolean shouldPublish(LocationFix fix, SentFix last, boolean viewersActive, long viewerRequestedAt, long nowMillis) {
        if (!viewersActive) {
            return false;
        }
        // A new viewer request since the last accepted fix always gets a fresh position.
        if (last == null || last.requestVersion != viewerRequestedAt) {
            return true;
        }
        // An observation time equal to or older than the last sent fix is refused, so a repeated
        // fix cannot be sent twice.
        if (fix.observedAt <= last.fix.observedAt) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(last.fix.latitude, last.fix.longitude, fix.latitude, fix.longitude, distance);
        // If the last send was 9 s ago and the fix is 12 m away, this returns true on distance. At
        // 9 s and 4 m it returns false. At 15 s it returns true whatever the distance.
        return nowMillis - last.sentAt >= MIN_INTERVAL_MS || distance[0] >= MIN_DISTANCE_M;
    }
}
