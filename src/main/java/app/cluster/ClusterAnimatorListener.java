package app.cluster;

import android.animation.ValueAnimator;

import app.geometry.Bounds;
import app.overlay.OverlayHolder;

/**
 * Applies each frame of a ValueAnimator to a target picked by type. Types 0 and 1 move a
 * MarkerOverlay to the animated Bounds. Any other type fades both drawables of an OverlayHolder.
 */
public final class ClusterAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int type;

    public ClusterAnimatorListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        switch (type) {
            case 0: {
                final Bounds position = (Bounds) animation.getAnimatedValue();
                ((MarkerOverlay) target).setPosition(position);
                break;
            }
            case 1: {
                final Bounds position = (Bounds) animation.getAnimatedValue();
                ((MarkerOverlay) target).setPosition(position);
                break;
            }
            default: {
                // Maps the animated fraction to an alpha from 0 to 255, so 0.5 gives (int) 127.5 =
                // 127. Both drawables get the same value, and the host view is invalidated so that
                // the change is redrawn.
                final int alpha = (int) (255.0f * (Float) animation.getAnimatedValue());
                final OverlayHolder holder = (OverlayHolder) target;
                holder.primaryDrawable.setAlpha(alpha);
                holder.secondaryDrawable.setAlpha(alpha);
                holder.hostView.invalidate();
                break;
            }
        }
    }
}
