// Stand-in for Play services' package checks: whether the Play services package is on the device.
package availability;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static final String PACKAGE = "com.google.android.gms";

    public static boolean isRecognized(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
