package futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Listenable future interface extends the {@link java.util.concurrent.Future} interface with
 * support for listener management.
 */
public interface ListenableFuture<V> extends Future<V> {

  /**
   * Add a {@link Runnable} listener to the underlying future. The runnable will be executed on the
   * given {@link Executor}.
   *
   * @param listener The runnable to execute upon the future completion or cancellation.
   * @param executor The {@link Executor} to execute runnable on.
   */
  void addListener(Runnable listener, Executor executor);
}
