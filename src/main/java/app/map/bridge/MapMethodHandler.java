/*
 * Declares the setters a map bridge exposes, one per map option, each taking its argument as an
 * untyped Object that the implementation must cast and convert. NaverMapController is the
 * implementation shown; it applies each value to a NaverMap or to its UI settings.
 */
package app.map.bridge;

public interface MapMethodHandler {

    void setLogoAlignment(final Object logoAlignment);

    void setLocale(final Object locale);

    void setZoom(final Object zoom);

    void setStyle(final Object style);

    void setMinZoom(final Object minZoom);

    void setContentPadding(final Object padding);

    void setMaxZoom(final Object maxZoom);

    void setCompassMargin(final Object margin);

    /**
     * The implementation shown takes the argument and ignores it, so a caller can route an option
     * here when nothing should change.
     */
    void noop(final Object noop);

    void setIndoorEnabled(final Object enabled);

    void setLogoMarginScale(final Object scale);

    void setRotation(final Object bearing);

    void setScaleBarMargin(final Object margin);

    void setCompassEnabled(final Object enabled);

    void setCameraTilt(final Object tilt);

    void setUiPadding(final Object padding);

    void setScaleBarEnabled(final Object enabled);

    void setLocationButtonEnabled(final Object enabled);

    void setLogoMarginX(final Object logoMarginX);

    void setLogoMarginY(final Object logoMarginY);

    void setRotateGesturesEnabled(final Object enabled);

    void setBuildingsEnabled(final Object enabled);

    void setMapType(final Object mapType);

    void setTrafficEnabled(final Object enabled);

    void setScrollGesturesEnabled(final Object enabled);

    void setCameraZoom(final Object zoom);

    void setCameraBounds(final Object cameraBounds);

    void addEventListener(final Object type);

    void setCameraRotation(final Object bearing);

    void setZoomControlEnabled(final Object enabled);
}
