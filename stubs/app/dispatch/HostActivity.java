// Stand-in for Play services' LifecycleFragment: the host of lifecycle callbacks, in an activity.
package app.dispatch;

import android.app.Activity;
import android.content.Intent;

public interface HostActivity {
    void startActivityForResult(Intent intent, int requestCode);

    Activity getActivity();
}
