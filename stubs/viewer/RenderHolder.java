// Stand-in for the PDF view's rendering handler: the view its rendered pages go to.
package viewer;

public class RenderHolder {
    public final RenderView view;

    public RenderHolder(RenderView view) {
        this.view = view;
    }
}
