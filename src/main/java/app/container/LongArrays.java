/*
 * Binary search over a prefix of a long array, with the java.util.Arrays result convention.
 */
package app.container;

public final class LongArrays {

    /**
     * Searches a[0..size) sorted ascending. Returns the index, or ~insertionPoint when absent.
     */
    public static int binarySearch(final long[] a, final int size, final long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long value = a[mid];
            if (value < key) {
                lo = mid + 1;
            } else if (value > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: for a = [2, 5, 9] and key 6 the loop ends with lo = 2 and returns -3; with size
        // 0 it returns -1, insertion point 0.
        return ~lo;
    }
}
