package encoding;

/**
 * Implemented by an encoder that can write objects of type {@code T} into an
 * {@link EncoderContext}.
 */
public interface ObjectEncoder<T> extends ContextEncoder<T, EncoderContext> {
}
