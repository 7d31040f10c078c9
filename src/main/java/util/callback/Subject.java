package util.callback;

import androidx.annotation.NonNull;

/**
 * A source that listeners can subscribe to
 * @param <T> The value type
 */
public interface Subject<T> {
    /**
     * The Listener
     * @param <T> The value type
     */
    interface Listener<T> {
        /**
         * Receives a supplier of the value
         *
         * @param t The value supplier
         */
        void onValue(Supplier<T> t);
    }

    /**
     * Registers a Listener
     *
     * @param v The Listener
     */
    void subscribe(@NonNull Listener<T> v);
}
