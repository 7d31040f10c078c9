/*
 * Two callbacks for an installation entry or an error, each returning a boolean.
 */
package installations.auth;

import installations.data.InstallationEntry;

public interface ResultListener {
    boolean handleResponse(InstallationEntry installationResponse);
    boolean handleError(Exception exception);
}
