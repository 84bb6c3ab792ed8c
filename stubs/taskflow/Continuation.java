// Stand-in for the Tasks API's Continuation.
package taskflow;

public interface Continuation {
    Object apply(TaskResult task) throws Exception;
}
