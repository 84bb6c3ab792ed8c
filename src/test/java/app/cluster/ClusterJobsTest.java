/*
 * Robolectric tests that drive the clusterer and renderer through DispatchTask kinds and
 * main-looper idling. Each test first calls start, which wires a ClusterHolder to a Clusterer and
 * a ClusterRenderer sharing one NaverMap at zoom 12 and runs an initial refresh. add and remove
 * then dispatch items with kinds 25 and 26 and idle the looper. Nodes are found by MarkerPosition
 * in the clusterer cache and markers by node id in the renderer. The assertions therefore compare
 * tree shape, zoom ranges, captions and which node ids have a marker on the map.
 */
package app.cluster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.dispatch.DispatchTask;
import app.holder.ClusterHolder;
import app.overlay.OverlayHolder;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.widget.CompassView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import positions.MarkerPosition;

@RunWith(RobolectricTestRunner.class)
public class ClusterJobsTest {
    // A and B are 500 m apart (one cluster up to zoom 12), C is 20 km north, D 280 m from C,
    // E 170 m from A, F in Busan.
    static final LatLng A = new LatLng(37.5665, 126.978), B = new LatLng(37.5665, 126.9837),
            C = new LatLng(37.75, 126.978), D = new LatLng(37.7525, 126.978),
            E = new LatLng(37.568, 126.978), F = new LatLng(35.1796, 129.0756);
    final NaverMap map = new NaverMap();
    ClusterHolder holder;
    Clusterer clusterer;
    ClusterRenderer renderer;

    // Clusters within 40 px from zoom 12 down to 10; leaves alone at 13-14; tiles loaded at 12.
    void start(boolean animated) {
        holder = new ClusterHolder(new Handler(Looper.getMainLooper()));
        renderer = new ClusterRenderer(holder, null, zoom -> 40, zoom -> 40, 10, 13, 0);
        // The distance lambda takes the Euclidean gap between two node centers and divides it by
        // ClusterMath.scales for the zoom. The trailing flag is the animated switch, which
        // zoomChangeWithoutAnimationSwapsMarkersAtOnce turns off.
        clusterer = new Clusterer(holder, zoom -> 40, (zoom, a, b) -> Math.hypot(a.getCenter().x - b.getCenter().x,
                a.getCenter().y - b.getCenter().y) / ClusterMath.scales[zoom], null, ClusterNode::getLeafCount,
                10, 12, 10, 13, 40, animated);
        holder.renderer = renderer;
        holder.clusterer = clusterer;
        map.zoom = 12;
        // These bounds cover A through E but not F, which lies far outside them. They are set
        // together with zoom 12 before the first refresh, so the initial pass runs at the level
        // the assertions expect.
        map.contentBounds = new LatLngBounds(new LatLng(37.5, 126.9), new LatLng(37.8, 127.1));
        renderer.map = map;
        renderer.clusterer.map = map;
        renderer.clusterer.refresh();
        // Flushes what the initial refresh queued on the main looper before any points are added.
        idle();
    }

    void add(LatLng... points) {
        // One map per call means all points of a call arrive in a single kind-25 dispatch. Equal
        // points collapse into one key, because MarkerPosition compares by LatLng.
        Map<ClusterKey, Object> items = new HashMap<>();
        for (LatLng p : points) {
            items.put(new MarkerPosition(p), "item");
        }
        // run executes the dispatch inline. The idle that follows lets any work it queued on the
        // main looper finish before the caller asserts.
        new DispatchTask(holder, items, 25).run();
        idle();
    }

    void remove(LatLng p) {
        // Removal needs only the key: kind 26 takes a single MarkerPosition rather than a map.
        new DispatchTask(holder, new MarkerPosition(p), 26).run();
        idle();
    }

    static void idle() {
        // Runs the tasks currently due on the main looper. Tests call runOneTask instead when they
        // need to stop partway through a transition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ClusterNode node(LatLng p) {
        // A fresh MarkerPosition works as the lookup key because keys compare by value. The result
        // is null once the item has been removed.
        return (ClusterNode) clusterer.cache.get(new MarkerPosition(p));
    }

    MarkerOverlay overlay(ClusterNode n) {
        // Markers are keyed by node id, so a node without a marker gives null.
        return (MarkerOverlay) renderer.markers.get(n.id);
    }

