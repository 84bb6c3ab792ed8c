// Stand-in for the Naver map SDK's UiSettings: keeps the map's UI options so they can be read back.
package com.naver.maps.map;

public class UiSettings {
    public boolean a;
    public int b;
    public int c;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean g;
    public boolean h;
    public float i;
    public float j;
    public float k;
    public final int[] padding = new int[4];

    public void a(boolean rotateGesturesEnabled) {
        a = rotateGesturesEnabled;
    }

    public void b(int logoGravity) {
        b = logoGravity;
    }

    public void c(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }
}
