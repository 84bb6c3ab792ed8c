package app.zoom;

/**
 * Supplied by the clusterer's user; held by ClusterRenderer.
 */
public interface ZoomScaleSource {
}
