/*
 * Checks installation IDs and token freshness against a clock held by a lazily created shared
 * instance. isExpired treats a token as expired when it is empty, or when its creation time plus
 * its lifetime falls less than EXPIRATION_WINDOW_SECONDS ahead of now; all of these times are in
 * seconds.
 */
package installations.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import installations.data.InstallationEntry;
import clock.Clocks;
import clock.TimeSource;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class AuthTokenManager {
    public static final long EXPIRATION_WINDOW_SECONDS = TimeUnit.HOURS.toSeconds(1);
    /**
     * Matches exactly 39 characters: an initial A followed by 38 letters, digits, underscores or
     * hyphens, with \A and \z anchoring the whole input.
     */
    public static final Pattern FID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static AuthTokenManager instance;
    public final TimeSource clock;

    public AuthTokenManager(TimeSource clock) {
        this.clock = clock;
    }

    public static AuthTokenManager getInstance() {
        return getInstance(Clocks.getInstance());
    }

    /**
     * Only the first call creates the instance; the time source passed on any later call is not
     * used.
     */
    public static AuthTokenManager getInstance(TimeSource timeSource) {
        if (instance == null) {
            instance = new AuthTokenManager(timeSource);
        }
        return instance;
    }

    public static boolean isValidFid(@Nullable String fid) {
        return FID_PATTERN.matcher(fid).matches();
    }

    public static boolean containsSeparator(@Nullable String charSequence) {
        return charSequence.contains(":");
    }

    public long now() {
        return clock.currentTimeMillis();
    }

    public long nowSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(now());
    }

    public long randomDelay() {
        return (long) (Math.random() * 1000.0d);
    }

    public boolean isExpired(@NonNull InstallationEntry installationResponse) {
        if (TextUtils.isEmpty(installationResponse.getAuthToken())) {
            return true;
        }
        // Example: a token created at 1000 with expiresIn 3600 expires at 4600. At nowSeconds 1000
        // the right side is 4600, which is not greater, so the token is valid; one second later it
        // counts as expired.
        return installationResponse.getTokenCreationTime() + installationResponse.getExpiresIn() < this.nowSeconds() + EXPIRATION_WINDOW_SECONDS;
    }
}
