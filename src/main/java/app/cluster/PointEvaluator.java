/*
 * Supplies ClusterRenderer.EVALUATOR, which interpolates Bounds positions for marker animations.
 */
package app.cluster;

import android.animation.TypeEvaluator;

import app.geometry.Bounds;

/**
 * 투영 좌표 선형 보간
 */
public final class PointEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(
            final float fraction,
            final Object startValue,
            final Object endValue
    ) {
        final Bounds start = (Bounds) startValue;
        final Bounds end = (Bounds) endValue;
        // Example: fraction 0.25 from (0, 0) to (100, 40) gives (25, 10). Fractions outside 0..1
        // extrapolate along the same line.
        return new Bounds(
                start.x + (end.x - start.x) * fraction,
                start.y + (end.y - start.y) * fraction
        );
    }
}
