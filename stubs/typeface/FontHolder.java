// Stand-in for AndroidX core's font request: the callback a loaded font goes to.
package typeface;

import fonts.FontCallback;

public class FontHolder {
    /** The FontCallback, or null. */
    public final Object callback;

    public FontHolder(FontCallback callback) {
        this.callback = callback;
    }
}
