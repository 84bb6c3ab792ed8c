// Stand-in for the flutter_pdfview page-error listener: reports page errors on its platform view's channel.
package channels;

public class ErrorRenderChannel {
    public final PdfPlatformView platformView;

    public ErrorRenderChannel(PdfPlatformView platformView) {
        this.platformView = platformView;
    }
}
