// Stand-in for the severity a coroutine failure is reported with.
package levels;

import android.util.Log;

public enum LogLevel {
    ERROR(Log.ERROR);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
