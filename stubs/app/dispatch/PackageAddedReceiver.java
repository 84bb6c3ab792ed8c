// Stand-in for Play services' package-added receiver: tells its callback once Play services is installed, then unregisters.
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import availability.PackageUtils;
import model.ReceiverCallback;

public class PackageAddedReceiver extends BroadcastReceiver {
    private final ReceiverCallback callback;
    public Context context;

    public PackageAddedReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context received, Intent intent) {
        Uri data = intent.getData();
        if (data != null && PackageUtils.PACKAGE.equals(data.getSchemeSpecificPart())) {
            callback.packageAdded();
            synchronized (this) {
                if (context != null) {
                    context.unregisterReceiver(this);
                }
                context = null;
            }
        }
    }
}
