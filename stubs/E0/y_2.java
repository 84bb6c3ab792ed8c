// Stand-in for AndroidX WorkManager's ListenableWorker.Result.
package E0;

public abstract class y_2 {
}
