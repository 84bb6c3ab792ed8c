/*
 * Turns a change in the set of visible tiles into marker additions and removals. run records the
 * added tile ids as pending, looks up their nodes in the grid and keeps them per tile. It also
 * drops the removed tiles and collects the nodes those tiles held. Nodes that appear in both sets
 * are left alone. When animation is on and the zoom has changed, each change is linked to an
 * ancestor cluster it grows out of or merges into. The lists and the merged-cluster snapshots are
 * then posted as a ClusterResultTask through the holder's handler.
 */
package app.cluster;

import android.os.Handler;

import app.diff.PendingChange;
import app.holder.ClusterHolder;
import app.math.ZoomMath;
import app.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ClusterUpdateTask implements Runnable {
    public final ClusterHolder handler;
    public final ArrayList added;
    public final Collection removed;
    public final int zoom;

    public ClusterUpdateTask(
            final ClusterHolder handler,
            final int zoom,
            final ArrayList addedIds,
            final ArrayList removedIds
    ) {
        this.handler = handler;
        this.zoom = zoom;
        this.added = addedIds;
        this.removed = removedIds;
    }

    @Override
    public void run() {
        final Clusterer clusterer = (Clusterer) handler.clusterer;
        final HashSet pendingIds = clusterer.pendingIds;
        final SparseArray itemsByTile = clusterer.itemsByTile;
        final int lowZoom = clusterer.tileSize;
        final int gridMaxZoom = clusterer.gridMaxZoom;
        // The zoom is passed to ZoomMath.clampZoom with tileSize and gridMaxZoom + 1 as bounds.
        // The result becomes currentZoom at the end of run.
        final int newZoom = ZoomMath.clampZoom(zoom, lowZoom, gridMaxZoom + 1);

        int i = 0;
        final HashSet shown = new HashSet();
        final HashSet hidden = new HashSet();
        final HashSet mergeTargets = new HashSet();

        Long value;
        for (int size = added.size(); i < size; ++i) {
            value = (Long) added.get(i);
            final long tileId = value;
            pendingIds.add(value);
            final List query = clusterer.grid.query(tileId);
            shown.addAll(query);
            // A new ArrayList is stored for each tile. Clusterer.insert and Clusterer.remove later
            // edit these per-tile lists.
            itemsByTile.put(tileId, new ArrayList(query));
        }

        for (final Iterator removedIds = removed.iterator(); removedIds.hasNext(); ) {
            value = (Long) removedIds.next();
            final long tileId = value;
            pendingIds.remove(value);
            final List list = (List) itemsByTile.get(tileId);
            if (list != null) {
                // A tile that was never recorded contributes no nodes.
                hidden.addAll(list);
            }
            itemsByTile.remove(tileId);
        }

        // 추가와 제거 양쪽에 있는 노드는 변경 없음
        final Set unchanged = new HashSet(shown);
        // Example: the added tile holds {a, b} and the removed tile holds {b, c}. b is unchanged,
        // so shown becomes {a} and hidden becomes {c}.
        unchanged.retainAll(hidden);
        shown.removeAll(unchanged);
        hidden.removeAll(unchanged);

        final ArrayList additions = new ArrayList();
        final ArrayList removals = new ArrayList();
        int current;
        // currentZoom starts at -2, so the first run takes the plain path below. So does any run
        // with animation off or at the same zoom.
        if (clusterer.animated && (current = clusterer.currentZoom) >= 0 && newZoom != current) {
            if (newZoom > current) {
                // 확대: 새 노드는 사라지는 상위 클러스터에서 출발
                final Iterator shownIterator = shown.iterator();
                while (shownIterator.hasNext()) {
                    final ClusterNode node = (ClusterNode) shownIterator.next();
                    value = null;
                    // The nearest hidden ancestor is the cluster the new node springs from. If
                    // there is none, the origin stays null.
                    for (ClusterNode parent = node.parent; parent != null; parent = parent.parent) {
                        if (hidden.contains(parent)) {
                            value = parent.id;
                            break;
                        }
                    }
                    additions.add(new PendingChange(node.snapshot(), value));
                }
                final Iterator hiddenIterator = hidden.iterator();
                while (hiddenIterator.hasNext()) {
                    removals.add(new PendingChange(Long.valueOf(((ClusterNode) hiddenIterator.next()).id), null));
                }
            } else {
                // 축소: 사라지는 노드는 새 상위 클러스터로 합쳐짐
                final Iterator hiddenIterator = hidden.iterator();
                while (hiddenIterator.hasNext()) {
                    final ClusterNode node = (ClusterNode) hiddenIterator.next();
                    value = null;
                    // Only the nearest shown ancestor is used, and it is recorded in mergeTargets.
                    for (ClusterNode parent = node.parent; parent != null; parent = parent.parent) {
                        if (shown.contains(parent)) {
                            value = parent.id;
                            mergeTargets.add(parent);
                            break;
                        }
                    }
                    removals.add(new PendingChange(Long.valueOf(node.id), value));
                }
                final Iterator shownIterator = shown.iterator();
                while (shownIterator.hasNext()) {
                    final ClusterNode node = (ClusterNode) shownIterator.next();
                    // A merge target already receives the merging nodes, so it is not added as a
                    // plain marker. Its fresh snapshot goes in the snapshots map instead.
                    if (!mergeTargets.contains(node)) {
                        additions.add(new PendingChange(node.snapshot(), null));
                    }
                }
            }
        } else {
            final Iterator shownIterator = shown.iterator();
            while (shownIterator.hasNext()) {
                final ClusterNode node = (ClusterNode) shownIterator.next();
                additions.add(new PendingChange(node.snapshot(), null));
            }
            final Iterator hiddenIterator = hidden.iterator();
            while (hiddenIterator.hasNext()) {
                final ClusterNode node = (ClusterNode) hiddenIterator.next();
                removals.add(new PendingChange(Long.valueOf(node.id), null));
            }
        }
        // Snapshots keyed by id. The map is filled only from mergeTargets, so it stays empty
        // outside the zoom-out branch.
        final HashMap snapshots = new HashMap();
        final Iterator mergeIterator = mergeTargets.iterator();
        while (mergeIterator.hasNext()) {
            final ClusterNode node = (ClusterNode) mergeIterator.next();
            snapshots.put(node.id, node.snapshot());
        }
        clusterer.currentZoom = newZoom;
        final ClusterHolder holder = clusterer.holder;
        ((Handler) holder.handler).post(new ClusterResultTask(holder, additions, removals, snapshots, 0));
    }
}
