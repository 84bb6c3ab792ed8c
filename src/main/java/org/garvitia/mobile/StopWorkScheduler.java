/*
 * Asks WorkManager, obtained from the given context, to run RoomPublisherStopWorker; callers need
 * only a Context.
 */
package org.garvitia.mobile;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Hands the pending stop and disconnect requests to WorkManager.
 */
public final class StopWorkScheduler {
    public static void enqueue(Context context) {
        WorkManager.getInstance(context).enqueue(RoomPublisherStopWorker.class);
    }
}
