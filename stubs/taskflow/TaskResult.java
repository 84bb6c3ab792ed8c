// Stand-in for the Play services Tasks API's Task: the outcome of work, read once it has completed.
package taskflow;

import java.util.concurrent.Executor;

public interface TaskResult {
    /** The value; throws TaskException wrapping the failure, or CancellationException. */
    Object getValue();

    /** The failure, or null. */
    Exception getError();

    void addOnSuccessListener(Executor executor, SuccessListener listener);

    void addOnFailureListener(Executor executor, ErrorListener listener);

    void addOnCanceledListener(Executor executor, CanceledListener listener);
}
