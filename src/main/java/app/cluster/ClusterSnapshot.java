/*
 * A fixed view of a ClusterGroup at one moment: the ItemSnapshot fields plus the group's leaf
 * count, built by ClusterGroup.snapshot and Clusterer.collect.
 */
package app.cluster;

import app.geometry.Bounds;

import com.naver.maps.geometry.LatLng;

/**
 * 클러스터 스냅샷
 */
public final class ClusterSnapshot extends ItemSnapshot {
    /**
     * The number of leaf points in the cluster, taken from ClusterGroup.getLeafCount.
     */
    public final int clusterSize;

    public ClusterSnapshot(
            final long id,
            final Object item,
            final Bounds center,
            final LatLng latLng,
            final int minZoom,
            final int maxZoom,
            final int clusterSize
    ) {
        super(
                id,
                item,
                center,
                latLng,
                minZoom,
                maxZoom
        );
        this.clusterSize = clusterSize;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public Object getItem() {
        return item;
    }

    /**
     * Adds clusterSize to the base comparison. A cluster whose member count changes is therefore
     * unequal, and ClusterRenderer builds a new marker for it.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final ClusterSnapshot that = (ClusterSnapshot) o;

        return clusterSize == that.clusterSize;
    }

    @Override
    public int hashCode() {
        final int result = super.hashCode();
        // Folds clusterSize into the base hash with the same factor 31, which keeps hashCode
        // consistent with equals.
        return 31 * result + clusterSize;
    }
}
