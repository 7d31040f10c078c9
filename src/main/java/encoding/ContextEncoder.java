package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Implemented by an encoder that can write objects of type {@code TValue} into a
 * {@code TContext}.
 */
public interface ContextEncoder<TValue, TContext> {

  /**
   * Encodes the supplied object into the this encoder's format, writing into the provided
   * {@code TContext}.
   */
  void encode(@NonNull TValue obj, @NonNull TContext dataContext) throws IOException;
}
