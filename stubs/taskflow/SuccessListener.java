// Stand-in for the Tasks API's OnSuccessListener.
package taskflow;

public interface SuccessListener {
    void onSuccess(Object value);
}
