package o;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class c_2 extends U1.b_2 {
    public final Object b = new Object();

    public final ExecutorService c;
    public volatile Handler d;

    public c_2() {
        ThreadFactory factory = Executors.defaultThreadFactory();
        // Background work runs on at most four threads from this pool.
        this.c = Executors.newFixedThreadPool(4, factory);
    }

    public static Handler s(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }

        try {
            // Hidden three-argument constructor, where true requests an asynchronous handler. Any
            // reflective failure falls through to a plain handler.
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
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
