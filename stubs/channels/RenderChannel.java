// Stand-in for the flutter_pdfview render listener: reports the page count on its platform view's channel.
package channels;

public class RenderChannel {
    public final PdfPlatformView platformView;

    public RenderChannel(PdfPlatformView platformView) {
        this.platformView = platformView;
    }
}
