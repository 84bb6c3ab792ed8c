// Stand-in for the PDF view's listener slots: the render and page-error listeners, either may be null.
package rendering;

public class PageState {
    public Object renderChannel;
    public Object errorChannel;
}
