// Stand-in for the coroutine Job of a constraint watch: cancelling it ends the watch.
package jobs;

public class ListenerHandle {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
