package encoding;

/**
 * Context for a {@link ValueEncoder}: where an encoder writes a single value, as Firebase
 * encoders' ValueEncoderContext. Nothing here calls its add methods, so it declares none.
 */
public interface ValueEncoderContext {
}
