/*
 * Callback that takes an action string and an Android Message, both non-null.
 */
package callbacks;

import androidx.annotation.NonNull;

import android.os.Message;

public interface ResultListener {
    void onResult(@NonNull String act, @NonNull Message msg);
}
