package app.storage;

/**
 * Supplied by the clusterer's user; handed to each ClusterGroup.
 */
public interface ClusterStorage {
}
