/*
 * Checks the job helpers in JobUtilsKt on plain jobs from JobKt.Job: each test builds a job, calls
 * one helper, then cancels or completes a job and reads the resulting state. In the $default
 * calls, mask 1 leaves the first defaultable argument, the parent or the cause, to its default.
 */
package coroutines2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class JobUtilsKtTest {
    @Test
    public void getJobMakesAChildOfTheParent() {
        CompletableJob parent = JobKt.Job(null);
        CompletableJob child = JobUtilsKt.getJob(parent);
        // The cast picks the cancel overload that takes a CancellationException; null gives no
        // cause.
        parent.cancel((CancellationException) null);
        assertTrue(child.isCancelled());
    }

    @Test
    public void getJobDefaultMakesARootJob() {
        CompletableJob parent = JobKt.Job(null);
        // Mask 1 leaves the parent to its default, so the passed parent is ignored and cancelling
        // it does not reach the new job.
        CompletableJob job = JobUtilsKt.getJob$default(parent, 1, null);
        parent.cancel((CancellationException) null);
        assertFalse(job.isCancelled());
    }

    @Test
    public void cancelCancelsTheContextsJobWithTheCause() {
        CompletableJob job = JobKt.Job(null);
        CancellationException cause = new CancellationException("stop");
        JobUtilsKt.cancel(job, cause);
        assertTrue(job.isCancelled());
        // The job reports the very exception it was cancelled with.
        assertSame(cause, job.getCancellationException());
    }

    @Test
    public void cancelDefaultCancelsWithoutTheGivenCause() {
        CompletableJob job = JobKt.Job(null);
        CancellationException cause = new CancellationException("stop");
        // Mask 1 puts the cause back to its default, so the job is cancelled but reports an
        // exception other than the one passed.
        JobUtilsKt.cancel$default(job, cause, 1, null);
        assertTrue(job.isCancelled());
        assertFalse(cause == job.getCancellationException());
    }

    @Test
    public void cancelFutureCancelsTheFutureWithTheContinuation() {
        Continuation<Object> delegate = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        CancellableContinuationImpl<Object> continuation = new CancellableContinuationImpl<>(delegate, 1);
        continuation.initCancellability();
        // The task is never run; only its cancelled state is read.
        FutureTask<String> future = new FutureTask<>(() -> "never");
        // cancelFuture ties the future to the continuation, so cancelling the continuation on the
        // next line cancels the future too.
        JobUtilsKt.cancelFuture(continuation, future);
        continuation.cancel(new CancellationException("stop"));
        assertTrue(future.isCancelled());
    }

    @Test
    public void attachChildDisposesTheHandleWhenTheJobCompletes() {
        CompletableJob job = JobKt.Job(null);
        AtomicBoolean disposed = new AtomicBoolean();
        // The lambda serves as the handle: it must stay undisposed while the job is active, and
        // completing the job runs it.
        JobUtilsKt.attachChild(job, () -> disposed.set(true));
        assertFalse(disposed.get());
        job.complete();
        assertTrue(disposed.get());
    }

    @Test
    public void cancelChildrenCancelsOnlyTheChildren() {
        CompletableJob parent = JobKt.Job(null);
        CompletableJob child = JobKt.Job(parent);
        JobUtilsKt.cancelChildren(parent);
        assertTrue(child.isCancelled());
        assertFalse(parent.isCancelled());
    }

    @Test(expected = CancellationException.class)
    public void ensureActiveThrowsOnceTheJobIsCancelled() {
        CompletableJob job = JobKt.Job(null);
        job.cancel((CancellationException) null);
        // On the JVM, Kotlin's CancellationException is
        // java.util.concurrent.CancellationException, so the expected type matches what
        // ensureActive throws for a cancelled job.
        JobUtilsKt.ensureActive(job);
    }
}
