// Stand-in for the Tasks API's OnFailureListener.
package taskflow;

public interface ErrorListener {
    void onError(Exception e);
}
