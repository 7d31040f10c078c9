package installations.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import installations.data.InstallationEntry;

/**
 * Resolves with the FID for any entry that is unregistered, registered or errored. Errors
 * return false and never complete the task.
 */
public class FidHandler implements ResultListener {
    public final TaskCompletionSource<String> taskSource;

    public FidHandler(TaskCompletionSource<String> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public boolean handleResponse(InstallationEntry installationResponse) {
        if (installationResponse.isUnregistered() || installationResponse.isRegistered() || installationResponse.isErrored()) {
            taskSource.trySetResult(installationResponse.getFid());
            return true;
        }
        return false;
    }

    @Override
    public boolean handleError(Exception exception) {
        return false;
    }
}
