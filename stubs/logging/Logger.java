// Stand-in for WorkManager's process-wide Logger.
package logging;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    /** The lowest android.util.Log priority written. */
    public int level = Log.DEBUG;

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
