package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

/**
 * Streams into a Writer or builds a String; only the String form declares no IOException.
 */
public interface Encoder {

  /**
   * Encodes the given object and writes the result to the given writer.
   */
  void encode(@NonNull Object message, @NonNull Writer writer)
      throws IOException;

  /**
   * Encodes the given object to a String.
   */
  @NonNull
  String encodeToString(@NonNull Object obj);
}
