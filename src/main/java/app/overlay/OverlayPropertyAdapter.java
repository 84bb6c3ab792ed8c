/*
 * Adapts one-argument calls into either a reply on a MethodResult or a property setter on a map
 * overlay, chosen by caseId. Arguments arrive as plain Object, so each case casts them itself.
 * Numeric setters go through Number, so any boxed number works, while text and image setters cast
 * directly. Most cases return Unit, but cases 14 and 27 return a converted value. The receiver and
 * reference metadata live in the FunctionReferenceImpl base, and only caseId is kept here.
 */
package app.overlay;

import methodchannel.MethodResult;

import com.naver.maps.map.overlay.GroundOverlay;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.MultipartPathOverlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;

import converters.ArgumentConverter;

import geo.LatLngConverter;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// One bound callable reference per case id; the case id selects the target call.
public final class OverlayPropertyAdapter extends FunctionReferenceImpl implements Function1 {
    /**
     * Fixed at construction. Ids 0 to 28 have their own branch, and any other value falls to
     * default.
     */
    public final int caseId;

    /**
     * The first six arguments go to the FunctionReferenceImpl base, which holds the receiver that
     * invoke reads.
     */
    public OverlayPropertyAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int options, int caseId) {
        super(arity, receiver, owner, name, signature, flags);
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object p0) {
        // The receiver is cast per case, so a case id paired with the wrong receiver type fails
        // with ClassCastException.
        switch (this.caseId) {
            case 0:
                // Turns a failure into an error reply. An exception with no message gets the code
                // unknownError, and the details are the stack frames rendered by Arrays.toString,
                // in the form [A.b(A.java:1), C.d(C.java:2)].
                Exception exc = (Exception) p0;
                Intrinsics.checkNotNullParameter(exc, "p0");
                MethodResult methodResult = (MethodResult) this.receiver;
                String message = exc.getMessage();
                methodResult.error(message == null ? "unknownError" : message, Arrays.toString(exc.getStackTrace()), null);
                return Unit.INSTANCE;
            case 1:
                ((MethodResult) this.receiver).success(p0);
                return Unit.INSTANCE;
            case 2:
                // Text cases reject null up front, but a non-String argument still fails at the
                // cast.
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((Marker) this.receiver).setCaptionText((String) p0);
                return Unit.INSTANCE;
            case 3:
                ((Marker) this.receiver).setCaptionTextSize(((Number) p0).floatValue());
                return Unit.INSTANCE;
            case 4:
                ((Marker) this.receiver).setCaptionColor(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 5:
                ((Marker) this.receiver).setCaptionHaloColor(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 6:
                ((Marker) this.receiver).setCaptionMinZoom(((Number) p0).doubleValue());
                return Unit.INSTANCE;
            case 7:
                ((Marker) this.receiver).setCaptionMaxZoom(((Number) p0).doubleValue());
                return Unit.INSTANCE;
            case 8:
                ((Marker) this.receiver).setCaptionRequestedWidth(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 9:
                // Image cases 9, 10 and 13 check for null before casting to OverlayImage.
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((LocationOverlay) this.receiver).setIcon((OverlayImage) p0);
                return Unit.INSTANCE;
            case 10:
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((Marker) this.receiver).setIcon((OverlayImage) p0);
                return Unit.INSTANCE;
            case 11:
                ((LocationOverlay) this.receiver).setIconWidth(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 12:
                ((LocationOverlay) this.receiver).setIconHeight(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 13:
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((GroundOverlay) this.receiver).setImage((OverlayImage) p0);
                return Unit.INSTANCE;
            case 14:
                Intrinsics.checkNotNullParameter(p0, "p0");
                // Cases 14 and 27 set nothing. They null-check the receiver through getClass and
                // return the converted argument instead of Unit.INSTANCE.
                this.receiver.getClass();
                // The LatLng built from the argument is the result, so a caller must use the
                // return value rather than expect a change on the receiver.
                return LatLngConverter.toLatLng(p0);
            case 15:
                ((PathOverlay) this.receiver).setPatternImage((OverlayImage) p0);
                return Unit.INSTANCE;
            case 16:
                ((MultipartPathOverlay) this.receiver).setPatternImage((OverlayImage) p0);
                return Unit.INSTANCE;
            case 17:
                Intrinsics.checkNotNullParameter(p0, "p0");
                ((Marker) this.receiver).setSubCaptionText((String) p0);
                return Unit.INSTANCE;
            case 18:
                ((Marker) this.receiver).setSubCaptionTextSize(((Number) p0).floatValue());
                return Unit.INSTANCE;
            case 19:
                ((Marker) this.receiver).setSubCaptionColor(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 20:
                ((Marker) this.receiver).setSubCaptionHaloColor(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 21:
                ((Marker) this.receiver).setSubCaptionMinZoom(((Number) p0).doubleValue());
                return Unit.INSTANCE;
            case 22:
                ((Marker) this.receiver).setSubCaptionMaxZoom(((Number) p0).doubleValue());
                return Unit.INSTANCE;
            case 23:
                ((Marker) this.receiver).setSubCaptionRequestedWidth(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 24:
                ((LocationOverlay) this.receiver).setSubIcon((OverlayImage) p0);
                return Unit.INSTANCE;
            // Sub icon sizes use the same int truncation as cases 11 and 12.
            case 25:
                ((LocationOverlay) this.receiver).setSubIconWidth(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 26:
                ((LocationOverlay) this.receiver).setSubIconHeight(((Number) p0).intValue());
                return Unit.INSTANCE;
            case 27:
                Intrinsics.checkNotNullParameter(p0, "p0");
                this.receiver.getClass();
                return ArgumentConverter.toEdgeInsets(p0);
            case 28:
                ((MethodResult) this.receiver).success(p0);
                return Unit.INSTANCE;
            // Case 1, case 28 and any unlisted id all pass the argument straight to success on the
            // MethodResult receiver.
            default:
                ((MethodResult) this.receiver).success(p0);
                return Unit.INSTANCE;
        }
    }
}
