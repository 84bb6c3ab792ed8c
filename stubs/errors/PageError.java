// Stand-in for the PDF view's PageRenderingException: a page that failed to render, with the failure as cause.
package errors;

public class PageError extends Exception {
    public final int page;

    public PageError(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }
}
