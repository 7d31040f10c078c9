/*
 * Static helpers that resume a Continuation, either failing it with a Throwable through
 * ExceptionResumer or completing it with a value through ValueResumer, whose result is returned.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public final class ContinuationsKt {
   public static final void resumeWithException(Continuation<?> $this$resumeWithException, Throwable throwable) {
      ExceptionResumer.resumeWithException($this$resumeWithException, throwable);
   }

   public static final <E> Object resumeWith(Continuation<? super E> $this$resumeWith, E value) {
      return ValueResumer.resumeWith($this$resumeWith, value);
   }
}
