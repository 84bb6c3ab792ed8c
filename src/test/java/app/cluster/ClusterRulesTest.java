/*
 * Unit tests for two building blocks: SparseArray's lazy deletion and compaction, and the match
 * between Clusterer.computeKey and the cells of its grid.
 */
package app.cluster;

import static org.junit.Assert.*;

import app.util.SparseArray;
import app.util.Tombstones;

import com.naver.maps.geometry.LatLng;

import org.junit.Test;

public class ClusterRulesTest {

    @Test
    public void sparseArrayDeletesLazily() {
        SparseArray a = new SparseArray();
        for (long k = 9; k >= 0; k--) {
            // Keys are inserted in descending order, so each put lands at index 0 and shifts the
            // rest. The array ends sorted as 0 to 90.
            a.put(k * 10, "v" + k);
        }
        // Removal puts Tombstones.DELETED in the slot and sets garbage instead of shrinking. The
        // second removal of 30 changes nothing, so size stays 10.
        a.remove(30);
        a.remove(30);
        assertTrue(a.garbage);
        assertEquals(10, a.size);
        assertEquals(30, a.keys[3]);
        assertSame(Tombstones.DELETED, a.values[3]);
        assertNull(a.get(30));
        // 25 sorts into the slot where the deleted 30 sits, so that slot is reused and size does
        // not grow.
        a.put(25, "x");
        assertEquals(10, a.size);
        assertEquals(25, a.keys[3]);
        assertEquals("x", a.get(25));
        a.remove(50);
        // 55 belongs after the tombstoned 50 rather than in its slot. The pending garbage is
        // compacted first, after which 55 fits in the existing 10-slot array.
        a.put(55, "y");
        assertEquals(10, a.keys.length);
        assertFalse(a.garbage);
        assertArrayEquals(new long[] {0, 10, 20, 25, 40, 55, 60, 70, 80, 90}, a.keys);
        a.remove(0);
        // size() reports only the 9 live entries, and index 0 now holds the value that was stored
        // under key 10.
        assertEquals(9, a.size());
        assertEquals("v1", a.valueAt(0));
        a.clear();
        assertEquals(0, a.size());
        assertNull(a.get(10));
    }

    @Test
    public void gridCellsAreTheTilesOfComputeKey() {
        // Only the grid and computeKey are exercised here, so every collaborator can be null.
        Clusterer clusterer = new Clusterer(null, null, null, null, null, 0, 0, 0, 20, 40, false);
        LatLng[] points = {new LatLng(37.5665, 126.978), new LatLng(-33.8688, 151.2093),
                new LatLng(40.7128, -74.006), new LatLng(0, 0)};
        PointNode[] nodes = new PointNode[points.length];
        for (int i = 0; i < points.length; i++) {
            nodes[i] = new PointNode(i + 1, null, points[i]);
            // Each point is inserted into every level from 0 to 21, so a cell exists at every zoom
            // the loop checks.
            clusterer.grid.insert(0, 21, nodes[i]);
        }
        for (int z = 0; z <= 21; z++) {
            clusterer.currentZoom = z;
            for (PointNode node : nodes) {
                long key = clusterer.computeKey(node);
                assertTrue(clusterer.grid.query(key).contains(node));
                // Flipping the lowest bit gives a neighbouring cell, which must not hold the node.
                // This shows the key picks exactly one cell.
                assertFalse(clusterer.grid.query(key ^ 1).contains(node));
            }
        }
        clusterer.currentZoom = 10;
        assertEquals(0x0A0000369000018CL, clusterer.computeKey(nodes[0]));
        // A key built as 22L << 56 matches no inserted cell, so the query is empty.
        assertTrue(clusterer.grid.query(22L << 56).isEmpty());
    }
}
