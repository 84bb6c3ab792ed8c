// Stand-in for Play services' lifecycle fragment (support flavour): its activity's recorded state and saved bundle.
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LifecycleState implements HostActivity {
    private final Activity activity;
    /** 0 none, 1 created, 2 started, 3 resumed, 4 stopped. */
    public int state;
    public Bundle savedState;

    public LifecycleState(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
