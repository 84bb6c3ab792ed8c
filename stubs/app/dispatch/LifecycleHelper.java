// Stand-in for Play services' connectionless lifecycle helper: resolves a client's connection error in its host's activity.
package app.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import availability.ConnectionStatus;
import availability.ErrorDialogHelper;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

public class LifecycleHelper extends LifecycleCallback implements DialogInterface.OnCancelListener {
    /** The error being resolved. */
    public final AtomicReference<ErrorWrapper> pending = new AtomicReference<>();
    public final ErrorDialogHelper availability = new ErrorDialogHelper();
    public final ApiManager manager;
    public boolean started;

    public LifecycleHelper(HostActivity host, ApiManager manager) {
        super(host);
        this.manager = manager;
    }

    /** Restores the error being resolved from the helper's saved bundle. */
    public void create(Bundle saved) {
        if (saved != null && saved.containsKey("failed_status")) {
            ConnectionStatus status = new ConnectionStatus(saved.getInt("failed_status"), saved.getParcelable("failed_resolution"));
            pending.set(new ErrorWrapper(status, saved.getInt("failed_client_id")));
        }
    }

    public void start() {
        started = true;
    }

    /** Once the activity is in front, takes up the error being resolved. */
    public void resume() {
        ErrorWrapper error = pending.get();
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(this, error, 3));
        }
    }

    public void stop() {
        started = false;
    }

    /** The user dismissed the dialog: the error goes to its client as cancelled (13). */
    @Override
    public void onCancel(DialogInterface dialog) {
        ErrorWrapper error = pending.getAndSet(null);
        if (error != null) {
            manager.showError(new ConnectionStatus(13), error.clientId);
        }
    }
}
