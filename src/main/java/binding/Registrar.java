package binding;

import androidx.annotation.NonNull;

import encoding.e;

public interface Registrar<T extends Registrar<T>> {

    /**
     * Registers {@code object} for the type {@code key}.
     *
     * @return          self
     */
    @NonNull
    <U> T register(@NonNull Class<U> key, @NonNull e<? super U> object);
}
