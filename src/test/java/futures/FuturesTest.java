/*
 * Checks the callback and getter helpers in Futures and FutureGetter against small hand-built
 * futures. TaskFuture is a FutureTask that queues listeners until its task has run, so a test can
 * attach a callback first and complete the future afterwards with run(). Recorder keeps whatever
 * the callback is told. FailedFuture is a Failure whose get methods throw, so a passing test shows
 * the value came from getCause and not from get. The addCallback tests pass Runnable::run as the
 * executor, which runs the listener on the thread that completes the future, so the assertion
 * right after run() already sees the outcome.
 */
package futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import failure.Failure;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class FuturesTest {
    /** A FutureTask that runs its listeners once it is done. */
    static class TaskFuture<V> extends FutureTask<V> implements ListenableFuture<V> {
        final List<Runnable> listeners = new ArrayList<>();

        TaskFuture(Callable<V> callable) {
            super(callable);
        }

        /**
         * Locked together with done(), so a listener is either queued before completion and run by
         * done(), or added after isDone turns true and run here at once; in neither case is it run
         * twice or skipped.
         */
        @Override
        public synchronized void addListener(Runnable listener, Executor executor) {
            // Each queued entry hands the real listener to that listener's own executor when it
            // runs.
            Runnable run = () -> executor.execute(listener);
            if (isDone()) {
                run.run();
            } else {
                listeners.add(run);
            }
        }

        /**
         * FutureTask calls this once a result, an exception or a cancellation is set, after isDone
         * already reports true.
         */
        @Override
        protected synchronized void done() {
            for (Runnable listener : listeners) {
                listener.run();
            }
        }
    }

    /** Records what it is told. */
    static class Recorder implements ResultCallback<Object> {
        /**
         * Only the last value is kept; a test reads the field for the outcome it expects, and the
         * other stays null.
         */
        Object result;
        Throwable failure;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onFailure(Throwable throwable) {
            this.failure = throwable;
        }

        /**
         * callbackRunnableNamesItsCallback looks for this text inside CallbackRunnable's toString.
         */
        @Override
        public String toString() {
            return "recorder";
        }
    }

    /** A future that is a Failure, carrying its cause. */
    static class FailedFuture extends Failure implements Future<Object> {
        final Throwable cause;

        FailedFuture(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public Throwable getCause() {
            return cause;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        /**
         * Both get methods throw AssertionError, so a passing test shows CallbackRunnable read the
         * failure through getCause.
         */
        @Override
        public Object get() {
            throw new AssertionError("get must not be called");
        }

        @Override
        public Object get(long timeout, TimeUnit unit) {
            throw new AssertionError("get must not be called");
        }
    }

    @Test
    public void addCallbackDeliversTheResult() {
        TaskFuture<Object> future = new TaskFuture<>(() -> "ok");
        Recorder recorder = new Recorder();
        // Direct executor: the callback runs inside future.run() below, so nothing has to wait
        // before the assertion.
        Futures.addCallback(future, recorder, Runnable::run);
        future.run();
        assertEquals("ok", recorder.result);
    }

    @Test
    public void addCallbackDeliversTheUnwrappedFailure() {
        IOException error = new IOException("failed");
        // FutureTask wraps the thrown IOException in an ExecutionException; the assertSame below
        // expects addCallback to hand over the original IOException itself.
        TaskFuture<Object> future = new TaskFuture<>(() -> {
            throw error;
        });
        Recorder recorder = new Recorder();
        Futures.addCallback(future, recorder, Runnable::run);
        future.run();
        assertSame(error, recorder.failure);
    }

    @Test
    public void callbackRunnableTakesTheCauseOfAFailureFuture() {
        IOException error = new IOException("failed");
        Recorder recorder = new Recorder();
        // Run directly and not through addCallback, since FailedFuture is already done.
        new Futures.CallbackRunnable<Object>(new FailedFuture(error), recorder).run();
        assertSame(error, recorder.failure);
    }

    @Test
    public void callbackRunnableNamesItsCallback() {
        Recorder recorder = new Recorder();
        String text = new Futures.CallbackRunnable<Object>(new TaskFuture<>(() -> 1), recorder).toString();
        assertTrue(text, text.contains("recorder"));
    }

    @Test
    public void getDoneReturnsTheValueOfADoneFuture() throws ExecutionException {
        TaskFuture<Object> future = new TaskFuture<>(() -> 5);
        future.run();
        assertEquals(5, Futures.getDone(future));
    }

    /**
     * The task never ran, so the future is still pending, and getDone is expected to throw instead
     * of blocking.
     */
    @Test(expected = IllegalStateException.class)
    public void getDoneRejectsAPendingFuture() throws ExecutionException {
        Futures.getDone(new TaskFuture<>(() -> 5));
    }

    @Test
    public void getUninterruptiblyWaitsOnAndKeepsTheInterrupt() throws ExecutionException {
        // The first get throws InterruptedException without running the task; the second runs it
        // and returns its value, so getUninterruptibly must retry after the interrupt to return
        // "late".
        Future<String> future = new FutureTask<String>(() -> "late") {
            boolean interruptedOnce;

            @Override
            public String get() throws InterruptedException, ExecutionException {
                if (!interruptedOnce) {
                    interruptedOnce = true;
                    throw new InterruptedException();
                }
                run();
                return super.get();
            }
        };
        assertEquals("late", FutureGetter.getUninterruptibly(future));
        // Thread.interrupted both checks and clears the flag, so it proves the interrupt was
        // restored and keeps it from reaching later tests on the same thread.
        assertTrue(Thread.interrupted());
    }
}
