// Stand-in for the Naver map SDK's LocationOverlay: keeps what it is given so it can be read back.
package com.naver.maps.map.overlay;

public class LocationOverlay {
    public OverlayImage icon;
    public int iconWidth;
    public int iconHeight;
    public OverlayImage subIcon;
    public int subIconWidth;
    public int subIconHeight;

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setIconWidth(int width) {
        iconWidth = width;
    }

    public void setIconHeight(int height) {
        iconHeight = height;
    }

    public void setSubIcon(OverlayImage icon) {
        subIcon = icon;
    }

    public void setSubIconWidth(int width) {
        subIconWidth = width;
    }

    public void setSubIconHeight(int height) {
        subIconHeight = height;
    }
}
