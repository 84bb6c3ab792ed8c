/*
 * Applies map options that arrive as untyped values to a NaverMap, converting each Object to the
 * float, double, boolean, enum, gravity, locale or bounds the map expects. View options go
 * straight to map.uiSettings fields or setters. Camera and indoor changes are written to an editor
 * and then committed with applyPendingChanges in the same method. The ResultCallback given at
 * construction is used only by setStyle. Bad input ends in a ClassCastException, an
 * IllegalArgumentException or a failed null check, thrown back to the caller.
 */
package app.map.bridge;

import callbacks.CallbackAdapter;

import channel.ResultCallback;

import android.content.res.Resources;
import android.view.Gravity;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.UiSettings;
import com.naver.maps.map.MapType;

import java.util.Locale;
import java.util.Map;

import geo.LatLngConverter;

import models.EdgeInsets;
import models.LocaleTag;

import kotlin.jvm.internal.Intrinsics;

import converters.ArgumentConverter;

import dispatch.MainDispatcher;

public final class NaverMapController implements MapMethodHandler {

    /**
     * Every setter writes to this map; the constructor rejects null for it.
     */
    public final NaverMap map;

    /**
     * Passed to setCustomStyleId in setStyle; the constructor accepts null here without a check.
     */
    public final ResultCallback result;

    public NaverMapController(final NaverMap naverMap, final ResultCallback resultCallback) {
        Intrinsics.checkNotNullParameter(naverMap, "naverMap");
        this.map = naverMap;
        this.result = resultCallback;
    }

    @Override
    public void setLogoAlignment(final Object logoAlignment) {
        final UiSettings uiSettings = this.map.uiSettings;

        final int alignment;

        // Each accepted name maps to an intermediate code that selects a Gravity pair; for example
        // "rightTop" selects TOP | RIGHT. Any other string, including a differently cased one,
        // reaches default and throws. A null argument throws NullPointerException at the first
        // equals call.
        switch (logoAlignment.equals("leftBottom") ? 83 :
                logoAlignment.equals("rightBottom") ? 85 :
                        logoAlignment.equals("leftTop") ? 51 :
                                logoAlignment.equals("rightTop") ? 53 :
                                        -1) {
            case 51:
                alignment = Gravity.TOP | Gravity.LEFT;
                break;
            case 53:
                alignment = Gravity.TOP | Gravity.RIGHT;
                break;
            case 83:
                alignment = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 85:
                alignment = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                throw new IllegalArgumentException("Invalid logo align value");
        }

        uiSettings.setLogoGravity(alignment);
    }

    @Override
    public void setLocale(final Object locale) {
        // The argument must be a map; a missing languageCode entry becomes the string "null"
        // through String.valueOf rather than failing.
        final Map<String, ?> localeMap = (Map<String, ?>) locale;
        final String languageCode = String.valueOf(localeMap.get("languageCode"));

        final Object countryCode;
        // The language code "sys" yields a null tag, and map.setLocale then receives a null
        // Locale. Otherwise countryCode is optional: {languageCode: ko, countryCode: KR} gives
        // Locale("ko", "KR"), while {languageCode: ko} gives Locale("ko").
        final LocaleTag tag = languageCode.equals("sys") ? null : new LocaleTag(languageCode, (countryCode = localeMap.get("countryCode")) != null ? countryCode.toString() : null);

        final Locale localeJava = (tag == null) ? null : (tag.countryCode == null) ? new Locale(tag.languageCode) : new Locale(tag.languageCode, tag.countryCode);

        this.map.setLocale(localeJava);
    }

    @Override
    public void setZoom(final Object zoom) {
        // A Double is narrowed to float, and any other argument is cast to Float, so a boxed
        // Integer throws ClassCastException. setMinZoom, setMaxZoom, setRotation and the logo
        // margin and scale setters repeat this conversion.
        final float zoomFloat = (zoom instanceof Double) ? (float) ((double) ((Double) zoom)) : (float) zoom;
        this.map.setZoom(zoomFloat);
    }

    @Override
    public void setStyle(final Object style) {
        // A null style stays null rather than becoming the string "null", and the constructor's
        // callback is passed along with it.
        final String styleId = (style != null) ? style.toString() : null;
        final ResultCallback result = this.result;

        this.map.setCustomStyleId(styleId, result);
    }

    @Override
    public void setMinZoom(final Object minZoom) {
        final float minZoomFloat = (minZoom instanceof Double) ? (float) ((double) ((Double) minZoom)) : (float) minZoom;
        this.map.setMinZoom(minZoomFloat);
    }

