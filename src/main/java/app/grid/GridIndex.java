/*
 * Keeps one SparseArray of cell lists per zoom, indexed by zoom minus baseZoom. insert adds nodes
 * over a zoom range. query reads them back, turning the clusterer's packed tile id into the same
 * cell key that insert wrote. Cells come from the node's cached Mercator center through cellX and
 * cellY.
 */
package app.grid;

import app.cluster.ClusterNode;
import app.geometry.Bounds;
import app.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nodes of the cluster tree filed per zoom level in square cells. A cell at a zoom is the map
 * tile of that zoom (Clusterer.computeKey), keyed (long) column << 32 | row.
 */
public final class GridIndex {
    public final int baseZoom;
    /**
     * Entry i holds zoom baseZoom + i; each value in it is a List of the nodes in one cell.
     */
    public final ArrayList levels = new ArrayList();

    /**
     * Levels baseZoom..topZoom, both included.
     */
    public GridIndex(final int baseZoom, final int topZoom) {
        this.baseZoom = baseZoom;
        for (int z = baseZoom; z <= topZoom; z++) {
            levels.add(new SparseArray());
        }
    }

    public SparseArray level(final int zoom) {
        // No range check: a zoom outside the built levels throws IndexOutOfBoundsException, which
        // is why query checks first.
        return (SparseArray) levels.get(zoom - baseZoom);
    }

    /**
     * Files the node in its cell at every zoom in [startZoom, endZoom], by the same cached center
     * that Clusterer.computeKey and Clusterer.remove use.
     */
    public void insert(final int startZoom, final int endZoom, final ClusterNode node) {
        // The center is computed once and cached, so every zoom here and every later lookup reuse
        // the same point.
        if (node.cachedCenter == null) {
            node.cachedCenter = node.getCenter();
        }
        final Bounds center = node.cachedCenter;
        for (int z = startZoom; z <= endZoom; z++) {
            final SparseArray level = level(z);
            final long key = (long) cellX(z, center.x) << 32 | cellY(z, center.y);
            List list = (List) level.get(key);
            // A node spanning several zooms goes into one list per zoom; inserting the same node
            // twice lists it twice.
            if (list == null) {
                list = new ArrayList();
                level.put(key, list);
            }
            list.add(node);
        }
    }

    /**
     * The nodes in the cell of a tile id (zoom << 56 | column << 28 | row); empty when there are
     * none.
     */
    public List query(final long tileId) {
        final int zoom = (int) (tileId >>> 56);
        // Zooms below baseZoom or above the top level have no cells.
        if (zoom < baseZoom || zoom - baseZoom >= levels.size()) {
            return Collections.emptyList();
        }
        final long column = tileId >>> 28 & 0xFFFFFFF;
        final long row = tileId & 0xFFFFFFF;
        // Tile ids hold column and row in 28 bits each, while cell keys use 32; rebuilding the key
        // as column << 32 | row makes the two match.
        final List list = (List) level(zoom).get(column << 32 | row);
        return list == null ? Collections.emptyList() : list;
    }

    public static int cellX(final int zoom, final double x) {
        // Columns count tile widths east from x = -π·6378137; at zoom 1, x = 0 falls in column 1.
        return (int) ((x - -2.0037508342789244E07) / (4.007501668557849E07 / (1 << zoom)));
    }

    public static int cellY(final int zoom, final double y) {
        // Rows count southward from the top edge, y = π·6378137; at zoom 1, y = 0 falls in row 1.
        return (int) ((2.0037508342789244E07 - y) / (4.007501668557849E07 / (1 << zoom)));
    }
}
