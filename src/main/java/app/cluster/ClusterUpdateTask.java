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

/**
 * Applies tiles becoming visible and hidden, turns the node differences into add and remove
 * changes, and posts them in a ClusterResultTask.
 */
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
        // The zoom passes through ZoomMath.clampZoom with clusterer.tileSize and gridMaxZoom + 1
        // before it is stored.
        final int newZoom = ZoomMath.clampZoom(zoom, lowZoom, gridMaxZoom + 1);

        int i = 0;
        final HashSet set = new HashSet();
        final HashSet set2 = new HashSet();
        final HashSet set3 = new HashSet();

        Long value;
        for (int size = added.size(); i < size; ++i) {
            value = (Long) added.get(i);
            final long longValue = value;
            pendingIds.add(value);
            final List query = clusterer.grid.query(longValue);
            set.addAll(query);
            // A copy is stored so insert and remove can edit the tile's list without touching the
            // query result.
            itemsByTile.put(longValue, new ArrayList(query));
        }

        for (final Iterator iterator2 = removed.iterator(); iterator2.hasNext(); ) {
            value = (Long) iterator2.next();
            final long longValue2 = value;
            pendingIds.remove(value);
            final List list = (List) itemsByTile.get(longValue2);
            if (list != null) {
                set2.addAll(list);
            }
            itemsByTile.remove(longValue2);
        }

        // 추가와 제거 양쪽에 있는 노드는 변경 없음
        final Set set4 = new HashSet(set);
        // For example, a node with zoom range 5..8 sits in a hidden zoom-6 tile and a shown zoom-7
        // tile, so it drops out of both sets.
        set4.retainAll(set2);
        set.removeAll(set4);
        set2.removeAll(set4);

        final ArrayList list2 = new ArrayList();
        final ArrayList list3 = new ArrayList();
        int current;
        // Animation needs an earlier zoom (currentZoom starts at -2) and an actual zoom change.
        // Otherwise every change is posted plainly.
        if (clusterer.animated && (current = clusterer.currentZoom) >= 0 && newZoom != current) {
            if (newZoom > current) {
                // 확대: 새 노드는 사라지는 상위 클러스터에서 출발
                final Iterator iterator3 = set.iterator();
                while (iterator3.hasNext()) {
                    final ClusterNode node = (ClusterNode) iterator3.next();
                    value = null;
                    // The nearest ancestor being removed becomes the start id. It stays null when
                    // no ancestor is being removed.
                    for (ClusterNode parent = node.parent; parent != null; parent = parent.parent) {
                        if (set2.contains(parent)) {
                            value = parent.id;
                            break;
                        }
                    }
                    list2.add(new PendingChange(node.snapshot(), value));
                }
                final Iterator iterator4 = set2.iterator();
                while (iterator4.hasNext()) {
                    list3.add(new PendingChange(Long.valueOf(((ClusterNode) iterator4.next()).id), null));
                }
            } else {
                // 축소: 사라지는 노드는 새 상위 클러스터로 합쳐짐
                final Iterator iterator5 = set2.iterator();
                while (iterator5.hasNext()) {
                    final ClusterNode node2 = (ClusterNode) iterator5.next();
                    value = null;
                    for (ClusterNode parent2 = node2.parent; parent2 != null; parent2 = parent2.parent) {
                        if (set.contains(parent2)) {
                            value = parent2.id;
                            // Merge targets are collected so they are sent in the snapshot map
                            // instead of as plain additions.
                            set3.add(parent2);
                            break;
                        }
                    }
                    list3.add(new PendingChange(Long.valueOf(node2.id), value));
                }
                final Iterator iterator6 = set.iterator();
                while (iterator6.hasNext()) {
                    final ClusterNode node3 = (ClusterNode) iterator6.next();
                    if (!set3.contains(node3)) {
                        list2.add(new PendingChange(node3.snapshot(), null));
                    }
                }
            }
        } else {
            final Iterator iterator7 = set.iterator();
            while (iterator7.hasNext()) {
                final ClusterNode node4 = (ClusterNode) iterator7.next();
                list2.add(new PendingChange(node4.snapshot(), null));
            }
            final Iterator iterator8 = set2.iterator();
            while (iterator8.hasNext()) {
                final ClusterNode node5 = (ClusterNode) iterator8.next();
                list3.add(new PendingChange(Long.valueOf(node5.id), null));
            }
        }
        // Snapshots of the merge targets, keyed by id, travel with the change lists.
        final HashMap snapshots = new HashMap();
        final Iterator iterator9 = set3.iterator();
        while (iterator9.hasNext()) {
            final ClusterNode node6 = (ClusterNode) iterator9.next();
            snapshots.put(node6.id, node6.snapshot());
        }
        // Set only after the diff is built, because the branches above read the old value. Later
        // inserts and removals report against the new zoom.
        clusterer.currentZoom = newZoom;
        final ClusterHolder holder = clusterer.holder;
        ((Handler) holder.handler).post(new ClusterResultTask(holder, list2, list3, snapshots, 0));
    }
}
