// Stand-in for AndroidX arch core-runtime's TaskExecutor: the base the task executors extend.
package androidx.arch.core.executor;

/**
 * Empty here; the library's declares executeOnDiskIO, postToMainThread and isMainThread.
 */
public abstract class TaskExecutor {
}
