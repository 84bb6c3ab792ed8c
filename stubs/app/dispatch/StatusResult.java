// Stand-in for a Play services pending result's outcome: the result, if any.
package app.dispatch;

public class StatusResult {
    public final Object result;

    public StatusResult(Object result) {
        this.result = result;
    }
}
