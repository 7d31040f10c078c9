package coroutines;

/**
 * Static forms of extension calls; each takes its receiver as the first argument.
 */
public final class ContinuationsKt {
   public static final void resumeWithException(Continuation<?> $this$resumeWithException, Throwable throwable) {
      ExceptionResumer.resumeWithException($this$resumeWithException, throwable);
   }

   public static final <E> Object resumeWith(ValueContinuation<? super E> $this$resumeWith, E value) {
      return ValueResumer.resumeWith($this$resumeWith, value);
   }
}
