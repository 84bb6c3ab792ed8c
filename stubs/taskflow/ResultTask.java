// Stand-in for the Play services Tasks API's TaskCompletionSource and its Task: completes once, then runs its listeners.
package taskflow;

import app.dispatch.DispatchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class ResultTask implements TaskResult {
    public boolean cancelled;
    private boolean complete;
    private Object value;
    private Exception error;
    private final List<Runnable> waiting = new ArrayList<>();

    /** Runs callable on executor; the task returned completes with its outcome. */
    public static ResultTask call(Executor executor, Callable<?> callable) {
        ResultTask task = new ResultTask();
        executor.execute(new DispatchTask(callable, task, 22));
        return task;
    }

    public void setResult(Object result) {
        complete(result, null, false);
    }

    public void setException(Exception e) {
        complete(null, e, false);
    }

    public void cancel() {
        complete(null, null, true);
    }

    private void complete(Object result, Exception e, boolean cancel) {
        List<Runnable> ready;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            value = result;
            error = e;
            cancelled = cancel;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        ready.forEach(Runnable::run);
    }

    /** Runs action once this task has completed, at once if it has. */
    private void whenComplete(Runnable action) {
        synchronized (this) {
            if (!complete) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }

    @Override
    public Object getValue() {
        // Before completion this stub gives null, while the Tasks API throws IllegalStateException
        // for a task that is not yet complete.
        if (cancelled) {
            throw new CancellationException("Task was cancelled");
        }
        if (error != null) {
            throw new TaskException(error);
        }
        return value;
    }

    @Override
    public Exception getError() {
        return error;
    }

    public void addOnCompleteListener(Executor executor, ResultDispatcher listener) {
        deliver(executor, listener, 18);
    }

    @Override
    public void addOnFailureListener(Executor executor, ErrorListener listener) {
        deliver(executor, listener, 19);
    }

    @Override
    public void addOnSuccessListener(Executor executor, SuccessListener listener) {
        deliver(executor, listener, 20);
    }

    @Override
    public void addOnCanceledListener(Executor executor, CanceledListener listener) {
        whenComplete(() -> {
            if (cancelled) {
                executor.execute(listener::cancel);
            }
        });
    }

    /** Hands the outcome to listener as kind 18 (any outcome), 19 (a failure) or 20 (a value). */
    private void deliver(Executor executor, Object listener, int kind) {
        whenComplete(() -> {
            boolean failed = error != null;
            if (kind == 18 || kind == 19 && failed || kind == 20 && !failed && !cancelled) {
                executor.execute(new DispatchTask(new ContinuationTask(new Object(), listener, null), this, kind));
            }
        });
    }

    /** A task completed with what continuation makes of this one (kind 16). */
    public ResultTask continueWith(Executor executor, Continuation continuation) {
        return chain(executor, continuation, 16);
    }

    /** A task completed like the task that continuation returns (kind 17). */
    public ResultTask continueWithTask(Executor executor, Continuation continuation) {
        return chain(executor, continuation, 17);
    }

    private ResultTask chain(Executor executor, Continuation continuation, int kind) {
        ContinuationRunner runner = new ContinuationRunner(continuation, new ResultTask());
        whenComplete(() -> executor.execute(new DispatchTask(runner, this, kind)));
        return runner.dependent;
    }

    /** A task completed like the one continuation makes of this task's value (kind 21). */
    public ResultTask onSuccessTask(Executor executor, ValueContinuation continuation) {
        ContinuationTask next = new ContinuationTask(continuation, null, new ResultTask());
        whenComplete(() -> {
            // Cancellation and failure reach the dependent task on the completing thread here,
            // while the Tasks API passes every outcome through executor.
            if (cancelled) {
                next.cancel();
            } else if (error != null) {
                next.onError(error);
            } else {
                executor.execute(new DispatchTask(next, this, 21));
            }
        });
        return next.dependent;
    }
}
