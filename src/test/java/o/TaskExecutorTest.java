/*
 * Tests the process-wide task executor: getInstance returns one instance, its disk pool runs work
 * off the calling thread, and createAsync builds a Handler on the given looper whose messages are
 * asynchronous.
 */
package o;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    @Test
    public void oneInstancePoolAndAsyncHandler() throws Exception {
        assertSame(ArchTaskExecutor.getInstance(), ArchTaskExecutor.getInstance());
        DefaultTaskExecutor executor = ArchTaskExecutor.getInstance().defaultExecutor;
        assertNotSame(Thread.currentThread(), executor.diskIO.submit(Thread::currentThread).get());

        HandlerThread thread = new HandlerThread("h3b");
        thread.start();
        Handler handler = DefaultTaskExecutor.createAsync(thread.getLooper());
        assertSame(thread.getLooper(), handler.getLooper());
        // The handler needs the looper only for the check above, so the thread is stopped right
        // after it.
        thread.quit();
        int[] ran = {0};
        Handler main = DefaultTaskExecutor.createAsync(Looper.getMainLooper());
        Message message = Message.obtain(main, () -> ran[0]++);
        main.sendMessage(message);
        assertTrue(message.isAsynchronous());
        // Idling the main looper delivers the message and runs its callback exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran[0]);
    }
}
