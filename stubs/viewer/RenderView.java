// Stand-in for a PDF view (AndroidPdfViewer-style): a loaded document, its listeners and its cache of rendered tiles.
package viewer;

import android.content.Context;
import android.view.View;

import rendering.PageState;
import rendering.TileCache;

public class RenderView extends View {
    /** 2 = document loaded, not yet shown; 3 = shown. */
    public int renderState = 2;
    public final PageState pageState = new PageState();
    public final Document model;
    public final TileCache tileCache;

    public RenderView(Context context, int pageCount, TileCache tileCache) {
        super(context);
        model = new Document(pageCount);
        this.tileCache = tileCache;
    }

    public static class Document {
        public final int count;

        Document(int count) {
            this.count = count;
        }
    }
}
