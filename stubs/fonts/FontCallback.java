// Stand-in for AndroidX core's ResourcesCompat.FontCallback.
package fonts;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
