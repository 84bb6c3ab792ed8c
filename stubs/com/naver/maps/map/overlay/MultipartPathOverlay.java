// Stand-in for the Naver map SDK's MultipartPathOverlay: keeps the pattern image it is given.
package com.naver.maps.map.overlay;

public class MultipartPathOverlay {
    public OverlayImage patternImage;

    public void setPatternImage(OverlayImage image) {
        patternImage = image;
    }
}
