package app.cluster;

import android.animation.TypeEvaluator;

import app.geometry.Bounds;

/**
 * 투영 좌표 선형 보간
 */
public final class PointEvaluator implements TypeEvaluator {
    /**
     * Linear interpolation between two Bounds. Start (0,0), end (10,20) and fraction 0.25 give
     * (2.5,5).
     */
    @Override
    public Object evaluate(
            final float fraction,
            final Object startValue,
            final Object endValue
    ) {
        final Bounds bounds = (Bounds) startValue;
        final Bounds bounds2 = (Bounds) endValue;
        return new Bounds(
                bounds.x + (bounds2.x - bounds.x) * fraction,
                bounds.y + (bounds2.y - bounds.y) * fraction
        );
    }
}
