/*
 * Holds the cluster tree and a per-zoom grid of its nodes, and reports changes for the tiles that
 * are currently shown. The tree hangs under root, whose zoom range is -1..-1. insert and remove
 * keep the grid in step over a zoom range, and collect refreshes the items up a chain of groups.
 * When given a map from newPendingMap, insert and collect add snapshots and remove adds removed
 * ids, but only for nodes in loaded tiles at currentZoom. postResult sends that map through the
 * holder's handler.
 */
package app.cluster;

import android.os.Handler;

import app.config.ClusterConfig;
import app.container.LongArrays;
import app.dispatch.DispatchTask;
import app.grid.GridIndex;
import app.geometry.Bounds;
import app.holder.ClusterHolder;
import app.metric.DistanceMetric;
import app.storage.ClusterStorage;
import app.util.SparseArray;
import app.util.Tombstones;
import app.zoom.ZoomScale;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 마커 클러스터 알고리즘
 */
public final class Clusterer {

    public final ZoomScale zoomScale;
    public final DistanceMetric distanceMetric;
    public final ClusterStorage clusterStorage;
    public final ClusterConfig config;
    public final boolean animated;

    public final int minZoom;

    public final int maxZoom;

    public final int tileSize;

    public final int gridMaxZoom;
    public final double clusterRadius;
    public final HashMap cache;
    public final ClusterHolder holder;
    public final GridIndex grid;
    /**
     * Nodes per loaded tile id, filled and cleared by ClusterUpdateTask. Lookups here only hit
     * when computeKey produces those same ids.
     */
    public final SparseArray itemsByTile;
    /**
     * Ids of the tiles currently loaded. When it is empty, newPendingMap returns null and no
     * changes are reported.
     */
    public final HashSet pendingIds;
    /**
     * Stays -2 until the first ClusterUpdateTask run sets it.
     */
    public int currentZoom;
    public ClusterGroup root;
    /**
     * The next id for a new ClusterGroup. The first root takes 0.
     */
    public int nextGroupId;

    public Clusterer(
            final ClusterHolder holder,
            final ZoomScale zoomScale,
            final DistanceMetric distanceMetric,
            final ClusterStorage clusterStorage,
            final ClusterConfig config,
            final int minZoom,
            final int maxZoom,
            final int tileSize,
            final int gridMaxZoom,
            final double radius,
            final boolean animated
    ) {
        this.holder = holder;
        this.zoomScale = zoomScale;
        this.distanceMetric = distanceMetric;
        this.clusterStorage = clusterStorage;
        this.config = config;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.gridMaxZoom = gridMaxZoom;
        this.clusterRadius = radius;
        this.animated = animated;
        this.grid = new GridIndex(tileSize, gridMaxZoom + 1);
        this.cache = new HashMap<>();
        this.itemsByTile = new SparseArray();
        this.pendingIds = new HashSet<>();
        this.currentZoom = -2;
        final ClusterGroup root = new ClusterGroup(nextGroupId++, clusterStorage);
        this.root = root;
        root.minZoom = -1;
        this.root.maxZoom = -1;
    }

    /**
     * 현재 줌 기준 노드가 속한 타일 키 (줌, 열, 행)
     */
    public final long computeKey(ClusterNode node) {
        int zoom = currentZoom;
        // A node's center is cached on first use, and later calls reuse the cached value.
        if (node.cachedCenter == null) {
            node.cachedCenter = node.getCenter();
        }
        final Bounds center = node.cachedCenter;
        // tileWidth splits a span of twice the x offset into 2^zoom tiles, so columns count from
        // the left edge and rows count down from the top. Example: at zoom 1 with center (0, 0),
        // tileWidth equals the offset, which gives column 1, row 1 and key 1<<56 | 1<<28 | 1.
        final double tileWidth = 4.007501668557849E07 / (1 << zoom);
        final int column = (int) ((center.x - -2.0037508342789244E07) / tileWidth);
        final int row = (int) ((2.0037508342789244E07 - center.y) / tileWidth);
        return (long) column << 28 | (long) zoom << 56 | row;
    }

