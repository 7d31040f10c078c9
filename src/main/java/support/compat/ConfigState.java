/*
 * Immutable holder pairing a boolean flag with an optional Configuration, which is null when built
 * from the flag alone.
 */
package support.compat;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

public final class ConfigState {
    public final boolean flag;
    public final Configuration configuration;

    public ConfigState(boolean b) {
        this.flag = b;
        this.configuration = null;
    }

    public ConfigState(boolean b, @NonNull Configuration configuration) {
        this.flag = b;
        this.configuration = configuration;
    }
}
