/*
 * Runs room location sharing as a foreground service driven by the active state in
 * EncryptedStateStore. Each start command either stops sharing or does four things: it shows the
 * ongoing notification, posts a PublishTask when the stored token differs from currentToken,
 * reschedules the one-shot publishTask for when the state runs out, and registers a repeating
 * RoomPublisherTask on a single-thread scheduler. stopPublishing() is the common exit for the STOP
 * action, invalid state, missing permission and failures.
 */
package org.garvitia.mobile;

import tasks.PublishTask;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import compat.ChannelSupport;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import app.room.EncryptedStateStore;
import app.room.LocationResultCallback;
import app.room.RoomPublisherTask;
import app.room.SentFix;

import org.json.JSONObject;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.FusedLocationProviderClient;

import kotlin.ranges.RangesKt;

/**
 * 방 퍼블리셔 서비스 (Room Publisher Service)
 * 
 * - 저장된 활성 공유 상태가 유효한 동안 포그라운드 알림과 함께 실행됩니다.
 * - 알림의 "공유 중지" 동작으로 STOP 인텐트를 받아 공유를 끝냅니다.
 * - 만료 시각에 맞춰 publishTask를 예약하고, 10초 간격의 주기 작업을 한 번만 등록합니다.
 */
public final class RoomPublisherService extends Service {
    /**
     * Serves both as the action of the notification's stop intent and as the value onStartCommand
     * checks, so the two must stay equal.
     */
    private static final String FOREGROUND_ACTION_STOP = "STOP";
    /**
     * Also the request code of the open-app intent; the stop intent uses 1422, so the two
     * PendingIntents keep separate request codes.
     */
    static final int NOTIFICATION_ID = 1421;
    private static final long MAX_BACKOFF_MS = 5 * 60_000L;

    public static final int NONE = 0;

    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FusedLocationProviderClient fused;
    public SentFix stateHolder;
    public LocationResultCallback locationCallback;
    public Notification foregroundNotification;
    public volatile String currentToken = "";
    public volatile Location lastLocation;
    public volatile boolean stopped;
    /**
     * Set when the periodic task is first scheduled and not cleared in this class, so later start
     * commands add no second repeating task.
     */
    public boolean periodicScheduled;
    public int retryAttempt;
    public long nextRetryTime;
    public long startTime;
    public long lastPublishTime;
    public long lastLocationTime;

    public final RoomPublisherTask publishTask = new RoomPublisherTask(this, 1);

