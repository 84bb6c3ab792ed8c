/*
 * A leaf of the cluster tree for one located item in a ClusterKey category. Its center is fixed at
 * construction and its leaf count is always 1.
 */
package app.cluster;

import app.geometry.Bounds;

import com.naver.maps.geometry.LatLng;

/**
 * 개별 아이템
 */
public final class PointNode extends ClusterNode {

    public final ClusterKey category;
    public final Bounds projected;
    public final LatLng latLng;

    public PointNode(final long id, final ClusterKey category, final LatLng latLng) {
        super(id);
        this.category = category;
        // 구면 메르카토르 투영 좌표
        this.projected = new Bounds(
                Math.toRadians(latLng.longitude * 6.378137E06),
                Math.log(Math.tan(Math.toRadians(latLng.latitude + 90.0) / 2.0)) * 6.378137E06
        );
        this.latLng = latLng;
    }

    @Override
    public ItemSnapshot snapshot() {
        final Object item = this.item;
        final int minZoom = this.minZoom;
        final int maxZoom = this.maxZoom;
        final ClusterKey category = this.category;
        final long id = this.id;
        final Bounds projected = this.projected;
        final LatLng latLng = this.latLng;
        return new PointSnapshot(
                id,
                item,
                projected,
                latLng,
                minZoom,
                maxZoom,
                category
        );
    }

    @Override
    public Bounds getCenter() {
        // The projected point is returned as the center, so a group's mean is taken over these
        // values.
        return projected;
    }

    @Override
    public int getLeafCount() {
        return 1;
    }

    @Override
    public Object getItem() {
        return item;
    }
}
