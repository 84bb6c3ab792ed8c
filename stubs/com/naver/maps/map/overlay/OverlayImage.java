// Stand-in for the Naver map SDK's OverlayImage: an image for an overlay, known by its id.
package com.naver.maps.map.overlay;

public class OverlayImage {
    public final String id;

    public OverlayImage(String id) {
        this.id = id;
    }
}
