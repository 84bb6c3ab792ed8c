/*
 * One callback, createItem, turns a finished ClusterGroup into the cluster's item.
 */
package app.config;

import app.cluster.ClusterGroup;

/**
 * Supplied by the clusterer's user: the item (tag) of a cluster, made from its children.
 */
public interface ClusterConfig {
    Object createItem(ClusterGroup group);
}
