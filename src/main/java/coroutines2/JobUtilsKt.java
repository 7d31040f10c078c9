package coroutines2;

import context.CoroutineContext;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * Every method forwards its arguments unchanged to JobKt or CancellableContinuationImplKt, so all
 * behaviour and failures come from those.
 */
public final class JobUtilsKt {

    public static final ParentJob getJob(final Job job) {
        return JobKt.getJob(job);
    }

    /**
     * The $default variants pass the mask and marker through untouched. The delegate decides which
     * arguments take defaults.
     */
    public static ParentJob getJob$default(final Job job, final int mask, final Object marker) {
        return JobKt.getJob$default(job, mask, marker);
    }

    public static final void cancel(final CoroutineContext coroutineContext, final CancellationException cause) {
        JobKt.cancel(coroutineContext, cause);
    }

    public static void cancel$default(final CoroutineContext coroutineContext, final CancellationException cause, final int mask, final Object marker) {
        JobKt.cancel$default(coroutineContext, cause, mask, marker);
    }

    public static final void cancelFuture(final CancellableContinuation<?> cancellableContinuation, final Future<?> future) {
        CancellableContinuationImplKt.cancelFuture(cancellableContinuation, future);
    }

    public static final ChildHandle attachChild(final Job job, final ChildHandle childHandle) {
        return JobKt.attachChild(job, childHandle);
    }

    public static final void cancelChildren(final Job job) {
        JobKt.cancelChildren(job);
    }

    public static final void ensureActive(final CoroutineContext coroutineContext) {
        JobKt.ensureActive(coroutineContext);
    }
}
