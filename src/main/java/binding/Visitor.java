/*
 * Declares one callback that is handed a Registrar to act on.
 */
package binding;

import androidx.annotation.NonNull;

public interface Visitor {

    void visit(@NonNull Registrar<?> registrar);
}