    public final void collect(final ClusterGroup root, final HashMap diffMap) {
        ClusterGroup parent = root;
        // Walks from the given group up through its parents and stops on reaching this.root, which
        // is itself skipped.
        while (parent != this.root) {
            parent.item = config.createItem(parent);
            if (diffMap != null && parent.minZoom <= currentZoom && currentZoom <= parent.maxZoom) {
                final long computeKey = computeKey(parent);
                final SparseArray byTile = itemsByTile;
                // Deleted entries must be squeezed out first, because the binary search below
                // reads the raw keys array up to size.
                if (byTile.garbage) {
                    // 삭제 표시된 항목을 걷어내고 배열을 압축
                    final int size = byTile.size;
                    final long[] keys = byTile.keys;
                    final Object[] values = byTile.values;
                    int kept = 0;
                    for (int i = 0; i < size; i++) {
                        final Object value = values[i];
                        if (value != Tombstones.DELETED) {
                            // Example: values [A, DELETED, B] become [A, B] with size 2, and the
                            // vacated slot is set to null.
                            if (i != kept) {
                                keys[kept] = keys[i];
                                values[kept] = value;
                                values[i] = null;
                            }
                            kept++;
                        }
                    }
                    byTile.garbage = false;
                    byTile.size = kept;
                }
                // A snapshot is produced only if the group's tile is currently loaded.
                if (LongArrays.binarySearch(byTile.keys, byTile.size, computeKey) >= 0) {
                    final Bounds center = parent.getCenter();
                    if (parent.latLng == null) {
                        parent.latLng = parent.getCenter().toLatLng();
                    }
                    diffMap.put(parent.id, new ClusterSnapshot(
                            parent.id,
                            parent.item,
                            center,
                            parent.latLng,
                            parent.minZoom,
                            parent.maxZoom,
                            parent.getLeafCount()
                    ));
                }
            }
            parent = parent.parent;
        }
    }

    public final void insert(
            final ClusterNode node,
            final int startZoom,
            final int endZoom,
            final HashMap listener
    ) {
        grid.insert(startZoom, endZoom, node);
        // The node is appended only to a tile list that is already loaded, and only then does the
        // listener receive its snapshot by id.
        if (listener != null && startZoom <= currentZoom && currentZoom <= endZoom) {
            List<ClusterNode> list = (List) itemsByTile.get(computeKey(node));
            if (list != null && list.add(node)) {
                listener.put(node.id, node.snapshot());
            }
        }
    }

    public final void remove(
            final ClusterNode node,
            final int startZoom,
            final int endZoom,
            final HashMap listener
    ) {
        final GridIndex grid = this.grid;

        if (node.cachedCenter == null) {
            node.cachedCenter = node.getCenter();
        }
        final Bounds center = node.cachedCenter;
        final long id = node.id;
        // Every level in startZoom..endZoom is visited. The cell key puts cellX in the upper 32
        // bits and ORs in cellY.
        for (int i = startZoom; i <= endZoom; ++i) {
            final int cellX = GridIndex.cellX(i, center.x);
            final long cellKey = GridIndex.cellY(i, center.y) | (long) cellX << 32;

            // Levels are stored starting at grid.baseZoom, so zoom i sits at index i - baseZoom.
            final SparseArray byCategory = (SparseArray) grid.levels.get(i - grid.baseZoom);
            final List list = (List) byCategory.get(cellKey);
            if (list != null) {
                boolean found = false;
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (node.equals(iterator.next())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    list.remove(node);
                    // An emptied cell is dropped from its level.
                    if (list.isEmpty()) {
                        byCategory.remove(cellKey);
                    }
                }
            }
        }

        if (listener != null && startZoom <= currentZoom && currentZoom <= endZoom) {
            final SparseArray byTile = itemsByTile;
            final long computeKey = computeKey(node);
            final List<ClusterNode> tileNodes = (List) byTile.get(computeKey);
            if (tileNodes != null && tileNodes.remove(node)) {
                // The value stored is the id itself, not a snapshot as insert stores.
                listener.put(id, id);
            }
        }
    }

    public final HashMap newPendingMap() {
        // Returning null when no tile is loaded lets insert, remove and collect skip their diff
        // work. postResult then posts nothing.
        return pendingIds.isEmpty() ? null : new HashMap();
    }

    public final void postResult(final HashMap map) {
        if (map == null) {
            return;
        }
        final ClusterHolder handler = holder;
        ((Handler) handler.handler).post(new DispatchTask(handler, map.values(), 24));
    }
}
