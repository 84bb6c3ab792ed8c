/*
 * Unwraps the Runnable held in the target DispatchTask's payload and runs it; the casts fail with
 * ClassCastException for any other target or payload.
 */
package app.dispatch;

/**
 * Kind 8: runs the callback carried by a DispatchTask of kind 23 on the holder's handler, after
 * the clustering work queued before it.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTask(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Runnable) ((DispatchTask) target).payload).run();
    }
}
