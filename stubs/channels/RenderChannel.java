// Stand-in for the flutter_pdfview render listener: reports the page count on its platform view's channel.
package channels;

public class RenderChannel {
    public final PdfPlatformView methodChannel;

    public RenderChannel(PdfPlatformView methodChannel) {
        this.methodChannel = methodChannel;
    }
}
