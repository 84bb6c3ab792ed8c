/*
 * A fixed record of a node as the renderer needs it: id, item, projected center, LatLng and zoom
 * range. Equality over all of these lets ClusterRenderer.getOrCreateMarker keep a marker while
 * nothing has changed. Subclasses add their own field to equals and hashCode.
 */
package app.cluster;

import app.geometry.Bounds;

import com.naver.maps.geometry.LatLng;

public abstract class ItemSnapshot {
    public final long id;
    public final Object item;
    public final Bounds center;
    public final LatLng latLng;
    public final int minZoom;
    public final int maxZoom;

    public ItemSnapshot(
            final long id,
            final Object item,
            final Bounds center,
            final LatLng latLng,
            final int minZoom,
            final int maxZoom
    ) {
        this.id = id;
        this.item = item;
        this.center = center;
        this.latLng = latLng;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    abstract public LatLng getLatLng();

    abstract public Object getItem();

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass instead of instanceof keeps a point snapshot and a cluster snapshot
        // unequal, even when their shared fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ItemSnapshot that = (ItemSnapshot) o;
        final Object objItem = that.item;
        if (id != that.id) {
            return false;
        }
        if (minZoom != that.minZoom) {
            return false;
        }
        if (maxZoom != that.maxZoom) {
            return false;
        }

        if (item != null ? !item.equals(objItem) : objItem != null) {
            return false;
        }
        // center and latLng are dereferenced without a null check, so both must be non-null for
        // equals and hashCode to work.
        if (!center.equals(that.center)) {
            return false;
        }
        return latLng.equals(that.latLng);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its upper and lower halves.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (item != null ? item.hashCode() : 0);
        result = 31 * result + center.hashCode();
        result = 31 * result + latLng.hashCode();
        result = 31 * result + minZoom;
        result = 31 * result + maxZoom;
        return result;
    }
}
