/*
 * Process-wide singleton executor created lazily by getInstance; each instance owns a
 * DefaultTaskExecutor, so the singleton carries one four-thread pool.
 */
package o;

import androidx.arch.core.executor.CaseExecutor;
import androidx.arch.core.executor.TaskExecutor;

public final class ArchTaskExecutor extends TaskExecutor {

    public static final CaseExecutor IO_THREAD_EXECUTOR = new CaseExecutor(1);
    public static volatile ArchTaskExecutor instance;
    public final DefaultTaskExecutor defaultExecutor;

    public ArchTaskExecutor() {
        this.defaultExecutor = new DefaultTaskExecutor();
    }

    /**
     * Double-checked lazy init. Volatile on instance keeps a half-built instance from being seen by
     * other threads.
     */
    public static ArchTaskExecutor getInstance() {
        // Fast path without locking once the instance has been published.
        if (instance != null) {
            return instance;
        }

        synchronized (ArchTaskExecutor.class) {
            // Checked again under the lock, so two threads racing past the first check build only
            // one instance.
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }

        return instance;
    }
}
