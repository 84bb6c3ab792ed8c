// Stand-in for the Tasks API's continuation runner: applies a continuation to a finished task and completes the dependent one.
package taskflow;

public class ContinuationRunner implements SuccessListener, ErrorListener, CanceledListener {
    public final Continuation continuation;
    /** The dependent task that the continuation's outcome completes. */
    public final ResultTask dependent;

    public ContinuationRunner(Continuation continuation, ResultTask dependent) {
        this.continuation = continuation;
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