    // Ids of the nodes that have a marker; every marker is on the map.
    TreeSet<Long> shown() {
        TreeSet<Long> ids = new TreeSet<>();
        for (int i = 0; i < renderer.markers.size(); i++) {
            MarkerOverlay o = (MarkerOverlay) renderer.markers.valueAt(i);
            // A marker still in the table but detached from the map fails the test here.
            assertSame(map, o.marker.map);
            ids.add(o.snapshot.id);
        }
        return ids;
    }

    static TreeSet<Long> ids(ClusterNode... nodes) {
        // A TreeSet makes the comparison with shown() independent of order.
        TreeSet<Long> ids = new TreeSet<>();
        for (ClusterNode n : nodes) {
            ids.add(n.id);
        }
        return ids;
    }

    @Test
    public void addToEmptyClustererBuildsLevelsAndReportsLoadedTiles() {
        start(true);
        add(A, B, C);
        ClusterGroup ab = node(A).parent;
        assertSame(ab, node(B).parent);
        assertSame(clusterer.root, ab.parent);
        assertEquals(List.of(10, 12, 13, 14, 10, 14), List.of(ab.minZoom, ab.maxZoom, node(A).minZoom,
                node(A).maxZoom, node(C).minZoom, node(C).maxZoom));
        assertEquals(2, clusterer.root.children.size());
        assertEquals(ids(ab, node(C)), shown());
        assertEquals("2", overlay(ab).marker.captionText);
        assertEquals(ab.getCenter().toLatLng(), overlay(ab).marker.position);
    }

    @Test
    public void addLaterJoinsNearestClusterOrSplitsNode() {
        start(true);
        add(A, B, C);
        ClusterGroup ab = node(A).parent;
        MarkerOverlay oldC = overlay(node(C));
        add(D, E, F);
        ClusterGroup cd = node(C).parent;
        assertSame(ab, node(E).parent);
        assertEquals(List.of(node(C), node(D)), cd.children);
        assertSame(clusterer.root, cd.parent);
        assertSame(clusterer.root, node(F).parent);
        assertEquals(List.of(13, 10, 12, 13, 13, 10), List.of(node(E).minZoom, cd.minZoom, cd.maxZoom,
                node(C).minZoom, node(D).minZoom, node(F).minZoom));
        assertEquals(ids(ab, cd), shown());
        assertEquals("3", overlay(ab).marker.captionText);
        assertNull(oldC.marker.map);
    }

    @Test
    public void removeDetachesItemAndCollapsesParentLeftWithOneChild() {
        start(true);
        add(A, B, C);
        add(D, E);
        ClusterGroup ab = node(A).parent;
        MarkerOverlay oldCd = overlay(node(D).parent);
        remove(D);
        assertNull(node(D));
        assertSame(clusterer.root, node(C).parent);
        assertEquals(10, node(C).minZoom);
        assertNull(oldCd.marker.map);
        remove(E);
        assertSame(ab, node(A).parent);
        assertEquals("2", overlay(ab).marker.captionText);
        assertEquals(ids(ab, node(C)), shown());
    }

    @Test
    public void refreshShowsVisibleNodesAndAnimatesZoomChanges() {
        start(true);
        add(A, B, C);
        ClusterGroup ab = node(A).parent;
        MarkerOverlay oldAb = overlay(ab), c = overlay(node(C));
        // Saved now so the reverse animation can later be checked as lying between A and this
        // center.
        double centerLng = ab.getCenter().toLatLng().longitude;
        map.zoom = 13.4;
        renderer.clusterer.refresh();
        // Runs only the first posted task, so the transition can be inspected before it finishes:
        // the leaf marker starts at the group center and the group marker is already gone.
        shadowOf(Looper.getMainLooper()).runOneTask();
        MarkerOverlay a = overlay(node(A));
        assertEquals(ab.getCenter().toLatLng(), a.marker.position);
        assertNull(oldAb.marker.map);
        idle();
        assertEquals(A, a.marker.position);
        assertSame(c, overlay(node(C)));
        assertEquals(ids(node(A), node(B), node(C)), shown());
        map.zoom = 12;
        renderer.clusterer.refresh();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Jumps the animator set to 150 ms to check a midway frame. At that point the group marker
        // is back while A's marker is still attached and partway toward the center. A's marker is
        // detached only when idle lets the animation end. C's marker object survives both zoom
        // changes.
        renderer.animatorSet.setCurrentPlayTime(150);
        assertEquals(ids(ab, node(C)), shown());
        assertSame(map, a.marker.map);
        assertTrue(a.marker.position.longitude > A.longitude && a.marker.position.longitude < centerLng);
        idle();
        assertNull(a.marker.map);
        assertSame(c, overlay(node(C)));
    }

