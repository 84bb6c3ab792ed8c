// Stand-in for Play services' ResultCallback, handed in by the caller.
package app.dispatch;

public interface ResultCallback {
    void onResult(Object result);
}
