/*
 * One shared sentinel, compared by identity; SparseArray.get never returns it.
 */
package app.util;

/**
 * Marker left in a deleted SparseArray slot until the array is compacted.
 */
public final class Tombstones {
    public static final Object DELETED = new Object();
}
