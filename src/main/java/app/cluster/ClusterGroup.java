/*
 * A cluster node whose position and size come from its children. The center is the mean of the
 * children's centers and the leaf count is the sum of their counts; both are cached until
 * invalidate clears them. addChild and removeChild keep each child's parent link in step with the
 * list. They also invalidate this group and every ancestor, so cached values up the tree are
 * recomputed on next use. snapshot turns the group into a ClusterSnapshot that carries its leaf
 * count.
 */
package app.cluster;

import app.geometry.Bounds;
import app.storage.ClusterStorage;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;

/**
 * 마커 그룹
 */
public final class ClusterGroup extends ClusterNode {
    public final ArrayList children = new ArrayList<>();
    public Bounds center;
    public LatLng latLng;
    public int leafCount;

    public ClusterGroup(long id, final ClusterStorage storage) {
        super(id);
    }

    @Override
    public Bounds getCenter() {
        // The center is computed lazily. For example, children at (0, 0) and (4, 2) give (2, 1).
        if (center == null) {
            double x = 0;
            double y = 0;
            for (Object childObj : children) {
                ClusterNode node = (ClusterNode) childObj;
                final Bounds position = node.getCenter();
                x += position.x;
                y += position.y;
            }
            x /= children.size();
            y /= children.size();
            center = new Bounds(x, y);
        }
        return center;
    }

    @Override
    public int getLeafCount() {
        // A negative count, which invalidate sets, triggers a recount from the children.
        if (leafCount < 0) {
            leafCount = 0;
            for (Object childObj : children) {
                ClusterNode node = (ClusterNode) childObj;
                leafCount += node.getLeafCount();
            }
        }
        return leafCount;
    }

    @Override
    public ItemSnapshot snapshot() {
        final Object item = this.item;
        final Bounds center = getCenter();
        if (latLng == null) {
            // latLng is cached alongside center and is cleared together with it in invalidate.
            latLng = getCenter().toLatLng();
        }
        return new ClusterSnapshot(
                id,
                item,
                center,
                latLng,
                minZoom,
                maxZoom,
                getLeafCount()
        );
    }

    @Override
    public Object getItem() {
        return item;
    }

    public void addChild(final ClusterNode node) {
        // Adding a node that is already parented here does nothing, so the list never holds it
        // twice.
        if (node.parent != this) {
            children.add(node);
            node.parent = this;
            invalidate();
        }
    }

    public void removeChild(ClusterNode node) {
        if (node.parent == this) {
            node.parent = null;
            children.remove(node);
            invalidate();
        }
    }

    public void invalidate() {
        leafCount = -1;
        center = null;
        latLng = null;
        // The walk up through parents stops at the topmost group, whose parent is null.
        if (parent != null) {
            parent.invalidate();
        }
    }
}
