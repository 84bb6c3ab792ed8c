// Stand-in for kotlinx-coroutines' handleCoroutineException: reports a task failure nobody caught.
package jobs;

import android.util.Log;

import levels.LogLevel;

public final class ExceptionReporter {
    public static void report(Throwable t, LogLevel level) {
        Log.println(level.priority, "ExceptionReporter", "Uncaught task failure\n" + Log.getStackTraceString(t));
    }
}
