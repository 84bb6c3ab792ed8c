// Stand-in for the Tasks API's OnCompleteListener.
package taskflow;

public interface ResultDispatcher {
    void dispatch(TaskResult task);
}
