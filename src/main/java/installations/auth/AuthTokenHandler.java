/*
 * Completes a task with a TokenResult once a registered installation entry carries a token that is
 * not near expiry, and fails the task on errors. Entries it cannot use return false and leave the
 * task pending.
 */
package installations.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import installations.data.InstallationEntry;

public class AuthTokenHandler implements ResultListener {
    public final AuthTokenManager tokenManager;
    public final TaskCompletionSource<TokenResult> taskSource;

    public AuthTokenHandler(AuthTokenManager tokenManager, TaskCompletionSource<TokenResult> taskSource) {
        this.tokenManager = tokenManager;
        this.taskSource = taskSource;
    }

    @Override
    public boolean handleError(Exception exception) {
        taskSource.trySetException(exception);
        return true;
    }

    @Override
    public boolean handleResponse(InstallationEntry installationResponse) {
        // Expiry comes from AuthTokenManager.isExpired, which also treats a token with less than
        // an hour left as expired.
        if (!installationResponse.isRegistered() || tokenManager.isExpired(installationResponse)) {
            return false;
        }
        TokenResult tokenResult = TokenResult.builder()
                .setToken(installationResponse.getAuthToken())
                .setExpiresIn(installationResponse.getExpiresIn())
                .setCreationTime(installationResponse.getTokenCreationTime())
                .build();

        taskSource.setResult(tokenResult);
        return true;
    }
}
