// Stand-in for the Naver map SDK's NaverMap: a renderer that keeps what it is given so it can be read back.
package com.naver.maps.map;

import channel.ResultCallback;

import com.naver.maps.geometry.LatLngBounds;

import java.util.Locale;

public class NaverMap {
    public final UiSettings c = new UiSettings();
    public final CameraEditor e = new CameraEditor();
    public final Indoor g = new Indoor();
    public boolean q = true;

    public double zoom;
    public double tilt;
    public double bearing;
    public LatLngBounds extent;
    /** The area shown on screen at the current camera. */
    public LatLngBounds contentBounds;
    public float minZoom;
    public float maxZoom = 21;
    public boolean indoor;
    public boolean buildings = true;
    public boolean traffic;
    public r_2 mapType = r_2.Basic;
    public Locale locale;
    public String styleId;
    public int scaleBarMargin;
    public final int[] contentPadding = new int[4];
    /** Redraws requested by d() and r(). */
    public int renders;

    /** Camera changes held until r() applies them. */
    public static final class CameraEditor {
        Double bearing;
        Double tilt;
        Double zoom;
        boolean extentSet;
        LatLngBounds extent;

        public void a(double bearing) {
            this.bearing = bearing;
        }

        public void c(LatLngBounds extent) {
            this.extent = extent;
            extentSet = true;
        }

        public void d(double tilt) {
            this.tilt = tilt;
        }

        public void f(double zoom) {
            this.zoom = zoom;
        }
    }

    /** Indoor-map switch held until r() applies it. */
    public static final class Indoor {
        Boolean enabled;

        public void c(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Applies the buildings flag q to the drawn layers. */
    public void d() {
        buildings = q;
        renders++;
    }

    /** Applies the pending camera and indoor changes. */
    public void r() {
        if (e.bearing != null) {
            bearing = e.bearing;
        }
        if (e.tilt != null) {
            tilt = e.tilt;
        }
        if (e.zoom != null) {
            zoom = e.zoom;
        }
        if (e.extentSet) {
            extent = e.extent;
        }
        if (g.enabled != null) {
            indoor = g.enabled;
        }
        e.bearing = e.tilt = e.zoom = null;
        e.extentSet = false;
        e.extent = null;
        g.enabled = null;
        renders++;
    }

    public void A(String styleId, ResultCallback callback) {
        this.styleId = styleId;
        if (callback != null) {
            callback.onResult(styleId);
        }
    }

    public void B(int margin) {
        scaleBarMargin = margin;
    }

    public void D(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void E(Locale locale) {
        this.locale = locale;
    }

    public void F(r_2 mapType) {
        this.mapType = mapType;
    }

    public void G(boolean traffic) {
        this.traffic = traffic;
    }

    public void H(float minZoom) {
        this.minZoom = minZoom;
    }

    public void I(float bearing) {
        this.bearing = bearing;
    }

    public void y(float zoom) {
        this.zoom = zoom;
    }

    public void z(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }
}
