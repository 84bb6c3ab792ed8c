/*
 * Hosts the app's main screen. It registers two method-call handlers by channel name, both
 * RoomPublisherCallHandler with different integer arguments. On Android 8.0 and later it creates
 * the default notification channel whenever that channel is missing.
 */
package org.garvitia.mobile;

import compat.ChannelSupport;

import host.BaseHostActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import app.room.RoomPublisherCallHandler;

/**
 * 메인 액티비티 (Main Activity)
 * 
 * - 앱 시작 시 기본 알림 채널이 없으면 생성합니다.
 */
public final class MainActivity extends BaseHostActivity {
    public static final int NONE = 0;

    public final String bootstrapChannelName = "love_never_fail/firebase_bootstrap";

    public final String roomPublisherChannelName = "love_never_fail/room_publisher";

    @Override
    protected final void configureChannels() {
        setMethodCallHandler(roomPublisherChannelName, new RoomPublisherCallHandler(this, 0));
        setMethodCallHandler(bootstrapChannelName, new RoomPublisherCallHandler(this, 1));
    }

    /**
     * Activity 생성 시점.
     * Android 8.0 (Oreo) 이상에서 기본 알림 채널이 아직 없으면 이름과 설명을 붙여 등록합니다.
     * 
     * @param savedInstanceState 액티비티 복원 상태
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = getApplicationContext().getSystemService(NotificationManager.class);
            // The service lookup may return null; then no channel is created and the activity
            // still starts.
            if (manager != null) {
                final String channelId = getString(R.string.default_notification_channel_id);
                // An existing channel is left untouched, so the name, description, lights and
                // vibration below take effect only when the channel is first created.
                if (manager.getNotificationChannel(channelId) == null) {
                    ChannelSupport.prepare();
                    NotificationChannel notificationChannel = Api26Calls.newChannel(
                        channelId, 
                        getString(R.string.default_notification_channel_name)
                    );
                    notificationChannel.setDescription(getString(R.string.default_notification_channel_description));
                    Api26Calls.enableLights(notificationChannel);
                    Api26Calls.enableVibration(notificationChannel);
                    // Registration comes last, so the channel is handed over with every setting
                    // already applied.
                    manager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }
}
