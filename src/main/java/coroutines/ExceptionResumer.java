package coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Body of ContinuationsKt.resumeWithException (kotlin.coroutines' inline resumeWithException,
 * which Java cannot call): resumes the continuation with a failed Result holding the throwable.
 */
public final class ExceptionResumer {
    public static void resumeWithException(Continuation<?> continuation, Throwable throwable) {
        continuation.resumeWith(ResultKt.createFailure(throwable));
    }
}
