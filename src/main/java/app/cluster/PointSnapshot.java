/*
 * A snapshot of a PointNode, made by PointNode.snapshot, that adds the node's category to the base
 * fields.
 */
package app.cluster;

import app.geometry.Bounds;

import com.naver.maps.geometry.LatLng;

public final class PointSnapshot extends ItemSnapshot {
    /**
     * The category is part of equality, so the same point under another category is a different
     * snapshot and ClusterRenderer replaces its marker.
     */
    public final ClusterKey category;

    public PointSnapshot(
            final long id,
            final Object item,
            final Bounds center,
            final LatLng latLng,
            final int minZoom,
            final int maxZoom,
            final ClusterKey category
    ) {
        super(
                id,
                item,
                center,
                latLng,
                minZoom,
                maxZoom
        );
        this.category = category;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public Object getItem() {
        return item;
    }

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

        final PointSnapshot that = (PointSnapshot) o;
        // category must be non-null, because it is dereferenced here and in hashCode.
        return category.equals(that.category);
    }

    @Override
    public int hashCode() {
        final int result = super.hashCode();
        // Extends the base hash with the same factor 31, so equal snapshots also hash alike.
        return 31 * result + category.hashCode();
    }
}
