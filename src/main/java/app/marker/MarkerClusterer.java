/*
 * Diffs the set of visible tile ids between refreshes. refresh asks helper for the current tiles,
 * compares them with items, stores the new set and reports the difference to callback. map,
 * helper, callback and items must all be set before the first refresh.
 */
package app.marker;

import app.callback.ResultCallback;
import app.math.ZoomMath;

import com.naver.maps.map.NaverMap;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tracks the tiles covering a map's visible area and reports the ones that appear and disappear.
 */
public final class MarkerClusterer {
    public MarkerHelper helper;
    public HashSet items;
    public int minZoom;
    public int maxZoom;
    public NaverMap map;
    public ResultCallback callback;

    /**
     * Covers the visible area at the map's zoom clamped to [minZoom, maxZoom], and hands the tile
     * ids that are new and gone since the last refresh to callback.
     */
    public void refresh() {
        // The float zoom is truncated first, so 12.7 becomes 12, and then clamped.
        final int zoom = ZoomMath.clampZoom((int) map.zoom, minZoom, maxZoom);
        final HashSet tiles = helper.visibleTiles(zoom);
        final ArrayList added = new ArrayList(tiles);
        added.removeAll(items);
        // Example: items {a, b} and tiles {b, c} give added [c] and removed [a].
        final ArrayList removed = new ArrayList(items);
        removed.removeAll(tiles);
        // Replaced before the callback runs, so the next refresh compares against this set.
        items = tiles;
        if (!added.isEmpty() || !removed.isEmpty()) {
            callback.onTileChanged(zoom, added, removed);
        }
    }
}