    @Override
    public void setContentPadding(final Object padding) {
        // ArgumentConverter turns the argument into integer insets, which are applied in left,
        // top, right, bottom order.
        final EdgeInsets edgeInsets = ArgumentConverter.toEdgeInsets(padding);

        final int left = edgeInsets.left;
        final int top = edgeInsets.top;
        final int right = edgeInsets.right;
        final int bottom = edgeInsets.bottom;

        this.map.setContentPadding(left, top, right, bottom);
    }

    @Override
    public void setMaxZoom(final Object maxZoom) {
        final float maxZoomFloat = (maxZoom instanceof Double) ? (float) ((double) ((Double) maxZoom)) : (float) maxZoom;
        this.map.setMaxZoom(maxZoomFloat);
    }

    @Override
    public void setCompassMargin(final Object margin) {
        final UiSettings uiSettings = this.map.uiSettings;

        // Accepts Integer or Double. The value is scaled by the system display density to get
        // pixels; for example 8 at density 2.75 gives 22.0, which becomes 22.
        final double marginDouble = (margin instanceof Integer) ? (int) margin : (double) margin;
        final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

        // A zero density is treated as a failure, and a checked Exception is thrown without a
        // throws clause.
        if (displayDensity == 0.0F) {
            throw sneakyThrow(new Exception("getDisplayDensity Failed"));
        }

        final double marginValue = marginDouble * displayDensity;

        if (Double.isNaN(marginValue)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }

        // Values outside the int range are clamped to its ends instead of overflowing. Math.round
        // rounds halves up, so 2.5 becomes 3.
        final int marginInt = (marginValue > Integer.MAX_VALUE)
                ? Integer.MAX_VALUE
                : (marginValue < Integer.MIN_VALUE)
                        ? Integer.MIN_VALUE
                        : (int) Math.round(marginValue);

        uiSettings.compassMargin = marginInt;
    }

    @Override
    public void noop(final Object noop) {}

    @Override
    public void setIndoorEnabled(final Object enabled) {
        // The argument must be a Boolean: null throws NullPointerException when unboxed, and any
        // other type throws ClassCastException.
        final boolean enabledBoolean = (Boolean) enabled;
        final NaverMap naverMap = this.map;

        // The flag is written through indoorEditor and committed by applyPendingChanges in the
        // same call; the camera setters use the same two steps.
        naverMap.indoorEditor.setIndoorEnabled(enabledBoolean);
        naverMap.applyPendingChanges();
    }

    @Override
    public void setLogoMarginScale(final Object scale) {
        final UiSettings uiSettings = this.map.uiSettings;
        final float scaleFloat = (scale instanceof Double) ? (float) ((double) ((Double) scale)) : (float) scale;

        uiSettings.logoMarginScale = scaleFloat;
    }

    @Override
    public void setRotation(final Object bearing) {
        final float bearingFloat = (bearing instanceof Double) ? (float) ((double) ((Double) bearing)) : (float) bearing;

        this.map.setBearing(bearingFloat);
    }

    @Override
    public void setScaleBarMargin(final Object margin) {
        // Uses the same density scaling, NaN check and clamping as setCompassMargin, but passes
        // the result to map.setScaleBarMargin instead of writing a uiSettings field.
        final double marginDouble = (margin instanceof Integer) ? (int) margin : (double) margin;
        final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

        if (displayDensity == 0.0F) {
            throw sneakyThrow(new Exception("getDisplayDensity Failed"));
        }

        final double marginValue = marginDouble * displayDensity;

        if (Double.isNaN(marginValue)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }

        final int marginInt = (marginValue > Integer.MAX_VALUE)
                ? Integer.MAX_VALUE
                : (marginValue < Integer.MIN_VALUE)
                        ? Integer.MIN_VALUE
                        : (int) Math.round(marginValue);
        this.map.setScaleBarMargin(marginInt);
    }

    @Override
    public void setCompassEnabled(final Object enabled) {
        this.map.uiSettings.compassEnabled = (Boolean) enabled;
    }

    @Override
    public void setCameraTilt(final Object tilt) {
        // Unlike setZoom, the camera setters widen to double and accept Integer or Double; for
        // example Integer 45 becomes 45.0.
        final double tiltDouble = (tilt instanceof Integer) ? (int) tilt : (double) tilt;
        final NaverMap naverMap = this.map;

        naverMap.cameraEditor.setTilt(tiltDouble);
        naverMap.applyPendingChanges();
    }

    @Override
    public void setUiPadding(final Object padding) {
        final EdgeInsets edgeInsets = ArgumentConverter.toEdgeInsets(padding);
        final UiSettings uiSettings = this.map.uiSettings;

        uiSettings.setPadding(edgeInsets.left, edgeInsets.top, edgeInsets.right, edgeInsets.bottom);
    }

    @Override
    public void setScaleBarEnabled(final Object enabled) {
        this.map.uiSettings.scaleBarEnabled = (Boolean) enabled;
    }

