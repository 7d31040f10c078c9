package encoding;

/**
 * Implemented by an encoder that can write objects of type {@code T} into a
 * {@link ValueEncoderContext}.
 */
public interface ValueEncoder<T> extends ContextEncoder<T, ValueEncoderContext> {
}
