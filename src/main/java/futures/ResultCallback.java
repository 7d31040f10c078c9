package futures;

/**
 * Future callback interface for results.
 * <p>
 * Used by {@link Futures#addCallback(ListenableFuture, ResultCallback, java.util.concurrent.Executor)}
 * to deliver results to a user when a {@link ListenableFuture} is complete.
 */
public interface ResultCallback<V> {

  /**
   * Invoked with the result of the {@code ListenableFuture} on success.
   *
   * @param result The result, which may be null.
   */
  void onSuccess(V result);

  /**
   * Invoked with the {@link Throwable} cause of the {@code ListenableFuture} failure.
   */
  void onFailure(Throwable throwable);
}
