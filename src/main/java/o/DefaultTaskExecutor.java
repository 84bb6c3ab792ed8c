/*
 * Holds a four-thread background pool and offers createAsync, which builds a Handler whose
 * messages are asynchronous and so are not held back by synchronization barriers in the looper's
 * queue. API 28 and up use the public factory. Older versions reach the hidden constructor by
 * reflection and fall back to a plain handler.
 */
package o;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor extends TaskExecutor {
    public final Object lock = new Object();

    public final ExecutorService diskIO;
    /**
     * Volatile so a handler set on one thread is seen by the others; it starts as null here.
     */
    public volatile Handler mainHandler;

    public DefaultTaskExecutor() {
        // Background work runs on at most four threads from this pool.
        this.diskIO = Executors.newFixedThreadPool(4, Executors.defaultThreadFactory());
    }

    public static Handler createAsync(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Handler.createAsync exists from API 28 on.
            return Handler.createAsync(looper);
        }

        try {
            // Hidden three-argument constructor, where true requests an asynchronous handler. Any
            // reflective failure falls through to a plain handler.
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            // The arguments are the looper, no callback, and true for asynchronous messages.
            return constructor.newInstance(looper, null, true);
        } catch (
            IllegalAccessException | InstantiationException | NoSuchMethodException ignored
        ) {
            // fall through and use the normal constructor
        } catch (InvocationTargetException e) {
        }

        // Plain handler, reached only below API 28 when the reflective path fails.
        return new Handler(looper);
    }
}
