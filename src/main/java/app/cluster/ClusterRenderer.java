/*
 * Keeps the map markers for clusters and points, one MarkerOverlay per snapshot id, plus the
 * AnimatorSet that moves them. The constructor builds the MarkerClusterer, applies the zoom limits
 * and registers a ResultCallback bound to this renderer. getOrCreateMarker reuses a marker while
 * its snapshot is unchanged and replaces it otherwise. stopAnimation and clearMarkers end the
 * running animation before markers are detached.
 */
package app.cluster;

import android.animation.AnimatorSet;

import app.callback.ResultCallback;
import app.holder.ClusterHolder;
import app.marker.MarkerClusterer;
import app.marker.MarkerHelper;
import app.util.SparseArray;
import app.zoom.ZoomScale;
import app.zoom.ZoomScaleSource;

import com.naver.maps.map.CaseIdCallback;
import com.naver.maps.map.NaverMap;

import java.util.HashSet;

public final class ClusterRenderer {
    public final ClusterHolder holder;
    public final ZoomScale zoomScale;
    public final ZoomScaleSource zoomSource;
    public final ZoomScale iconScale;
    public final int gridSize;
    public final MarkerClusterer clusterer;
    public final SparseArray markers;
    /**
     * The running animation set, or null when none is active.
     */
    public AnimatorSet animatorSet;
    public static final PointEvaluator EVALUATOR = new PointEvaluator();
    public NaverMap map;

    public ClusterRenderer(
            final ClusterHolder holder,
            final ZoomScaleSource zoomSource,
            final ZoomScale zoomScale,
            final ZoomScale iconScale,
            final int minZoom,
            final int maxZoom,
            final int gridSize
    ) {
        this.holder = holder;
        this.zoomSource = zoomSource;
        this.zoomScale = zoomScale;
        this.iconScale = iconScale;
        this.gridSize = gridSize;
        markers = new SparseArray();
        final MarkerClusterer markerClusterer = new MarkerClusterer();
        new CaseIdCallback(markerClusterer, 4);
        markerClusterer.helper = new MarkerHelper(markerClusterer);
        markerClusterer.items = new HashSet();
        // These defaults, 0 and 21, are overwritten below only when the constructor arguments
        // differ from them.
        markerClusterer.minZoom = 0;
        markerClusterer.maxZoom = 21;
        clusterer = markerClusterer;
        if (minZoom != 0) {
            clusterer.minZoom = minZoom;
            if (clusterer.map != null) {
                clusterer.refresh();
            }
        }
        // The clusterer stores maxZoom + 1. For example, maxZoom 20 gives 21, which equals the
        // default, so the field is left as it is and no refresh happens.
        final int zoomLimit = maxZoom + 1;
        if (clusterer.maxZoom != zoomLimit) {
            clusterer.maxZoom = zoomLimit;
            if (clusterer.map != null) {
                clusterer.refresh();
            }
        }

        clusterer.callback = new ResultCallback(
                this,
                6
        );
    }

    public MarkerOverlay getOrCreateMarker(final ItemSnapshot snapshot) {
        final long id = snapshot.id;
        MarkerOverlay marker = (MarkerOverlay) markers.get(id);
        if (marker != null) {
            // ItemSnapshot equality covers id, zoom range, item and position, and for clusters
            // also size. A change in any of these replaces the marker.
            if (snapshot.equals(marker.snapshot)) {
                return marker;
            }
            markers.remove(id);
            // The stale marker is taken off the map before a new one is made for the same id.
            marker.setMap(null);
        }
        marker = new MarkerOverlay(this, snapshot);
        markers.put(id, marker);
        // New markers attach to the current map, which may still be null.
        marker.setMap(map);
        return marker;
    }

    public void stopAnimation(final boolean endProperties) {
        if (animatorSet == null) {
            return;
        }
        if (endProperties) {
            // end() jumps the animators to their final values, while cancel() stops them where
            // they are. Both notify listeners such as ClusterAnimationListener.
            animatorSet.end();
        } else {
            animatorSet.cancel();
        }
        animatorSet = null;
    }

    public void clearMarkers() {
        if (map == null) {
            return;
        }
        // Cancelling first stops the animators from moving markers that are about to be detached.
        stopAnimation(false);
        for (int i = 0; i < markers.size(); i++) {
            ((MarkerOverlay) markers.valueAt(i)).setMap(null);
        }
        markers.clear();
    }
}
