/*
 * Tests the dispatch task types: result tasks with their continuations, listeners and callable
 * factory, a guard that lets one action at a time reach an executor, and a serial executor that
 * drains a queue through one worker. Work runs either on INLINE, so callbacks fire inside
 * setResult or execute and assertions can follow at once, or is parked in submitted, so the test
 * decides when a worker runs. Callbacks write to seen, and the assertions check its order.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import guards.TaskGuard;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.junit.Test;
import sequential.SerialExecutor;
import taskflow.ResultTask;
import taskflow.TaskException;
import taskflow.TaskResult;

public class TaskKindsTest {
    /**
     * Runs each command on the calling thread before execute returns.
     */
    private static final Executor INLINE = Runnable::run;
    /**
     * Holds the runnables handed to a capturing executor; nothing in it runs until a test removes
     * it and runs it.
     */
    private final List<Runnable> submitted = new ArrayList<>();
    /**
     * Starts empty in every test, since JUnit builds a new instance for each test method.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Returns a task that is already complete, so a continuation that returns it finishes the
     * chain at once.
     */
    private static ResultTask done(Object value) {
        ResultTask task = new ResultTask();
        task.setResult(value);
        return task;
    }

    @Test
    public void continuationsAndListenersCarryTheValue() {
        ResultTask source = new ResultTask();
        // 21 is doubled to 42 by continueWith, then onSuccessTask appends "!" to give "42!"; both
        // stages run only when source is completed further down.
        ResultTask chained = source.continueWith(INLINE, t -> (Integer) t.getValue() * 2)
                .onSuccessTask(INLINE, v -> done(v + "!"));
        // Listeners added before completion fire in the order they were added: the success
        // listener gets "42!", then the complete listener gets the task itself, so the comparison
        // yields true.
        chained.addOnSuccessListener(INLINE, seen::add);
        chained.addOnCompleteListener(INLINE, t -> seen.add(t == chained));
        source.setResult(21);
        assertEquals(List.of("42!", true), seen);
    }

    @Test
    public void failuresAndCancellationReachTheDependentTask() {
        IOException io = new IOException("disk");
        ResultTask failed = new ResultTask();
        failed.setException(io);
        // A TaskException from reading a failed source is unwrapped to its cause (16, 17).
        assertSame(io, failed.continueWith(INLINE, TaskResult::getValue).getError());
        assertSame(io, failed.continueWithTask(INLINE, TaskResult::getValue).getError());
        // A cancelled source cancels the dependent task (16).
        ResultTask cancelled = new ResultTask();
        cancelled.cancel();
        assertTrue(cancelled.continueWith(INLINE, t -> 1).cancelled);
        // A continuation returning no task fails it (17, 21); a returned task is followed (17).
        ResultTask ok = done(1);
        assertEquals("Continuation returned null", ok.continueWithTask(INLINE, t -> null).getError().getMessage());
        assertEquals("Continuation returned null", ok.onSuccessTask(INLINE, v -> null).getError().getMessage());
        ResultTask later = new ResultTask();
        ResultTask followed = ok.continueWithTask(INLINE, t -> later);
        // later is completed only after continueWithTask has returned it, so followed stays
        // pending until then and takes later's error.
        later.setException(io);
        assertSame(io, followed.getError());
        // 21: a CancellationException cancels; a TaskException without an Exception cause fails as is.
        assertTrue(ok.onSuccessTask(INLINE, v -> {
            throw new CancellationException();
        }).cancelled);
        TaskException wrapped = new TaskException(new AssertionError());
        assertSame(wrapped, ok.onSuccessTask(INLINE, v -> {
            throw wrapped;
        }).getError());
    }

    @Test
    public void listenersAndCallablesGetTheirOutcome() {
        IOException io = new IOException();
        ResultTask task = new ResultTask();
        task.addOnSuccessListener(INLINE, v -> seen.add("value"));
        task.addOnFailureListener(INLINE, seen::add);
        // On failure the success listener never runs; the failure listener and the complete
        // listener each add io, giving [io, io].
        task.addOnCompleteListener(INLINE, t -> seen.add(t.getError()));
        task.setException(io);
        assertEquals(List.of(io, io), seen);

        // call runs the callable on the executor: a returned value becomes the task's value, and a
        // thrown Exception becomes its error unchanged.
        assertEquals("v", ResultTask.call(INLINE, () -> "v").getValue());
        assertSame(io, ResultTask.call(INLINE, () -> {
            throw io;
        }).getError());
        // An Error is not an Exception, so call wraps it in a plain RuntimeException whose cause
        // is the Error.
        AssertionError error = new AssertionError();
        Exception failure = ResultTask.call(INLINE, () -> {
            throw error;
        }).getError();
        assertEquals(RuntimeException.class, failure.getClass());
        assertSame(error, failure.getCause());
    }

    @Test
    public void guardReleasesAfterAFailingAction() {
        // The guard hands each action to submitted instead of running it.
        TaskGuard guard = new TaskGuard(submitted::add);
        guard.execute(() -> {
            throw new IllegalStateException("boom");
        });
        guard.execute(() -> seen.add("second"));
        // The second action was held inside the guard while the first was still outstanding, so
        // only one runnable reached the executor.
        assertEquals(1, submitted.size());
        // The first runnable rethrows the action's exception, yet the guard still releases and
        // submits the held action, which is why a second runnable is waiting to run.
        assertThrows(IllegalStateException.class, () -> submitted.remove(0).run());
        submitted.remove(0).run();
        assertEquals(List.of("second"), seen);
    }

    @Test
    public void serialExecutorDrainsInOrderAndRecovers() {
        // Records the message of each logged throwable, showing that a failing task is logged
        // rather than thrown out of the worker.
        SerialExecutor.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                seen.add(record.getThrown().getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        SerialExecutor serial = new SerialExecutor(submitted::add);
        // Runs while the worker is draining, so at that moment the worker's text starts with its
        // running form.
        serial.execute(() -> seen.add(submitted.get(0).toString().startsWith("SequentialExecutorWorker{running=")));
        serial.execute(() -> {
            throw new IllegalStateException("bad");
        });
        serial.execute(() -> seen.add("c"));
        Runnable worker = submitted.get(0);
        // Three executes share the one submitted worker.
        assertEquals(1, submitted.size());
        assertEquals("SequentialExecutorWorker{state=QUEUED}", worker.toString());
        worker.run();
        assertEquals(List.of(true, "bad", "c"), seen);
        assertEquals("SequentialExecutorWorker{state=IDLE}", worker.toString());

        // An Error escaping a task leaves the executor IDLE, so later tasks still run.
        SerialExecutor inline = new SerialExecutor(INLINE);
        // With INLINE the worker runs inside execute, so the Error reaches the caller.
        assertThrows(AssertionError.class, () -> inline.execute(() -> {
            throw new AssertionError();
        }));
        inline.execute(() -> seen.add("after"));
        // Index 3 follows true, "bad" and "c", so the Error added no entry through the log
        // handler.
        assertEquals("after", seen.get(3));
    }
}
