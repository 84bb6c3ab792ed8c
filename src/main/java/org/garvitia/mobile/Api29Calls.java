/*
 * One static wrapper for the three-argument startForeground from API 29, using
 * RoomPublisherService's notification id.
 */
package org.garvitia.mobile;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Foreground start of API 29+, with the location service type the manifest declares.
 */
public final class Api29Calls {
    public static void startForeground(Service service, Notification notification) {
        // The type must be one that the manifest declares for the service, or the call throws.
        service.startForeground(RoomPublisherService.NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
