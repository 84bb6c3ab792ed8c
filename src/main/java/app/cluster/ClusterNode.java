package app.cluster;

import app.geometry.Bounds;

/**
 * 개별 아이템 또는 클러스터 그룹의 기본 추상 타입
 * <p>
 * {@link PointNode} — 개별 마커 (리프 노드: 더 이상 자식이 없음)
 * {@link ClusterGroup} — 자식 노드들을 묶은 클러스터
 * <p>
 * 각 노드는 존재하는 줌 범위({@link #minZoom}/{@link #maxZoom})를 기록한다
 */
public abstract class ClusterNode {
    public Object item;

    /**
     * 노드 ID
     */
    public final long id;

    /**
     * 이 노드가 존재하는 줌 범위
     * <p>
     * 현재 줌이 이 범위에 포함될 때에만 변경 사항을 전달
     */
    public int minZoom, maxZoom;

    public ClusterGroup parent;
    /**
     * Filled on first use by Clusterer.computeKey and Clusterer.remove and not refreshed there, so
     * later tile and cell lookups use that position.
     */
    public Bounds cachedCenter;

    public ClusterNode(long id) {
        this.id = id;
    }

    public abstract Bounds getCenter();

    public abstract int getLeafCount();

    public abstract ItemSnapshot snapshot();

    public abstract Object getItem();
}
