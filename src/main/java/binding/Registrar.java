package binding;

import androidx.annotation.NonNull;

import encoding.ObjectEncoder;

public interface Registrar<T extends Registrar<T>> {

    /**
     * Registers {@code object} for the type {@code key}.
     *
     * @return          self
     */
    @NonNull
    <U> T register(@NonNull Class<U> key, @NonNull ObjectEncoder<? super U> object);
}
