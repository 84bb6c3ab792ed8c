// Stand-in for the Tasks API's OnCanceledListener.
package taskflow;

public interface CanceledListener {
    void cancel();
}
