package util.callback;

/**
 * Supplies a value
 *
 * @param <T> The return type
 */
public interface Supplier<T> {
    /**
     * Returns the value
     *
     * @return the value
     */
    T get();
}
