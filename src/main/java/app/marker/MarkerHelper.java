/*
 * Turns the map's visible LatLng bounds into packed tile ids at one zoom. It projects the corners
 * to Mercator and uses GridIndex's cell math, so the ids line up with the index.
 */
package app.marker;

import app.grid.GridIndex;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

import java.util.HashSet;

public final class MarkerHelper {
    public final MarkerClusterer clusterer;

    public MarkerHelper(final MarkerClusterer clusterer) {
        this.clusterer = clusterer;
    }

    /**
     * Ids (zoom << 56 | column << 28 | row, as Clusterer.computeKey) of the tiles at zoom that
     * cover the map's visible area.
     */
    public HashSet visibleTiles(final int zoom) {
        // The south-west corner gives the left column and the bottom row, and the north-east
        // corner the right column and the top row, because rows grow southward.
        final LatLngBounds bounds = clusterer.map.contentBounds;
        // Columns and rows are clamped to 0..2^zoom - 1; at zoom 0 the only id is 0.
        final int last = (1 << zoom) - 1;
        final int left = Math.max(0, GridIndex.cellX(zoom, x(bounds.southWest)));
        final int right = Math.min(last, GridIndex.cellX(zoom, x(bounds.northEast)));
        final int top = Math.max(0, GridIndex.cellY(zoom, y(bounds.northEast)));
        final int bottom = Math.min(last, GridIndex.cellY(zoom, y(bounds.southWest)));
        final HashSet tiles = new HashSet();
        for (long column = left; column <= right; column++) {
            for (long row = top; row <= bottom; row++) {
                // Zoom takes the top 8 bits and column and row take 28 bits each; the long loop
                // variables keep the shifts from overflowing int.
                tiles.add((long) zoom << 56 | column << 28 | row);
            }
        }
        return tiles;
    }

    private static double x(final LatLng latLng) {
        return Math.toRadians(latLng.longitude) * 6.378137E06;
    }

    private static double y(final LatLng latLng) {
        // Mercator y = R·ln(tan(45° + lat/2)); latitude 0 gives tan(45°) = 1 and so y = 0.
        return Math.log(Math.tan(Math.toRadians(latLng.latitude + 90.0) / 2.0)) * 6.378137E06;
    }
}
