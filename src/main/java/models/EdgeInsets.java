/*
 * Immutable four-int value; ArgumentConverter.toEdgeInsets fills it with dp values already scaled
 * to pixels.
 */
package models;

/**
 * Left, top, right and bottom insets in pixels.
 */
public final class EdgeInsets {

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    public EdgeInsets(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
