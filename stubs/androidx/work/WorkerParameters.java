// Stand-in for AndroidX WorkManager's WorkerParameters.
package androidx.work;

/**
 * Empty here; WorkManager's holds the work id and input data.
 */
public final class WorkerParameters {
}
