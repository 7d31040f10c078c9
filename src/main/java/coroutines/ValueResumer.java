package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Body of ContinuationsKt.resumeWith (kotlin.coroutines' inline resume, which Java cannot call):
 * a successful Result is the value itself, so it is passed to resumeWith as it is.
 */
public final class ValueResumer {
    public static <E> Object resumeWith(Continuation<? super E> continuation, E value) {
        continuation.resumeWith(value);
        return Unit.INSTANCE;
    }
}
