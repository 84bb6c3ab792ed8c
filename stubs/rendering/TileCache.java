// Stand-in for the PDF view's cache: a pool of thumbnails and a bounded queue of rendered page parts.
package rendering;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import tiles.PageTile;

public class TileCache {
    public final List<PageTile> pool = new ArrayList<>();
    public final Object lock = new Object();
    public final Queue<PageTile> queue = new ArrayDeque<>();
    private final int capacity;

    public TileCache(int capacity) {
        this.capacity = capacity;
    }

    /** Recycles the oldest parts until one more fits; called under lock. */
    public void trim() {
        while (queue.size() >= capacity) {
            queue.poll().bitmap.recycle();
        }
    }
}
