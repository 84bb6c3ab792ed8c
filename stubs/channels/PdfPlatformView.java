// Stand-in for the flutter_pdfview platform view: the channel it reports on.
package channels;

public class PdfPlatformView {
    public final MethodChannel channel;

    public PdfPlatformView(MethodChannel channel) {
        this.channel = channel;
    }
}
