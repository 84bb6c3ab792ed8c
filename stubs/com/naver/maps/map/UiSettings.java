// Stand-in for the Naver map SDK's UiSettings: keeps the map's UI options so they can be read back.
package com.naver.maps.map;

public class UiSettings {
    public boolean rotateGesturesEnabled;
    public int logoGravity;
    public int compassMargin;
    public boolean compassEnabled;
    public boolean zoomControlEnabled;
    public boolean scrollGesturesEnabled;
    public boolean locationButtonEnabled;
    public boolean scaleBarEnabled;
    public float logoMarginScale;
    public float logoMarginY;
    public float logoMarginX;
    public final int[] padding = new int[4];

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public void setLogoGravity(int logoGravity) {
        this.logoGravity = logoGravity;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }
}
