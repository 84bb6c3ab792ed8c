// Stand-in for the PDF view's PagePart: a rendered part of a page; equal when of the same page and bounds.
package tiles;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

public class PageTile {
    public final int page;
    public final RectF bounds;
    public final Bitmap bitmap;
    /** A thumbnail, kept in the cache's pool. */
    public final boolean reusable;

    public PageTile(int page, RectF bounds, Bitmap bitmap, boolean reusable) {
        this.page = page;
        this.bounds = bounds;
        this.bitmap = bitmap;
        this.reusable = reusable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageTile && ((PageTile) o).page == page && ((PageTile) o).bounds.equals(bounds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, bounds);
    }
}
