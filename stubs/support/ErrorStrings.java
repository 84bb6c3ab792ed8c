// Stand-in for Play services' error texts (hard-coded here; the library has them as resources).
package support;

import android.content.Context;

public class ErrorStrings {
    /**
     * The context is ignored here, while the library reads localized messages from resources.
     */
    public static String message(Context context, int errorCode) {
        switch (errorCode) {
            case 1: return "Google Play services is missing.";
            case 2: return "Google Play services needs an update.";
            case 3: return "Google Play services is disabled.";
            case 18: return "Google Play services is updating.";
            default: return "Google Play services error " + errorCode + ".";
        }
    }
}
