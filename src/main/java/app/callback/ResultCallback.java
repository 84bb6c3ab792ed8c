/*
 * Forwards a tile change from the clusterer to a ClusterUpdateTask built on the renderer's holder,
 * so the update uses the renderer this callback was bound to.
 */
package app.callback;

import app.cluster.ClusterRenderer;
import app.cluster.ClusterUpdateTask;

import java.util.ArrayList;

/**
 * Kind 6: the tile listener of a ClusterRenderer's MarkerClusterer.
 */
public final class ResultCallback {
    public final Object target;
    public final int kind;

    public ResultCallback(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Loads the tiles that became visible at zoom and unloads the hidden ones.
     */
    public void onTileChanged(final int zoom, final ArrayList added, final ArrayList removed) {
        // run() is called directly, so the task works on the thread that called
        // MarkerClusterer.refresh instead of being posted.
        new ClusterUpdateTask(((ClusterRenderer) target).holder, zoom, added, removed).run();
    }
}
