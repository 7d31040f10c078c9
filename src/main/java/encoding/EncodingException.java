package encoding;

import androidx.annotation.NonNull;

/**
 * Exception for encoding errors.
 */
public final class EncodingException extends RuntimeException {

  /**
   * Constructs a new instance with the given detail message.
   *
   * @param message the detail message
   */
  public EncodingException(@NonNull String message) {
    // Unchecked, so it can leave encodeToString and other methods that declare no checked
    // exceptions.
    super(message);
  }

  /**
   * Constructs a new instance with the given detail message and cause.
   *
   * @param message the detail message
   * @param cause the throwable that caused this exception
   */
  public EncodingException(@NonNull String message, @NonNull Exception cause) {
    super(message, cause);
  }
}