    /**
     * 서비스 생성 시점.
     * 목적: 위치 클라이언트(fused) 초기화.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        fused = new FusedLocationProviderClient(this, null, FusedLocationProviderClient.API, Api.ApiOptions.NO_OPTIONS,
                GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * 서비스 시작 시점.
     * 목적: Foreground Service 설정, 공유 토큰 갱신, 만료 태스크와 주기 태스크 예약.
     * 
     * - STOP 인텐트이면 활성 상태를 정리하고 서비스를 멈춥니다.
     * - 활성 상태가 없거나 유효하지 않거나 위치 권한이 없으면 서비스를 멈춥니다.
     * 
     * @param intent 시작 인텐트
     * @param flags 플래그
     * @param startId Service 시작 ID
     * @return 항상 START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EncryptedStateStore store = EncryptedStateStore.INSTANCE;
        // A null intent yields a null action, which never equals STOP, so it goes through the
        // normal state check.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, FOREGROUND_ACTION_STOP)) {
            store.transitionActive(this, true);
            stopPublishing();
            return START_NOT_STICKY;
        }
        JSONObject state = store.getActive(this);
        if (state != null && EncryptedStateStore.isWithinValidWindow(state)) {
            // Publishing stops only when both fine and coarse location are denied.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                stopPublishing();
                return START_NOT_STICKY;
            }
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelSupport.prepare();
                manager.createNotificationChannel(Api26Calls.roomPublisherChannel());
            }
            PendingIntent openApp = PendingIntent.getActivity(
                this, 
                NOTIFICATION_ID, 
                new Intent(this, MainActivity.class), 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            PendingIntent stopAction = PendingIntent.getService(
                this, 
                NOTIFICATION_ID + 1, 
                new Intent(this, RoomPublisherService.class).setAction(FOREGROUND_ACTION_STOP), 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? Api26Calls.roomPublisherBuilder(this)
                    : new Notification.Builder(this))
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("봉사 위치방 · 위치 요청 대기")
                .setContentText("지도를 보는 성원이 있을 때 위치를 전달합니다")
                .setContentIntent(openApp)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(null, "공유 중지", stopAction).build())
                .build();
            // Any exception here ends in stopPublishing(), such as a JSONException from getString
            // or getLong on a missing key, or a failed startForeground.
            try {
                foregroundNotification = notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Api29Calls.startForeground(this, notification);
                } else {
                    startForeground(NOTIFICATION_ID, notification);
                }
                
                // A token different from currentToken drops the old location and posts a
                // PublishTask for the new token on the main thread.
                if (!Intrinsics.areEqual(currentToken, state.getString("token"))) {
                    lastLocation = null;
                    mainHandler.post(new PublishTask(this, state.getString("token"), false));
                }
                
                // Removing first keeps at most one pending publishTask, however often
                // onStartCommand runs.
                mainHandler.removeCallbacks(publishTask);
                // Takes the sooner of the wall-clock and elapsed-realtime deadlines. Example:
                // expiresAt 60 s ahead and elapsedEnd 45 s ahead give 45000 ms. A passed deadline
                // gives a negative value, which is clamped to 0 so the task runs at once.
                long delay = Math.min(
                    state.getLong("expiresAt") - System.currentTimeMillis(), 
                    state.getLong("elapsedEnd") - SystemClock.elapsedRealtime()
                );
                mainHandler.postDelayed(publishTask, delay < 0L ? 0L : delay);
                
                if (!periodicScheduled) {
                    periodicScheduled = true;
                    // First run 1 s after scheduling, then 10 s after each run finishes, because a
                    // fixed delay counts from the end of a run.
                    scheduler.scheduleWithFixedDelay(new RoomPublisherTask(this, 0), 1L, 10L, TimeUnit.SECONDS);
                }
                return START_NOT_STICKY;
            } catch (Exception e) {
                stopPublishing();
                return START_NOT_STICKY;
            }
        } else {
            stopPublishing();
            return START_NOT_STICKY;
        }
    }

    /**
     * 중지 처리.
     * 목적: 활성 상태 정리, 위치 업데이트 중단, 예약 태스크 취소, Foreground Service 종료.
     * 상태 정리가 실패해도 나머지 정리는 항상 수행합니다.
     */
    public final void stopPublishing() {
        // The finally block runs even if disconnectActive throws; that exception still propagates
        // once cleanup is done.
        try {
            EncryptedStateStore.disconnectActive(this);
        } finally {
            if (locationCallback != null) {
                fused.removeLocationUpdates(locationCallback);
                locationCallback = null;
            }
            lastLocation = null;
            mainHandler.removeCallbacks(publishTask);
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    /**
     * 다음 재시도 시각을 정합니다.
     * 지수 백오프(최대 5분)에 토큰 해시로 만든 오프셋을 더합니다.
     */
    public final void scheduleRetry() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Uses retryAttempt, then increments it, and the shift stops at 4. Attempts 0 to 3 give
        // 30000, 60000, 120000 and 240000 ms, and from 4 on 480000 is capped to 300000. The low 12
        // bits of the token hash add 0 to 4095 ms, and adding elapsedRealtime makes the result a
        // point on that clock.
        nextRetryTime = Math.min(MAX_BACKOFF_MS, (1L << RangesKt.coerceAtMost(retryAttempt++, 4)) * 30_000L)
                + elapsedRealtime + (currentToken.hashCode() & 0xfffL);
    }

    /**
     * 공유 여부에 맞게 포그라운드 알림 문구를 갱신합니다.
     * 
     * @param sharing 위치를 공유 중이면 true
     */
    public final void updateNotification(boolean sharing) {
        // Null until onStartCommand has stored the notification, so earlier calls change nothing.
        Notification current = foregroundNotification;
        if (current != null) {
            // recoverBuilder keeps the icon, content intent and stop action of the shown
            // notification; only the title and text change.
            Notification notification = Notification.Builder.recoverBuilder(this, current)
                .setContentTitle(sharing
                    ? "봉사 위치방 · 내 위치 공유 중"
                    : "봉사 위치방 · 위치 요청 대기")
                .setContentText(sharing
                    ? "지도를 보는 회중 성원에게 위치를 전달합니다"
                    : "지도를 보는 성원이 있을 때 위치를 전달합니다")
                .build();
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Volatile, so a read on another thread sees that the service is ending.
        stopped = true;
        if (locationCallback != null) {
            fused.removeLocationUpdates(locationCallback);
        }
        mainHandler.removeCallbacks(publishTask);
        // shutdownNow also interrupts a periodic run in progress and drops the queued next one.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
