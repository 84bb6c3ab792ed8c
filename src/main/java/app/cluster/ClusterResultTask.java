/*
 * Runs a diff's additions and then its removals against the renderer's marker index. It collects
 * one position animator per marker that moves and plays them together as one set, which it stores
 * on the renderer. Additions are drawn at once. A removal without a link leaves the map at once; a
 * merged one leaves the index immediately but stays drawn until the set ends. snapshots maps
 * cluster ids to the snapshots that removals merge into.
 */
package app.cluster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import app.diff.PendingChange;
import app.geometry.Bounds;
import app.holder.ClusterHolder;
import app.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Kind 0, on the holder's handler: applies the changes of a ClusterUpdateTask to the renderer's
 * markers. An addition with a linked id moves out of that cluster's marker; a removal with a
 * linked id moves into the merge target's marker and is detached when the move ends.
 */
public final class ClusterResultTask implements Runnable {
    public final ClusterHolder holder;
    public final ArrayList adds;
    public final ArrayList removes;
    public final HashMap snapshots;
    public final int kind;

    public ClusterResultTask(
            final ClusterHolder holder,
            final ArrayList adds,
            final ArrayList removes,
            final HashMap snapshots,
            final int kind
    ) {
        this.holder = holder;
        this.adds = adds;
        this.removes = removes;
        this.snapshots = snapshots;
        this.kind = kind;
    }

    @Override
    public void run() {
        final ClusterRenderer renderer = (ClusterRenderer) holder.renderer;
        // A renderer without a map has nothing to draw on, so the whole diff is dropped.
        if (renderer.map == null) {
            return;
        }
        // Called before any marker changes, so whatever an earlier run left in animatorSet is
        // dealt with first.
        renderer.stopAnimation(true);
        final SparseArray markers = renderer.markers;
        final ArrayList animators = new ArrayList();
        for (final Object o : adds) {
            final PendingChange change = (PendingChange) o;
            final ItemSnapshot snapshot = (ItemSnapshot) change.subject;
            // The source marker is looked up before getOrCreateMarker runs; a linked id with no
            // marker in the index gives null, and the addition then just appears in place.
            final MarkerOverlay from = change.linkedId == null ? null : (MarkerOverlay) markers.get(change.linkedId);
            final MarkerOverlay marker = renderer.getOrCreateMarker(snapshot);
            if (from != null) {
                // Type 0: the new marker travels from the cluster's center to its own center.
                animators.add(animate(marker, from.snapshot.center, snapshot.center, 0));
            }
        }
        final ArrayList merged = new ArrayList();
        for (final Object o : removes) {
            final PendingChange change = (PendingChange) o;
            final long id = (Long) change.subject;
            final MarkerOverlay marker = (MarkerOverlay) markers.get(id);
            if (marker == null) {
                continue;
            }
            // Leaves the index now, so later lookups miss it even while the marker is still drawn
            // during the merge.
            markers.remove(id);
            if (change.linkedId == null) {
                // With no merge target the marker is taken off the map immediately, without
                // animation.
                marker.setMap(null);
                continue;
            }
            final ItemSnapshot into = (ItemSnapshot) snapshots.get(change.linkedId);
            // Makes sure the merge target has a marker to move into.
            renderer.getOrCreateMarker(into);
            // Type 1: the marker moves from its own center to the target's center and is kept in
            // merged, to be detached later.
            animators.add(animate(marker, marker.snapshot.center, into.center, 1));
            merged.add(marker);
        }
        // Nothing moves, so no set is started and animatorSet keeps its earlier value.
        if (animators.isEmpty()) {
            return;
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // onAnimationEnd also fires when the set is cancelled, so merged markers are
                // detached either way.
                for (final Object marker : merged) {
                    ((MarkerOverlay) marker).setMap(null);
                }
            }
        });
        // Kept on the renderer, where the next run's stopAnimation call comes before any marker
        // change.
        renderer.animatorSet = set;
        set.start();
    }

    private static ValueAnimator animate(final MarkerOverlay marker, final Bounds from, final Bounds to, final int type) {
        // Interpolates between the two Bounds with the renderer's shared evaluator; the update
        // listener gets the marker and type, while the end listener always gets type 0.
        final ValueAnimator animator = ValueAnimator.ofObject(ClusterRenderer.EVALUATOR, from, to);
        animator.addUpdateListener(new ClusterAnimatorListener(marker, type));
        animator.addListener(new ClusterAnimationListener(marker, 0));
        return animator;
    }
}