    @Override
    public void setLocationButtonEnabled(final Object enabled) {
        this.map.uiSettings.locationButtonEnabled = (Boolean) enabled;
    }

    @Override
    public void setLogoMarginX(final Object logoMarginX) {
        final float logoMarginXFloat = (logoMarginX instanceof Double) ? (float) ((double) ((Double) logoMarginX)) : (float) logoMarginX;

        this.map.uiSettings.logoMarginX = logoMarginXFloat;
    }

    @Override
    public void setLogoMarginY(final Object logoMarginY) {
        final float logoMarginYFloat = (logoMarginY instanceof Double) ? (float) ((double) ((Double) logoMarginY)) : (float) logoMarginY;

        this.map.uiSettings.logoMarginY = logoMarginYFloat;
    }

    @Override
    public void setRotateGesturesEnabled(final Object enabled) {
        this.map.uiSettings.setRotateGesturesEnabled((Boolean) enabled);
    }

    @Override
    public void setBuildingsEnabled(final Object enabled) {
        final boolean enabledBoolean = (Boolean) enabled;
        final NaverMap naverMap = this.map;

        // Returning early means applyBuildings() runs only when the value actually changes.
        if (naverMap.buildingsEnabled == enabledBoolean) {
            return;
        }

        naverMap.buildingsEnabled = enabledBoolean;
        naverMap.applyBuildings();
    }

    @Override
    public void setMapType(final Object mapType) {
        // Unknown names fall back to MapType.None instead of throwing, unlike setLogoAlignment.
        final MapType mapTypeValue =
                mapType.equals("basic") ? MapType.Basic
                        : mapType.equals("hybrid") ? MapType.Hybrid
                        : mapType.equals("naviHybrid") ? MapType.NaviHybrid
                        : mapType.equals("navi") ? MapType.Navi
                        : mapType.equals("satellite") ? MapType.Satellite
                        : mapType.equals("terrain") ? MapType.Terrain
                        : MapType.None;

        this.map.setMapType(mapTypeValue);
    }

    @Override
    public void setTrafficEnabled(final Object enabled) {
        final boolean enabledBoolean = (Boolean) enabled;

        this.map.setTrafficEnabled(enabledBoolean);
    }

    @Override
    public void setScrollGesturesEnabled(final Object enabled) {
        this.map.uiSettings.scrollGesturesEnabled = (Boolean) enabled;
    }

    @Override
    public void setCameraZoom(final Object zoom) {
        // Writes the zoom through cameraEditor; setZoom instead calls map.setZoom with a float.
        final double zoomDouble = (zoom instanceof Integer) ? (int) zoom : (double) zoom;
        final NaverMap naverMap = this.map;

        naverMap.cameraEditor.setZoom(zoomDouble);
        naverMap.applyPendingChanges();
    }

    @Override
    public void setCameraBounds(final Object cameraBounds) {
        final LatLngBounds latLngBounds;
        // A null argument passes a null extent to the editor. Otherwise both southWest and
        // northEast must be present, or checkNotNull throws, and LatLngConverter converts each of
        // them.
        if (cameraBounds != null) {
            final Map<?, ?> boundsMap = (Map<?, ?>) cameraBounds;
            final Object southWestValue = boundsMap.get("southWest");
            Intrinsics.checkNotNull(southWestValue);
            final LatLng southWest = LatLngConverter.toLatLng(southWestValue);
            final Object northEastValue = boundsMap.get("northEast");
            Intrinsics.checkNotNull(northEastValue);
            final LatLng northEast = LatLngConverter.toLatLng(northEastValue);
            latLngBounds = new LatLngBounds(southWest, northEast);
        } else {
            latLngBounds = null;
        }

        final NaverMap naverMap = this.map;

        naverMap.cameraEditor.setExtent(latLngBounds);
        naverMap.applyPendingChanges();
    }

    @Override
    public void addEventListener(final Object type) {
        final MainDispatcher mainDispatcher = MainDispatcher.INSTANCE;

        // The argument selects a registration through MapEventRegistration.forType, and a
        // CallbackAdapter built from this controller and the constant 3 is added to it.
        MapEventRegistration.forType(type).add(new CallbackAdapter(this, 3));
    }

    @Override
    public void setCameraRotation(final Object bearing) {
        // Integer or Double is widened to double and committed as the camera bearing; setRotation
        // instead calls map.setBearing with a float.
        final double bearingDouble = (bearing instanceof Integer) ? (int) bearing : (double) bearing;
        final NaverMap naverMap = this.map;

        naverMap.cameraEditor.setBearing(bearingDouble);
        naverMap.applyPendingChanges();
    }

    @Override
    public void setZoomControlEnabled(final Object enabled) {
        this.map.uiSettings.zoomControlEnabled = (Boolean) enabled;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the original Throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
