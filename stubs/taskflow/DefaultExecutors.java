// Stand-in for the Tasks API's TaskExecutors.
package taskflow;

import threads.InlineExecutor;

public final class DefaultExecutors {
    /**
     * Runs tasks inline, unlike TaskExecutors.MAIN_THREAD, which posts to the main thread.
     */
    public static final InlineExecutor executor = new InlineExecutor();
}
