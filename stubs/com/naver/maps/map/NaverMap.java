// Stand-in for the Naver map SDK's NaverMap: a renderer that keeps what it is given so it can be read back.
package com.naver.maps.map;

import channel.ResultCallback;

import com.naver.maps.geometry.LatLngBounds;

import java.util.Locale;

public class NaverMap {
    public final UiSettings uiSettings = new UiSettings();
    public final CameraEditor cameraEditor = new CameraEditor();
    public final Indoor indoorEditor = new Indoor();
    public boolean buildingsEnabled = true;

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
    public MapType mapType = MapType.Basic;
    public Locale locale;
    public String styleId;
    public int scaleBarMargin;
    public final int[] contentPadding = new int[4];
    /** Redraws requested by applyBuildings() and applyPendingChanges(). */
    public int renders;

    /** Camera changes held until applyPendingChanges() applies them. */
    public static final class CameraEditor {
        Double bearing;
        Double tilt;
        Double zoom;
        boolean extentSet;
        LatLngBounds extent;

        public void setBearing(double bearing) {
            this.bearing = bearing;
        }

        public void setExtent(LatLngBounds extent) {
            this.extent = extent;
            extentSet = true;
        }

        public void setTilt(double tilt) {
            this.tilt = tilt;
        }

        public void setZoom(double zoom) {
            this.zoom = zoom;
        }
    }

    /** Indoor-map switch held until applyPendingChanges() applies it. */
    public static final class Indoor {
        Boolean enabled;

        public void setIndoorEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Applies the buildings flag buildingsEnabled to the drawn layers. */
    public void applyBuildings() {
        buildings = buildingsEnabled;
        renders++;
    }

    /** Applies the pending camera and indoor changes. */
    public void applyPendingChanges() {
        if (cameraEditor.bearing != null) {
            bearing = cameraEditor.bearing;
        }
        if (cameraEditor.tilt != null) {
            tilt = cameraEditor.tilt;
        }
        if (cameraEditor.zoom != null) {
            zoom = cameraEditor.zoom;
        }
        if (cameraEditor.extentSet) {
            extent = cameraEditor.extent;
        }
        if (indoorEditor.enabled != null) {
            indoor = indoorEditor.enabled;
        }
        cameraEditor.bearing = cameraEditor.tilt = cameraEditor.zoom = null;
        cameraEditor.extentSet = false;
        cameraEditor.extent = null;
        indoorEditor.enabled = null;
        renders++;
    }

    public void setCustomStyleId(String styleId, ResultCallback callback) {
        this.styleId = styleId;
        if (callback != null) {
            callback.onResult(styleId);
        }
    }

    public void setScaleBarMargin(int margin) {
        scaleBarMargin = margin;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean traffic) {
        this.traffic = traffic;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }
}
