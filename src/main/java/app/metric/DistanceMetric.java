/*
 * Single-method callback contract; its result is read against ZoomScale.scaleFor at the same zoom.
 */
package app.metric;

import app.cluster.ClusterNode;

/**
 * Supplied by the clusterer's user: the distance between two nodes at a zoom, in the unit of
 * ZoomScale.scaleFor.
 */
public interface DistanceMetric {
    double distance(int zoom, ClusterNode a, ClusterNode b);
}
