/*
 * Single-method contract that the clusterer's user implements for each zoom.
 */
package app.zoom;

/**
 * Supplied by the clusterer's user: the largest DistanceMetric distance at which nodes merge at a
 * zoom.
 */
public interface ZoomScale {
    double scaleFor(int zoom);
}
