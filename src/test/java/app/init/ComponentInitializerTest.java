/*
 * Tests how startup components are created from metadata. A Bundle maps registrar class names to a
 * marker value, and the initializer creates each marked registrar after its dependencies, only
 * once, and fails on cycles and unknown classes. Registrars record themselves in the static
 * created list, so the order and count of create calls can be checked, including when two threads
 * race for one component.
 */
package app.init;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import errors.InitializationException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentInitializerTest {
    /**
     * Static so that registrars built by reflection can reach it; tests clear it before use
     * because it outlives each test.
     */
    static final List<Class<?>> created = new ArrayList<>();

    public static class Base implements ComponentRegistrar {
        /**
         * Returns the simple class name, which the initializer stores as the component's value.
         */
        public Object create(Context context) { created.add(getClass()); return getClass().getSimpleName(); }
        public List dependencies() { return List.of(); }
    }
    public static class Db extends Base {}
    public static class Sync extends Base {
        public List dependencies() { return List.of(Db.class); }
    }
    public static class Off extends Base {}
    static final CountDownLatch bothCreating = new CountDownLatch(2);
    public static class Slow extends Base {
        public Object create(Context context) {
            bothCreating.countDown();
            // Each Slow creation waits up to 500 ms for a second one to start; if only one thread
            // gets to create, the wait times out instead of hanging.
            try { bothCreating.await(500, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { }
            return super.create(context);
        }
    }
    public static class Ping extends Base {
        public List dependencies() { return List.of(Pong.class); }
    }
    public static class Pong extends Base {
        public List dependencies() { return List.of(Ping.class); }
    }

    static Bundle bundle(Class<?> c, String value) {
        Bundle b = new Bundle();
        b.putString(c.getName(), value);
        return b;
    }

    @Test
    public void discoverCreatesDependenciesFirstAndOnce() {
        ComponentInitializer init = new ComponentInitializer(RuntimeEnvironment.getApplication());
        Bundle b = bundle(Sync.class, "androidx.startup");
        b.putString(Db.class.getName(), "androidx.startup");
        // Off carries a different value, so discover never creates it.
        b.putString(Off.class.getName(), "other");
        created.clear();
        init.discover(b);
        // The second discover finds both components already created; Db is both listed and a
        // dependency of Sync, yet it appears once.
        init.discover(b);
        assertEquals(List.of(Db.class, Sync.class), created);
        assertEquals("Sync", init.initialized.get(Sync.class));
    }

    @Test
    public void cycleOrMissingClassFails() {
        Context ctx = RuntimeEnvironment.getApplication();
        InitializationException e = assertThrows(InitializationException.class,
                () -> new ComponentInitializer(ctx).discover(bundle(Ping.class, "androidx.startup")));
        assertTrue(e.getMessage().contains("Cycle detected"));
        Bundle missing = new Bundle();
        missing.putString("app.init.Nowhere", "androidx.startup");
        assertThrows(InitializationException.class, () -> new ComponentInitializer(ctx).discover(missing));
    }

    @Test
    public void twoThreadsGetOneInstance() throws Exception {
        ComponentInitializer init = new ComponentInitializer(RuntimeEnvironment.getApplication());
        created.clear();
        // Each thread passes its own empty in-progress set, so only the initializer's shared state
        // can stop a second creation.
        Thread other = new Thread(() -> init.initialize(Slow.class, new HashSet()));
        other.start();
        init.initialize(Slow.class, new HashSet());
        other.join();
        assertEquals(List.of(Slow.class), created);
    }
}
