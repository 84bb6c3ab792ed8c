package T4;

import android.content.Context;

import androidx.work.WorkManager;

import org.garvitia.mobile.RoomPublisherStopWorker;

/**
 * Hands the pending stop and disconnect requests to WorkManager.
 */
public final class d_2 {
    public static void g(Context context) {
        WorkManager.getInstance(context).enqueue(RoomPublisherStopWorker.class);
    }
}
