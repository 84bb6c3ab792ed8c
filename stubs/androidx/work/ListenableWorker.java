// Stand-in for AndroidX WorkManager's ListenableWorker: its Result, Success when the work is done, Retry to run it again after a back-off.
package androidx.work;

public abstract class ListenableWorker {
    /**
     * No Failure result here, unlike WorkManager's.
     */
    public abstract static class Result {
        public static final class Success extends Result {
        }

        public static final class Retry extends Result {
        }
    }
}
