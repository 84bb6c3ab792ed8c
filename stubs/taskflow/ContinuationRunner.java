// Stand-in for the Tasks API's continuation runner: applies a continuation to a finished task and completes the dependent one.
package taskflow;

public class ContinuationRunner implements SuccessListener, ErrorListener, CanceledListener {
    public final Continuation continuation;
    /** The dependent task that the continuation's outcome completes. */
    public final ResultTask source;

    public ContinuationRunner(Continuation continuation, ResultTask source) {
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public void onSuccess(Object value) {
        source.setResult(value);
    }

    @Override
    public void onError(Exception e) {
        source.setException(e);
    }

    @Override
    public void cancel() {
        source.cancel();
    }
}
