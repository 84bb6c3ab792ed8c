// Stand-in for the Tasks API's RuntimeExecutionException: a task's failure, thrown on reading its value.
package taskflow;

public class TaskException extends RuntimeException {
    public TaskException(Throwable cause) {
        super(cause);
    }
}
