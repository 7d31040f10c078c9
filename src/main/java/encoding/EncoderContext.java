package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Context for an {@link ObjectEncoder} with all the operations required to write an object in an
 * existing context.
 */
public interface EncoderContext {

  /**
   * Returns a context so calls can chain. Only this Object overload accepts null; the primitive
   * overloads take values without boxing.
   */
  @NonNull
  EncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;

  @NonNull
  EncoderContext add(@NonNull FieldDescriptor field, double value) throws IOException;

  @NonNull
  EncoderContext add(@NonNull FieldDescriptor field, int value) throws IOException;

  @NonNull
  EncoderContext add(@NonNull FieldDescriptor field, long value) throws IOException;

  @NonNull
  EncoderContext add(@NonNull FieldDescriptor field, boolean value) throws IOException;
}
