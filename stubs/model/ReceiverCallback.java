// Stand-in for Play services' updating-dialog listener: ends the wait once the Play services package is back.
package model;

import android.app.AlertDialog;
import android.os.Handler;

import app.dispatch.DispatchTask;
import app.dispatch.LifecycleHelper;

public class ReceiverCallback {
    public DispatchTask owner;
    public AlertDialog dialog;

    public void packageAdded() {
        LifecycleHelper helper = (LifecycleHelper) owner.target;
        helper.pending.set(null);
        Handler handler = helper.manager.handler;
        handler.sendMessage(handler.obtainMessage(3));
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
