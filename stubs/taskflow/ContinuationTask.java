// Stand-in for the Tasks API's listener deliveries and success continuation: a listener with its lock, or a continuation with its dependent task.
package taskflow;

public class ContinuationTask implements SuccessListener, ErrorListener, CanceledListener {
    /** The ValueContinuation to apply, or for a listener delivery only the lock. */
    public final Object continuation;
    /** The listener a delivery calls. */
    public final Object listener;
    /** The task the continuation completes. */
    public final ResultTask dependent;

    public ContinuationTask(Object continuation, Object listener, ResultTask dependent) {
        this.continuation = continuation;
        this.listener = listener;
        this.dependent = dependent;
    }

    @Override
    public void onSuccess(Object value) {
        dependent.setResult(value);
    }

    @Override
    public void onError(Exception e) {
        dependent.setException(e);
    }

    @Override
    public void cancel() {
        dependent.cancel();
    }
}
