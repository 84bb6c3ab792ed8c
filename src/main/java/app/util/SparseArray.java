/*
 * Keeps keys sorted in keys[0..size), with values in a parallel array, and finds them with
 * LongArrays.binarySearch. remove only marks a slot DELETED and sets garbage. gc compacts lazily:
 * when size() or valueAt() need dense indices, or when put would otherwise have to grow the
 * arrays. While garbage is set, the size field still counts the deleted slots.
 */
package app.util;

import app.container.LongArrays;

import java.util.Arrays;

/**
 * Map from long keys to objects, kept in sorted arrays. A removed entry keeps its key and holds
 * Tombstones.DELETED until gc() compacts the arrays.
 */
public final class SparseArray {
    /**
     * True while some slot below size holds DELETED.
     */
    public boolean garbage;
    public int size;
    public long[] keys = new long[10];
    public Object[] values = new Object[10];

    public Object get(final long key) {
        final int i = LongArrays.binarySearch(keys, size, key);
        // A deleted key is still found by the search, so its DELETED value has to be turned into
        // null here.
        return i < 0 || values[i] == Tombstones.DELETED ? null : values[i];
    }

    public void put(final long key, final Object value) {
        int i = LongArrays.binarySearch(keys, size, key);
        // An existing key, live or deleted, is overwritten in place; a deleted one comes back to
        // life.
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        // If the slot at the insertion point is deleted, the new key fits there without shifting:
        // it lies between keys[i-1] and the old keys[i], so the order holds.
        if (i < size && values[i] == Tombstones.DELETED) {
            keys[i] = key;
            values[i] = value;
            return;
        }
        // Compacting may free room and avoid growing the arrays, but it shifts indices, so the
        // insertion point is searched again.
        if (garbage && size >= keys.length) {
            gc();
            i = ~LongArrays.binarySearch(keys, size, key);
        }
        if (size >= keys.length) {
            // Doubles the capacity: a full array of 10 grows to 20.
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void remove(final long key) {
        final int i = LongArrays.binarySearch(keys, size, key);
        if (i >= 0 && values[i] != Tombstones.DELETED) {
            values[i] = Tombstones.DELETED;
            garbage = true;
        }
    }

    public void clear() {
        // Values are nulled so the cleared objects can be collected; keys are left in place but
        // are unused past size.
        Arrays.fill(values, 0, size, null);
        size = 0;
        garbage = false;
    }

    public int size() {
        // Compacts first so the count and indices skip deleted slots.
        if (garbage) {
            gc();
        }
        return size;
    }

    public Object valueAt(final int index) {
        if (garbage) {
            gc();
        }
        return values[index];
    }

    private void gc() {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            final Object value = values[i];
            if (value != Tombstones.DELETED) {
                if (i != kept) {
                    keys[kept] = keys[i];
                    values[kept] = value;
                    values[i] = null;
                }
                kept++;
            }
        }
        garbage = false;
        size = kept;
    }
}
