package futures;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import failure.Failure;
import failure.FailureUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class Futures extends GwtFuturesCatchingSpecialization {

  /**
   * Adds a callback to a ListenableFuture.
   * <p>
   * The callback will be executed using {@code executor}.
   * <p>
   * The callback will be executed when the future finishes and will be delivered the
   * completed result unwrapped.
   *
   * @param future The {@link ListenableFuture} to add callback to
   * @param callback The {@link ResultCallback} to invoke when future completes
   * @param executor Executor to run the {@code callback} on
   */
  public static <V> void addCallback(
      final ListenableFuture<V> future, final ResultCallback<? super V> callback, Executor executor) {
    // Only the callback is checked here; a null future fails at the addListener call below.
    Preconditions.checkNotNull(callback);
    // The listener runs once the future completes or is cancelled, so getDone inside it does not
    // block.
    Runnable callbackListener = new CallbackRunnable<V>(future, callback);
    future.addListener(callbackListener, executor);
  }

  /**
   * Listener that hands the finished future's outcome to exactly one of onSuccess or onFailure.
   */
  public static final class CallbackRunnable<V> implements Runnable {
    public final Future<V> future;
    public final ResultCallback<? super V> callback;

    public CallbackRunnable(Future<V> future, ResultCallback<? super V> callback) {
      this.future = future;
      this.callback = callback;
    }

    @Override
    public void run() {
      // Check if there was an exception before attempting to get future.
      if (future instanceof Failure) {
        // A future implementing Failure reports its cause directly, skipping get() and its
        // ExecutionException wrapping; a null cause falls through to the normal path.
        Throwable failureCause = FailureUtil.extractCause((Failure) future);
        if (failureCause != null) {
          callback.onFailure(failureCause);
          return;
        }
      }

      final V value;
      try {
        value = getDone(future);
      } catch (final ExecutionException e) {
        // Unwraps the ExecutionException so the callback sees the original cause.
        callback.onFailure(e.getCause());
        return;
      } catch (RuntimeException | Error e) {
        // getDone() throws ExecutionException, CancellationException, or an unchecked throwable.
        // Any other checked exceptions should not reach this code.
        callback.onFailure(e);
        return;
      }

      // onSuccess runs outside the try, so an exception it throws is not passed to onFailure.
      callback.onSuccess(value);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this).addValue(callback).toString();
    }
  }

  /**
   * Returns the result of {@link Future#get()} once the future is done.
   * An {@link InterruptedException} while waiting is retried and the interrupt flag restored.
   *
   * @throws IllegalStateException if the {@code future} is not done.
   * @throws java.util.concurrent.CancellationException if the {@code future} was cancelled.
   * @throws ExecutionException if the {@code future} was completed with an exception.
   */
  public static <V> V getDone(Future<V> future) throws ExecutionException {
    // Ensures the wait below never blocks; a pending future gives IllegalStateException instead.
    Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);

    return FutureGetter.getUninterruptibly(future);
  }
}
