/*
 * Runs one of three clustering maintenance jobs on a ClusterHolder, chosen by action. Action 0
 * removes the renderer's markers. Action 1 resets the clusterer to an empty tree and then posts
 * action 0 through the holder's handler. Any other value forgets the loaded tiles and the pending
 * tile ids.
 */
package app.cluster;

import android.os.Handler;

import app.holder.ClusterHolder;
import app.util.SparseArray;

import java.util.ArrayList;

public final class ClusterTask implements Runnable {
    public final int action;

    public final ClusterHolder target;

    public ClusterTask(final ClusterHolder target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                ((ClusterRenderer) target.renderer).clearMarkers();
                return;
            case 1: {
                final Clusterer clusterer = (Clusterer) target.clusterer;
                // The fresh root gets the zoom range -1..-1, the same as the root built in the
                // Clusterer constructor.
                final ClusterGroup root = new ClusterGroup(clusterer.nextGroupId++, clusterer.clusterStorage);
                clusterer.root = root;
                root.minZoom = -1;
                clusterer.root.maxZoom = -1;
                final ArrayList levels = clusterer.grid.levels;
                for (int i = 0, size = levels.size(); i < size; i++) {
                    ((SparseArray) levels.get(i)).clear();
                }
                // The grid levels, cache and tile lists are all emptied, so no node from the old
                // tree stays reachable.
                clusterer.cache.clear();
                clusterer.itemsByTile.clear();
                final ClusterHolder holder = clusterer.holder;
                ((Handler) holder.handler).post(new ClusterTask(holder, 0));
                return;
            }
            default: {
                final Clusterer clusterer = (Clusterer) target.clusterer;
                clusterer.itemsByTile.clear();
                clusterer.pendingIds.clear();
            }
        }
    }
}
