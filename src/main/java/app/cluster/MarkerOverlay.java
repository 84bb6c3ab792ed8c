/*
 * Wraps one map Marker bound to an immutable snapshot. setMap fills in the position and caption
 * before attaching, and setPosition moves the marker to any Mercator point or back to its own
 * place.
 */
package app.cluster;

import app.geometry.Bounds;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;

/**
 * The map marker drawn for one snapshot. A cluster's caption shows its leaf count.
 */
public final class MarkerOverlay {
    public final ItemSnapshot snapshot;
    public final Marker marker = new Marker();

    public MarkerOverlay(final ClusterRenderer renderer, final ItemSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Puts the marker on the map at the snapshot's position; null takes it off.
     */
    public void setMap(final NaverMap map) {
        // Position and caption are set only when attaching, before the marker goes on the map;
        // detaching leaves them as they were.
        if (map != null) {
            marker.setPosition(snapshot.latLng);
            if (snapshot instanceof ClusterSnapshot) {
                marker.setCaptionText(String.valueOf(((ClusterSnapshot) snapshot).clusterSize));
            }
        }
        marker.setMap(map);
    }

    /**
     * Moves the marker to the given point; null puts it back at the snapshot's position.
     */
    public void setPosition(final Bounds position) {
        // Bounds is converted from Mercator metres; null resets the marker to the snapshot's
        // stored LatLng.
        marker.setPosition(position == null ? snapshot.latLng : position.toLatLng());
    }
}
