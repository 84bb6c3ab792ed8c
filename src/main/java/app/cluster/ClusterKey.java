package app.cluster;

/**
 * Identifies one item handed to the clusterer; equal keys are the same item.
 */
public interface ClusterKey {
}
