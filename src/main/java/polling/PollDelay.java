/*
 * Immutable value, implemented by AutoValue, giving how many milliseconds to wait before the next
 * poll request. It is built directly from a number or read from the nextRequestWaitMillis field of
 * a JSON object.
 */
package polling;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class PollDelay {

    public static PollDelay fromMillis(long millis) {
        return new AutoValue_PollDelay(millis);
    }

    @NonNull
    public static PollDelay fromJson(@NonNull Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("nextRequestWaitMillis")) {
                    // Accepts the value as a JSON string or a number: "5000" and 5000 both give
                    // 5000 ms, and a non-numeric string throws NumberFormatException.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        return fromMillis(Long.parseLong(jsonReader.nextString()));
                    } else {
                        return fromMillis(jsonReader.nextLong());
                    }
                } else {
                    // Other fields are skipped; the first matching field returns at once without
                    // reading the rest of the object.
                    jsonReader.skipValue();
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Runs on both return and throw; closing the JsonReader also closes the Reader passed
            // in.
            jsonReader.close();
        }
    }

    public abstract long getNextRequestWaitMillis();
}