    @Test
    public void zoomChangeWithoutAnimationSwapsMarkersAtOnce() {
        // With animation off no animator set exists. The refresh swaps markers directly, and the
        // leaf marker is placed at A without travelling from the center.
        start(false);
        add(A, B, C);
        MarkerOverlay ab = overlay(node(A).parent);
        map.zoom = 13;
        renderer.clusterer.refresh();
        idle();
        assertNull(renderer.animatorSet);
        assertNull(ab.marker.map);
        assertEquals(A, overlay(node(A)).marker.position);
        assertEquals(ids(node(A), node(B), node(C)), shown());
    }

    @Test
    public void markerUpdatesResetsAndPostedCallback() {
        start(true);
        add(A, B, C);
        ClusterGroup ab = node(A).parent;
        MarkerOverlay oldAb = overlay(ab);
        // Kind 24 takes a node snapshot and the id of a shown marker. It replaces the group marker
        // with A's marker at once, without any idling.
        new DispatchTask(holder, List.of(node(A).snapshot(), ab.id), 24).run();
        assertNull(oldAb.marker.map);
        assertEquals(ids(node(A), node(C)), shown());

        // Kind 1 empties the cache, the root's children and the zoom-12 grid level immediately.
        // The two existing markers are removed only when the looper is idled.
        new ClusterTask(holder, 1).run();
        assertTrue(clusterer.cache.isEmpty() && clusterer.root.children.isEmpty());
        assertEquals(0, clusterer.grid.level(12).size());
        assertEquals(2, shown().size());
        idle();
        assertTrue(shown().isEmpty());
        add(A, B, C);
        assertEquals(2, shown().size());

        // Kind 2 empties pendingIds and itemsByTile. Adding D afterwards still yields two markers,
        // because D merges with C as in the split test.
        new ClusterTask(holder, 2).run();
        assertTrue(clusterer.pendingIds.isEmpty());
        assertEquals(0, clusterer.itemsByTile.size());
        add(D);
        assertEquals(2, shown().size());

        boolean[] ran = {false};
        // Kind 23 posts the Runnable to the main looper instead of running it inline, so the flag
        // flips only after idle.
        new DispatchTask(holder, (Runnable) () -> ran[0] = true, 23).run();
        assertFalse(ran[0]);
        idle();
        assertTrue(ran[0]);
    }

    @Test
    public void otherAnimationListenerTypes() {
        Context context = RuntimeEnvironment.getApplication();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        CompassView compass = new CompassView(context);
        compass.compassImage.setAlpha(0.2f);
        compass.compassImage.setEnabled(false);
        compass.fadeAnimator = animator;
        new ClusterAnimationListener(compass, 1).onAnimationEnd(animator);
        assertEquals(View.GONE, compass.compassImage.getVisibility());
        assertEquals(1f, compass.compassImage.getAlpha(), 0f);
        assertTrue(compass.compassImage.isEnabled());
        assertNull(compass.fadeAnimator);

        ActionBarOverlayLayout layout = new ActionBarOverlayLayout(context);
        layout.currentActionBarTopAnimator = layout.animate();
        layout.animatingForFling = true;
        new ClusterAnimationListener(layout, 2).onAnimationCancel(animator);
        assertNull(layout.currentActionBarTopAnimator);
        assertFalse(layout.animatingForFling);

        OverlayHolder holder = new OverlayHolder(new GradientDrawable(), new GradientDrawable(), new View(context));
        animator.setCurrentFraction(0.5f);
        new ClusterAnimatorListener(holder, 2).onAnimationUpdate(animator);
        // At fraction 0.5 both drawables get half of 255. That is 127.5, stored as 127.
        assertEquals(127, holder.primaryDrawable.getAlpha());
        assertEquals(127, holder.secondaryDrawable.getAlpha());
    }
}
