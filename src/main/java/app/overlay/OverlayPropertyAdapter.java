package app.overlay;

import A3.p_2;

import S3.o_2;

import com.naver.maps.map.overlay.GroundOverlay;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.MultipartPathOverlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;

import g4.i_2;

import s4.l_2;

// One bound callable reference per case id; the case id selects the target call.
public final class OverlayPropertyAdapter extends t4.f_2 implements l_2 {
    public final int caseId;

    public OverlayPropertyAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int options, int caseId) {
        super(arity, receiver, owner, name, signature, flags, options);
        this.caseId = caseId;
    }

    @Override
    public final Object j(Object p0) {
        // The receiver f is cast per case, so a case id paired with the wrong receiver type fails
        // with ClassCastException.
        switch (this.caseId) {
            case 0:
                Exception exc = (Exception) p0;
                t4.g_2.e(exc, "p0");
                o_2 methodResult = (o_2) this.f;
                String message = exc.getMessage();
                // A null exception message is reported as "unknownError".
                methodResult.c(message == null ? "unknownError" : message, exc.getStackTrace().toString(), null);
                return i_2.a;
            case 1:
                ((o_2) this.f).a(p0);
                return i_2.a;
            case 2:
                t4.g_2.e(p0, "p0");
                ((Marker) this.f).setCaptionText((String) p0);
                return i_2.a;
            case 3:
                ((Marker) this.f).setCaptionTextSize(((Number) p0).floatValue());
                return i_2.a;
            case 4:
                ((Marker) this.f).setCaptionColor(((Number) p0).intValue());
                return i_2.a;
            case 5:
                ((Marker) this.f).setCaptionHaloColor(((Number) p0).intValue());
                return i_2.a;
            case 6:
                ((Marker) this.f).setCaptionMinZoom(((Number) p0).doubleValue());
                return i_2.a;
            case 7:
                ((Marker) this.f).setCaptionMaxZoom(((Number) p0).doubleValue());
                return i_2.a;
            case 8:
                ((Marker) this.f).setCaptionRequestedWidth(((Number) p0).intValue());
                return i_2.a;
            case 9:
                t4.g_2.e(p0, "p0");
                ((LocationOverlay) this.f).setIcon((OverlayImage) p0);
                return i_2.a;
            case 10:
                t4.g_2.e(p0, "p0");
                ((Marker) this.f).setIcon((OverlayImage) p0);
                return i_2.a;
            case 11:
                ((LocationOverlay) this.f).setIconWidth(((Number) p0).intValue());
                return i_2.a;
            case 12:
                ((LocationOverlay) this.f).setIconHeight(((Number) p0).intValue());
                return i_2.a;
            case 13:
                t4.g_2.e(p0, "p0");
                ((GroundOverlay) this.f).setImage((OverlayImage) p0);
                return i_2.a;
            case 14:
                t4.g_2.e(p0, "p0");
                // Cases 14 and 27 set nothing. They null-check the receiver through getClass and
                // return the converted argument instead of i_2.a.
                this.f.getClass();
                return y3.a_2.a(p0);
            case 15:
                ((PathOverlay) this.f).setPatternImage((OverlayImage) p0);
                return i_2.a;
            case 16:
                ((MultipartPathOverlay) this.f).setPatternImage((OverlayImage) p0);
                return i_2.a;
            case 17:
                t4.g_2.e(p0, "p0");
                ((Marker) this.f).setSubCaptionText((String) p0);
                return i_2.a;
            case 18:
                ((Marker) this.f).setSubCaptionTextSize(((Number) p0).floatValue());
                return i_2.a;
            case 19:
                ((Marker) this.f).setSubCaptionColor(((Number) p0).intValue());
                return i_2.a;
            case 20:
                ((Marker) this.f).setSubCaptionHaloColor(((Number) p0).intValue());
                return i_2.a;
            case 21:
                ((Marker) this.f).setSubCaptionMinZoom(((Number) p0).doubleValue());
                return i_2.a;
            case 22:
                ((Marker) this.f).setSubCaptionMaxZoom(((Number) p0).doubleValue());
                return i_2.a;
            case 23:
                ((Marker) this.f).setSubCaptionRequestedWidth(((Number) p0).intValue());
                return i_2.a;
            case 24:
                ((LocationOverlay) this.f).setSubIcon((OverlayImage) p0);
                return i_2.a;
            case 25:
                ((LocationOverlay) this.f).setSubIconWidth(((Number) p0).intValue());
                return i_2.a;
            case 26:
                ((LocationOverlay) this.f).setSubIconHeight(((Number) p0).intValue());
                return i_2.a;
            case 27:
                t4.g_2.e(p0, "p0");
                this.f.getClass();
                return p_2.a(p0);
            case 28:
                ((o_2) this.f).a(p0);
                return i_2.a;
            // Case 1, case 28 and any unlisted id all pass the argument straight to a on the o_2
            // receiver.
            default:
                ((o_2) this.f).a(p0);
                return i_2.a;
        }
    }
}
