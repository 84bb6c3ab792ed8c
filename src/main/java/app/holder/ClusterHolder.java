/*
 * Plain holder shared by the renderer, the clusterer and the tasks; renderer and clusterer are set
 * after construction and typed Object, so users must cast them.
 */
package app.holder;

import android.os.Handler;

/**
 * Ties one clustering together: the handler of the thread that draws the markers, the
 * ClusterRenderer and the Clusterer.
 */
public final class ClusterHolder {
    public final Handler handler;
    public Object renderer;
    public Object clusterer;

    public ClusterHolder(final Handler handler) {
        this.handler = handler;
    }
}
