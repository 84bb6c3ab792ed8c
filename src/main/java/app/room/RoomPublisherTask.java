/*
 * Runs one step of RoomPublisherService's publishing loop, chosen by kind: kind 0 runs a publish
 * cycle, and every other kind calls stopPublishing. A cycle reads the stored session and resets
 * per-token state when the token changes. It then sends a position or a status request through
 * JsonRequests when a new fix passes FixValidator or a status send is due. Timing fields on the
 * service are updated from the reply, and follow-up tasks are posted to its mainHandler.
 */
package app.room;

import tasks.PublishTask;

import http.JsonRequests;

import runnables.ErrorTask;

import validation.FixValidator;

import android.location.Location;
import android.os.SystemClock;

import kotlin.collections.CollectionsKt;

import java.time.Instant;

import org.json.JSONException;
import org.json.JSONObject;
import org.garvitia.mobile.RoomPublisherService;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

public final class RoomPublisherTask implements Runnable {
    public final int kind;
    public final RoomPublisherService service;

    public RoomPublisherTask(RoomPublisherService roomPublisherService, int i) {
        this.kind = i;
        this.service = roomPublisherService;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RoomPublisherService roomPublisherService = this.service;
                if (roomPublisherService.stopped) {
                    return;
                }
                EncryptedStateStore store = EncryptedStateStore.INSTANCE;
                final JSONObject active = store.getActive(roomPublisherService);
                // If there is no stored session, or it is outside its valid window, a kind 2 task
                // is posted to stop publishing.
                if (active == null || !EncryptedStateStore.isWithinValidWindow(active)) {
                    roomPublisherService.mainHandler.post(new RoomPublisherTask(roomPublisherService, 2));
                    return;
                }
                final String token;
                try {
                    token = active.getString("token");
                } catch (JSONException e) {
                    // A missing token escapes run here, because this is outside the try below that
                    // sends errors to scheduleRetry.
                    throw sneakyThrow(e);
                }
                // A new token resets the sent fix, viewer window end, publish marker, status
                // deadline and retry state to zero.
                if (!Intrinsics.areEqual(roomPublisherService.currentToken, token)) {
                    roomPublisherService.currentToken = token;
                    roomPublisherService.stateHolder = null;
                    roomPublisherService.startTime = 0L;
                    roomPublisherService.lastPublishTime = 0L;
                    roomPublisherService.lastLocationTime = 0L;
                    roomPublisherService.nextRetryTime = 0L;
                    roomPublisherService.retryAttempt = 0;
                }
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                // startTime holds the elapsed time at which the last reply's viewer window ends,
                // so this is true while that window is still open.
                final boolean viewersActive = elapsedRealtime < roomPublisherService.startTime;
                if (!viewersActive) {
                    roomPublisherService.mainHandler.post(new PublishTask(roomPublisherService, token, false));
                }
                // While a retry is pending, the cycle stops here and sends nothing.
                if (elapsedRealtime < roomPublisherService.nextRetryTime) {
                    return;
                }
                try {
                    Location location = roomPublisherService.lastLocation;
                    long currentTimeMillis = System.currentTimeMillis();
                    LocationFix locationFix = null;
                    if (location != null) {
                        locationFix = new LocationFix(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
                    }
                    // A position goes out only for a fix that has accuracy, is accepted by
                    // FixValidator and was taken at or after the session's bootElapsed, with
                    // elapsed nanoseconds converted to milliseconds.
                    final boolean sendPosition = location != null && location.hasAccuracy() && locationFix != null && FixValidator.shouldPublish(locationFix, roomPublisherService.stateHolder, viewersActive, roomPublisherService.lastPublishTime, currentTimeMillis) && location.getElapsedRealtimeNanos() / 1000000 >= active.getLong("bootElapsed");
                    // lastLocationTime holds the elapsed time when a status-only send becomes due,
                    // so a request still goes out with no sendable fix.
                    if (sendPosition || elapsedRealtime >= roomPublisherService.lastLocationTime) {
                        final JSONObject activeBeforeSend = store.getActive(roomPublisherService);
                        // The session token and stopped flag are checked before and again after
                        // the request, so a reply for a replaced or stopped session updates
                        // nothing.
                        if (!Intrinsics.areEqual(activeBeforeSend != null ? activeBeforeSend.optString("token") : null, token) || roomPublisherService.stopped) {
                            return;
                        }
                        JSONObject positionBody = sendPosition ? new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).put("accuracy", location.getAccuracy()).put("captured_at", Instant.ofEpochMilli(location.getTime()).toString()) : null;
                        final Reply response = JsonRequests.send(active, positionBody != null ? "position" : "status", positionBody);
                        final int statusCode = response.code;
                        final JSONObject activeAfterSend = store.getActive(roomPublisherService);
                        if (!Intrinsics.areEqual(activeAfterSend != null ? activeAfterSend.optString("token") : null, token) || roomPublisherService.stopped) {
                            return;
                        }
                        if (statusCode >= 200 && statusCode < 300) {
                            roomPublisherService.retryAttempt = 0;
                            roomPublisherService.nextRetryTime = 0L;
                            JSONObject body = response.data;
                            Intrinsics.checkNotNull(body);
                            long epochMilli = Instant.parse(body.getString("server_time")).toEpochMilli();
                            // The viewer window is viewers_until minus server_time, clamped to
                            // 0..75000 ms, and it is 0 when has_viewers is false. For example
                            // 50000 stays 50000, 200000 becomes 75000 and a negative value becomes
                            // 0.
                            long viewerWindow = body.optBoolean("has_viewers") ? RangesKt.coerceIn(body.optLong("viewers_until") - epochMilli, 0L, 75000L) : 0L;
                            roomPublisherService.startTime = SystemClock.elapsedRealtime() + viewerWindow;
                            roomPublisherService.lastPublishTime = body.optLong("viewer_requested_at");
                            if (positionBody != null && body.optBoolean("accepted")) {
                                Intrinsics.checkNotNull(locationFix);
                                roomPublisherService.stateHolder = new SentFix(locationFix, currentTimeMillis, roomPublisherService.lastPublishTime);
                            }
                            // The next status send is 60 s away once the session is at least 30 s
                            // old or viewers are present, otherwise 10 s; 12 s into a session with
                            // no viewers gives 10000 ms.
                            roomPublisherService.lastLocationTime = SystemClock.elapsedRealtime() + (((elapsedRealtime - active.getLong("bootElapsed")) >= 30000 || viewerWindow != 0) ? 60000 : 10000);
                            roomPublisherService.mainHandler.post(new PublishTask(roomPublisherService, token, viewerWindow > 0));
                            return;
                        }
                        // These statuses post an ErrorTask for the token instead of retrying. Any
                        // other non-2xx status, and any exception in the cycle, goes to
                        // scheduleRetry.
                        if (CollectionsKt.listOf(new Integer[]{401, 403, 404, 409, 410}).contains(statusCode)) {
                            roomPublisherService.mainHandler.post(new ErrorTask(roomPublisherService, token, 17));
                            return;
                        } else {
                            roomPublisherService.scheduleRetry();
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    roomPublisherService.scheduleRetry();
                    return;
                }
            case 1:
                service.stopPublishing();
                return;
            default:
                service.stopPublishing();
                return;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
