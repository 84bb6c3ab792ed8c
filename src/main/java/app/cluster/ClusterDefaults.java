package app.cluster;

import android.graphics.PointF;

/**
 * 클러스터 기본값 상수 모음
 */
public final class ClusterDefaults {

    /**
     * 중앙 (0.5, 0.5) 지점
     */
    public static final PointF DEFAULT_ANCHOR = new PointF(0.5f, 0.5f);
}
