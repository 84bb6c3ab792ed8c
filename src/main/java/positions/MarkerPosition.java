/*
 * Wraps a LatLng so the clusterer can key items by coordinates. Equality and hash both delegate to
 * the LatLng, so two keys built separately from equal points find the same entry.
 */
package positions;

import app.cluster.ClusterKey;

import com.naver.maps.geometry.LatLng;

/**
 * An item key for the clusterer: the item's position, compared by value.
 */
public final class MarkerPosition implements ClusterKey {
    public final LatLng latLng;

    public MarkerPosition(final LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public boolean equals(final Object o) {
        // instanceof also returns false for null, so comparing against null gives false rather
        // than throwing.
        return o instanceof MarkerPosition && latLng.equals(((MarkerPosition) o).latLng);
    }

    @Override
    public int hashCode() {
        return latLng.hashCode();
    }
}
