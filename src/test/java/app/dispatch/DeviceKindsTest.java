/*
 * Robolectric tests for more DispatchTask kinds: font and consumer deliveries, per-work constraint
 * tracking, PDF tile and page-error reporting. They also cover the ExecutorWorker queue,
 * WorkerService delayed scheduling and the license screen. A shared ThreadPolicy answers
 * tryContinue from the yield flag and records the tasks handed back to it, so a test can run those
 * tasks later by hand and watch each drain.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import channels.ErrorRenderChannel;
import channels.MethodChannel;
import channels.PdfPlatformView;
import channels.RenderChannel;
import com.naver.maps.map.app.OpenSourceLicenseActivity;
import errors.PageError;
import executors.ExecutorWorker;
import fonts.FontCallback;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import jobs.ThreadPolicy;
import model.WorkSpec;
import org.garvitia.mobile.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import processing.WorkerContext;
import rendering.TileCache;
import scheduling.WorkerService;
import tiles.PageTile;
import typeface.FontHolder;
import viewer.RenderHolder;
import viewer.RenderView;
import work.WorkRegistry;
import workers.ConstraintWatcher;

@RunWith(RobolectricTestRunner.class)
public class DeviceKindsTest {
    /**
     * Every delivered value or channel call lands here in order, and assertions index into it.
     */
    private final List<Object> seen = new ArrayList<>();
    private final List<Runnable> handedBack = new ArrayList<>();
    private boolean yield;
    private final ThreadPolicy policy = new ThreadPolicy() {
        @Override
        public boolean tryContinue(ExecutorWorker worker) {
            return yield;
        }

        @Override
        public void reschedule(ExecutorWorker worker, Runnable task) {
            handedBack.add(task);
        }
    };

    @Test
    public void deliveriesAndWorkScheduling() {
        // Kind 8 passes the typeface to the holder's callback. A holder with a null callback drops
        // SERIF, which is why only DEFAULT reaches seen.
        new DispatchTask(Typeface.DEFAULT, new FontHolder((FontCallback) seen::add), 8).run();
        new DispatchTask(Typeface.SERIF, new FontHolder(null), 8).run();
        // Kind 9 hands the payload to a plain Consumer.
        new DispatchTask("v", (Consumer<Object>) seen::add, 9).run();
        assertEquals(List.of(Typeface.DEFAULT, "v"), seen);

        WorkSpec spec = new WorkSpec("w1");
        new WorkerService(seen::add).schedule(spec, 1000);
        // The work is delayed by 1000 ms. After 999 ms nothing new has arrived, and the last
        // millisecond delivers the spec as the third entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(2, seen.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(spec, seen.get(2));
        assertEquals("Scheduling work w1", ShadowLog.getLogsForTag(WorkerService.TAG).get(0).msg);

        WorkRegistry registry = new WorkRegistry();
        registry.start(new WorkSpec("a", "charging"));
        registry.start(new WorkSpec("b"));
        ConstraintWatcher tracker = new ConstraintWatcher();
        WorkerContext context = new WorkerContext(registry, tracker, policy);
        for (String id : new String[] {"a", "b", "gone"}) {
            // Kind 12 starts tracking a work id. Only a, which has the charging constraint, ends
            // up pending and active. b has no constraint, and gone is not in the registry.
            new DispatchTask(context, id, 12).run();
        }
        assertEquals(Set.of("a"), context.pending.keySet());
        assertEquals(Set.of("a"), context.active.keySet());
        tracker.setMet("charging", true);
        // Runs the tasks the worker handed back to the policy, after which a's met flag reads
        // true.
        handedBack.forEach(Runnable::run);
        assertEquals(true, context.met.get("a"));
    }

    @Test
    public void workerRunsQueueReportsFailuresAndYields() {
        ExecutorWorker worker = new ExecutorWorker(policy);
        for (int i = 0; i < 20; i++) {
            int n = i;
            worker.dispatch(() -> {
                if (n == 3) {
                    throw new IllegalStateException("task 3");
                }
                seen.add(n);
            });
        }
        yield = true;
        // The first drain runs 16 tasks, 0 to 15. The failing task 3 is logged and skipped,
        // leaving 15 in seen, and the rest is handed back. The second drain runs 16 to 19,
        // bringing seen to 19. With the queue empty it hands nothing back.
        handedBack.remove(0).run();
        assertEquals(15, seen.size());
        assertTrue(ShadowLog.getLogsForTag("ExceptionReporter").get(0).msg.contains("task 3"));
        handedBack.remove(0).run();
        assertEquals(19, seen.size());
        assertTrue(handedBack.isEmpty());
    }

    @Test
    public void licenseScreenShowsTheNotice() throws Exception {
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress);
        // The notice loads asynchronously. The loop sleeps 10 ms and idles, up to 500 times, until
        // the progress view is no longer visible.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String notice = new String(activity.getAssets().open("navermap-sdk/NOTICE").readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        // The shown text must equal the bundled NOTICE asset with surrounding whitespace trimmed.
        assertEquals(notice.trim(), ((TextView) activity.findViewById(R.id.licenseText)).getText().toString());
    }

    private static PageTile tile(int page, boolean reusable) {
        // A 1x1 bitmap is enough, because tests only check whether it was recycled and where the
        // tile ended up.
        return new PageTile(page, new RectF(0, 0, 1, 1), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), reusable);
    }

    private RenderHolder pdfView(int parts) {
        // The channel handler appends each call's method and then its arguments to seen, so
        // channel traffic reads as a flat list.
        PdfPlatformView platformView = new PdfPlatformView(new MethodChannel((call, result) -> seen.addAll(List.of(call.method, call.arguments))));
        // The 5 given here comes back as the pages value of the onRender call.
        RenderView view = new RenderView(RuntimeEnvironment.getApplication(), 5, new TileCache(parts));
        view.pageState.renderChannel = new RenderChannel(platformView);
        view.pageState.errorChannel = new ErrorRenderChannel(platformView);
        return new RenderHolder(view);
    }

    @Test
    public void pdfViewReportsRendersAndErrors() {
        RenderHolder holder = pdfView(4);
        PageTile thumb = tile(0, true);
        PageTile duplicate = tile(0, true);
        new DispatchTask(holder, thumb, 27).run();
        // A second tile for page 0 sends no second onRender. The duplicate's bitmap is recycled,
        // the pool keeps only the first tile, and the view is invalidated.
        new DispatchTask(holder, duplicate, 27).run();
        assertEquals(List.of("onRender", Map.of("pages", 5)), seen);
        assertEquals(List.of(thumb), holder.view.tileCache.pool);
        assertTrue(duplicate.bitmap.isRecycled());
        assertTrue(shadowOf(holder.view).wasInvalidated());

        // Kind 28 reports the page number and the exception's toString through the error channel.
        new DispatchTask(holder, new PageError(3, new IOException("bad")), 28).run();
        assertEquals(List.of("onPageError", Map.of("page", 3, "error", "java.io.IOException: bad")), seen.subList(2, 4));
        holder.view.pageState.errorChannel = null;
        // Without an error channel the error is only logged under tag h, and seen gains nothing.
        new DispatchTask(holder, new PageError(4, new IOException("bad")), 28).run();
        assertEquals(4, seen.size());
        assertEquals("Cannot open page 4", ShadowLog.getLogsForTag("h").get(0).msg);
    }

    @Test
    public void tileCacheKeepsEightThumbnailsAndBoundsParts() {
        RenderHolder holder = pdfView(2);
        List<PageTile> tiles = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The first nine tiles are reusable thumbnails; the last three are parts.
            tiles.add(tile(i, i < 9));
            new DispatchTask(holder, tiles.get(i), 27).run();
        }
        TileCache cache = holder.view.tileCache;
        // The pool holds at most 8 thumbnails, so tile 0, the oldest, is evicted and recycled. The
        // part queue is bounded by the 2 given to TileCache, so tile 9 is recycled while 10 and 11
        // stay.
        assertEquals(tiles.subList(1, 9), cache.pool);
        assertTrue(tiles.get(0).bitmap.isRecycled());
        assertEquals(tiles.subList(10, 12), new ArrayList<>(cache.queue));
        assertTrue(tiles.get(9).bitmap.isRecycled());
        assertFalse(tiles.get(10).bitmap.isRecycled());
    }
}
