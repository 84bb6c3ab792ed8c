/*
 * Resets state when an animation ends or is cancelled. The integer type sets what the target is: 0
 * means a MarkerOverlay, 1 a CompassView, and 2 or any other value an ActionBarOverlayLayout. One
 * class serves several animators, so the target is held as Object and cast in each case. A type
 * that does not match the target's real class throws ClassCastException.
 */
package app.cluster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.naver.maps.map.widget.CompassView;

public final class ClusterAnimationListener extends AnimatorListenerAdapter {

    public final Object target;
    public final int type;

    public ClusterAnimationListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        switch (type) {
            case 0:
                ((MarkerOverlay) target).setPosition(null);
                break;
            case 2: {
                final ActionBarOverlayLayout hostParent = (ActionBarOverlayLayout) target;
                hostParent.currentActionBarTopAnimator = null;
                hostParent.animatingForFling = false;
                break;
            }
            default:
                // Type 1 and unknown types do nothing extra on cancel. Android still calls
                // onAnimationEnd after cancelling a running animator, and that call does the
                // compass reset.
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        switch (type) {
            case 0:
                ((MarkerOverlay) target).setPosition(null);
                break;
            case 1: {
                final CompassView compassView = (CompassView) target;
                // 8 is View.GONE. Alpha and enabled state are put back to their normal values
                // while the image is hidden.
                compassView.compassImage.setVisibility(8);
                compassView.compassImage.setAlpha(1.0F);
                compassView.compassImage.setEnabled(true);
                // Clearing fadeAnimator marks that no compass fade is running any more.
                compassView.fadeAnimator = null;
                break;
            }
            default: {
                final ActionBarOverlayLayout hostParent = (ActionBarOverlayLayout) target;
                hostParent.currentActionBarTopAnimator = null;
                hostParent.animatingForFling = false;
                break;
            }
        }
    }
}
