// Stand-in for the Naver map SDK's GroundOverlay: keeps the image it is given.
package com.naver.maps.map.overlay;

public class GroundOverlay {
    public OverlayImage image;

    public void setImage(OverlayImage image) {
        this.image = image;
    }
}
