/*
 * Immutable bundle of two drawables and the view that draws them; it has no methods of its own, so
 * all work is done on these fields directly.
 */
package app.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Two drawables drawn by one host view; a fade gives both the same alpha and redraws the view.
 */
public final class OverlayHolder {
    public final Drawable primaryDrawable;
    public final Drawable secondaryDrawable;
    public final View hostView;

    public OverlayHolder(final Drawable primaryDrawable, final Drawable secondaryDrawable, final View hostView) {
        this.primaryDrawable = primaryDrawable;
        this.secondaryDrawable = secondaryDrawable;
        this.hostView = hostView;
    }
}
