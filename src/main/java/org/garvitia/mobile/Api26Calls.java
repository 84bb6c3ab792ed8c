/*
 * Static wrappers around NotificationChannel, Notification.Builder and Context calls that exist
 * only from API 26 on, so callers must check the SDK version before using them.
 */
package org.garvitia.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Notification and service calls of API 26+, kept apart from their callers.
 */
public final class Api26Calls {
    /**
     * Shared by the channel and the builder below, so notifications built here land on that
     * channel.
     */
    private static final String ROOM_PUBLISHER_CHANNEL_ID = "room_publisher";

    public static NotificationChannel newChannel(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    // The room publisher's own channel, for its ongoing foreground notification.
    public static NotificationChannel roomPublisherChannel() {
        // Low importance means the notification is shown without sound; the name is the text users
        // see in the system settings.
        return new NotificationChannel(ROOM_PUBLISHER_CHANNEL_ID, "위치방 공유", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder roomPublisherBuilder(Context context) {
        // The channel must be registered with NotificationManager before a notification built here
        // is posted, or the system does not show it.
        return new Notification.Builder(context, ROOM_PUBLISHER_CHANNEL_ID);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground shortly afterwards, or the system stops it
        // with an error.
        context.startForegroundService(intent);
    }
}
