/*
 * Answers method-channel calls, with kind choosing the call set: kind 0 manages the room publisher
 * session and RoomPublisherService, and every other kind reports whether the google_app_id
 * resource exists. For kind 0, the session is kept in EncryptedStateStore. start validates a JSON
 * config, stores it with elapsed-time bounds and launches the service. bind, stopRoom and stop
 * disconnect the stored session and stop the service, each under its own condition. Every
 * exception in kind 0 becomes one fixed error result.
 */
package app.room;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.MethodResult;

import functions.ConfigTask;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.garvitia.mobile.Api26Calls;
import org.garvitia.mobile.MainActivity;
import org.garvitia.mobile.RoomPublisherService;

import kotlin.jvm.internal.Intrinsics;

public final class RoomPublisherCallHandler implements MethodCallHandler {
    /**
     * Only 0 has its own branch; every other value uses the default branch.
     */
    public final int kind;
    public final MainActivity activity;

    public RoomPublisherCallHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                try {
                    String methodName = call.method;
                    if (methodName != null) {
                        // The switch on the name's hash picks a candidate branch, and the equals
                        // check inside confirms it. A null name, or one that matches no branch,
                        // falls through to notImplemented.
                        switch (methodName.hashCode()) {
                            case 3023933:
                                if (methodName.equals("bind")) {
                                    JSONObject active = EncryptedStateStore.INSTANCE.getActive(activity);
                                    // Disconnects when the stored owner differs from the owner
                                    // argument. With no stored session, a non-null owner counts as
                                    // different, while a null owner changes nothing.
                                    if (!Intrinsics.areEqual(active != null ? active.optString("owner") : null, call.argument("owner"))) {
                                        try {
                                            EncryptedStateStore.disconnectActive(activity);
                                        } finally {
                                            activity.stopService(new Intent(activity, RoomPublisherService.class));
                                        }
                                    }
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 109757538:
                                if (methodName.equals("start")) {
                                    String configJson = (String) call.argument("config");
                                    // A missing config is parsed as an empty object, which then
                                    // fails at getString("token") and ends in the error result.
                                    JSONObject config = new JSONObject(configJson == null ? "{}" : configJson);
                                    // The token must be exactly 43 characters, each a letter,
                                    // digit, underscore or hyphen.
                                    Pattern tokenPattern = Pattern.compile("[\\w-]{43}");
                                    Intrinsics.checkNotNullExpressionValue(tokenPattern, "compile(...)");
                                    String token = config.getString("token");
                                    Intrinsics.checkNotNullExpressionValue(token, "getString(...)");
                                    if (!tokenPattern.matcher(token).matches()) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }
                                    String owner = config.getString("owner");
                                    Intrinsics.checkNotNullExpressionValue(owner, "getString(...)");
                                    if (owner.length() <= 0) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }
                                    long remainingMs = config.getLong("remainingMs");
                                    // remainingMs must lie between 1 and 7,200,000 inclusive; 0 or
                                    // 7,200,001 throws.
                                    if (1 > remainingMs || remainingMs >= 7200001) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }
                                    // Both bounds use elapsedRealtime, which keeps counting
                                    // through sleep and ignores wall-clock changes. With
                                    // remainingMs 600000 read at 1,000,000, the end is about
                                    // 1,600,000; it can differ slightly because the clock is read
                                    // twice.
                                    config.put("bootElapsed", SystemClock.elapsedRealtime());
                                    config.put("elapsedEnd", SystemClock.elapsedRealtime() + remainingMs);
                                    // Any previous session is disconnected before the new config
                                    // is saved.
                                    EncryptedStateStore.disconnectActive(activity);
                                    EncryptedStateStore.INSTANCE.saveState(activity, new ConfigTask(config, 5));
                                    try {
                                        Intent intent = new Intent(activity, RoomPublisherService.class);
                                        // From API 26 the start goes through Api26Calls.startForegroundService instead
                                        // of startService.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            Api26Calls.startForegroundService(activity, intent);
                                        } else {
                                            activity.startService(intent);
                                        }
                                    } catch (Exception e) {
                                        // If the service fails to start, the session just saved is
                                        // disconnected, and the exception goes on to the outer
                                        // catch.
                                        EncryptedStateStore.disconnectActive(activity);
                                        throw e;
                                    }
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 1714760701:
                                if (methodName.equals("stopRoom")) {
                                    JSONObject active = EncryptedStateStore.INSTANCE.getActive(activity);
                                    // Stops only when the roomId argument matches the stored
                                    // roomId; a stop for another room still succeeds but changes
                                    // nothing.
                                    if (Intrinsics.areEqual(active != null ? active.optString("roomId") : null, call.argument("roomId"))) {
                                        try {
                                            EncryptedStateStore.disconnectActive(activity);
                                        } finally {
                                            activity.stopService(new Intent(activity, RoomPublisherService.class));
                                        }
                                    }
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 3540994:
                                if (methodName.equals("stop")) {
                                    // Disconnects whatever session is stored and stops the
                                    // service, with no condition.
                                    try {
                                        EncryptedStateStore.disconnectActive(activity);
                                    } finally {
                                        activity.stopService(new Intent(activity, RoomPublisherService.class));
                                    }
                                    result.success(null);
                                    return;
                                }
                                break;
                        }
                    }
                    result.notImplemented();
                    return;
                } catch (Exception e) {
                    // The exception detail is dropped; the caller always gets this one code with a
                    // fixed user-facing message.
                    result.error("room_publisher_unavailable", "위치방 공유를 시작하지 못했습니다. 위치 권한과 앱 실행 상태를 확인해 주세요.", null);
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "nativeConfigStatus")) {
                    // getIdentifier returns 0 when the package has no string resource named
                    // google_app_id, and that decides present.
                    int identifier = activity.getApplicationContext().getResources().getIdentifier("google_app_id", "string", activity.getApplicationContext().getPackageName());
                    String detail = identifier != 0 ? "Android google-services.json resources detected." : "Android google-services.json is missing from android/app or google_app_id was not generated.";
                    Map status = MapsKt.mapOf(new Pair[]{new Pair("present", Boolean.valueOf(identifier != 0)), new Pair("source", "google-services.json"), new Pair("detail", detail)});
                    result.success(status);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
        }
    }
}
