// Stand-in for the Naver map SDK's Marker overlay: keeps what it is given so it can be read back.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public class Marker {
    public LatLng position;
    public NaverMap map;
    public OverlayImage icon;
    public String captionText;
    public float captionTextSize;
    public int captionColor;
    public int captionHaloColor;
    public double captionMinZoom;
    public double captionMaxZoom;
    public int captionRequestedWidth;
    public String subCaptionText;
    public float subCaptionTextSize;
    public int subCaptionColor;
    public int subCaptionHaloColor;
    public double subCaptionMinZoom;
    public double subCaptionMaxZoom;
    public int subCaptionRequestedWidth;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setMap(NaverMap map) {
        this.map = map;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setCaptionText(String text) {
        captionText = text;
    }

    public void setCaptionTextSize(float size) {
        captionTextSize = size;
    }

    public void setCaptionColor(int color) {
        captionColor = color;
    }

    public void setCaptionHaloColor(int color) {
        captionHaloColor = color;
    }

    public void setCaptionMinZoom(double zoom) {
        captionMinZoom = zoom;
    }

    public void setCaptionMaxZoom(double zoom) {
        captionMaxZoom = zoom;
    }

    public void setCaptionRequestedWidth(int width) {
        captionRequestedWidth = width;
    }

    public void setSubCaptionText(String text) {
        subCaptionText = text;
    }

    public void setSubCaptionTextSize(float size) {
        subCaptionTextSize = size;
    }

    public void setSubCaptionColor(int color) {
        subCaptionColor = color;
    }

    public void setSubCaptionHaloColor(int color) {
        subCaptionHaloColor = color;
    }

    public void setSubCaptionMinZoom(double zoom) {
        subCaptionMinZoom = zoom;
    }

    public void setSubCaptionMaxZoom(double zoom) {
        subCaptionMaxZoom = zoom;
    }

    public void setSubCaptionRequestedWidth(int width) {
        subCaptionRequestedWidth = width;
    }
}
