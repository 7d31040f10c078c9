/*
 * An immutable token value generated by AutoValue. builder() returns the generated builder, which
 * takes the token string plus the creation time and expiresIn as longs. AuthTokenHandler fills it
 * from an installation entry, and build fails if any property is left unset.
 */
package installations.auth;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenResult {
    @NonNull
    public static Builder builder() {
        return new AutoValue_TokenResult.Builder();
    }

    @NonNull
    public abstract String getToken();

    @NonNull
    public abstract long getCreationTime();

    @NonNull
    public abstract long getExpiresIn();

    @AutoValue.Builder
    public static abstract class Builder {
        @NonNull
        public abstract Builder setToken(@NonNull String token);

        @NonNull
        public abstract Builder setCreationTime(long creationTime);

        @NonNull
        public abstract Builder setExpiresIn(long expiresIn);

        @NonNull
        public abstract TokenResult build();
    }
}
