package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Waits for a future's result, retrying on {@link InterruptedException} and restoring the
 * thread's interrupt flag afterwards.
 */
public final class FutureGetter {

  /**
   * Blocks until the future completes; an interrupt does not end the wait, and the flag is set
   * again on exit, even when get throws.
   */
  public static <V> V getUninterruptibly(Future<V> future) throws ExecutionException {
    boolean interrupted = false;
    try {
      while (true) {
        try {
          return future.get();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
    } finally {
      // Re-interrupting only here, after the loop, keeps the next get() from throwing
      // InterruptedException at once and looping.
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
