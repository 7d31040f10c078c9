/*
 * Static wrappers over the kotlinx.coroutines JobKt functions for making, cancelling and checking
 * jobs; each method forwards to one JobKt function and keeps no state of its own.
 */
package coroutines2;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.*;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class JobUtilsKt {

    /**
     * Creates a new active CompletableJob whose parent is the given job; a null job gives a job
     * with no parent.
     */
    public static final CompletableJob getJob(final Job job) {
        return JobKt.Job(job);
    }

    /**
     * The $default variants give each argument that the mask marks its default, null.
     */
    public static CompletableJob getJob$default(final Job job, final int mask, final Object marker) {
        return JobKt.Job((mask & 1) != 0 ? null : job);
    }

    public static final void cancel(final CoroutineContext coroutineContext, final CancellationException cause) {
        JobKt.cancel(coroutineContext, cause);
    }

    public static void cancel$default(final CoroutineContext coroutineContext, final CancellationException cause, final int mask, final Object marker) {
        JobKt.cancel(coroutineContext, (mask & 1) != 0 ? null : cause);
    }

    public static final void cancelFuture(final CancellableContinuation<?> cancellableContinuation, final Future<?> future) {
        // Registers the future so that it is cancelled when the continuation is cancelled.
        JobKt.cancelFutureOnCancellation(cancellableContinuation, future);
    }

    public static final DisposableHandle attachChild(final Job job, final DisposableHandle childHandle) {
        // Disposes childHandle once job completes, and returns a handle that removes that
        // registration.
        return JobKt.disposeOnCompletion(job, childHandle);
    }

    public static final void cancelChildren(final Job job) {
        JobKt.cancelChildren(job, null);
    }

    public static final void ensureActive(final CoroutineContext coroutineContext) {
        // Throws CancellationException when the job in the context is no longer active, and
        // otherwise returns normally.
        JobKt.ensureActive(coroutineContext);
    }
}
