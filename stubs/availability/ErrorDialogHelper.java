// Stand-in for Play services' GoogleApiAvailability: which errors the user can fix, and the dialogs that offer it.
package availability;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dispatch.HostActivity;
import app.dispatch.LifecycleHelper;
import support.ErrorStrings;

public class ErrorDialogHelper {

    /** The intent that lets the user fix the error, or null when the user can't. */
    public Intent getErrorResolutionIntent(int errorCode, Context context, String trackingSource) {
        // trackingSource is ignored here; Play services adds it to the store link as a referrer.
        switch (errorCode) {
            case 1: // missing
            case 2: // update required
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageUtils.PACKAGE));
            case 3: // disabled
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PackageUtils.PACKAGE, null));
            default:
                return null;
        }
    }

    /** Shows the error's dialog; its button starts the fix through the host (request code 2). */
    public void showDialog(Activity activity, HostActivity host, int errorCode, LifecycleHelper helper) {
        Intent intent = getErrorResolutionIntent(errorCode, activity, "d");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(ErrorStrings.message(activity, errorCode))
                .setPositiveButton("OK", (d, which) -> host.startActivityForResult(intent, 2))
                .create();
        attach(activity, dialog, "GooglePlayServicesErrorDialog", helper);
    }

    /** Shows the dialog over the activity, the helper hearing its cancel. */
    public static void attach(Activity activity, AlertDialog dialog, String tag, LifecycleHelper helper) {
        dialog.setOwnerActivity(activity);
        dialog.setOnCancelListener(helper);
        dialog.show();
    }
}
