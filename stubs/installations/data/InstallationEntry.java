package installations.data;

/**
 * The stored state of this app installation, as Firebase Installations keeps it: the FID, how far
 * its registration has got, and the auth token with its lifetime and creation time in seconds.
 */
public final class InstallationEntry {
    /** How far the registration of the FID has got. */
    public enum RegistrationStatus {
        NOT_GENERATED,
        UNREGISTERED,
        REGISTERED,
        REGISTER_ERROR
    }

    public final String fid;
    public final RegistrationStatus status;
    public final String authToken;
    public final long expiresIn;
    public final long tokenCreationTime;

    public InstallationEntry(String fid, RegistrationStatus status, String authToken, long expiresIn, long tokenCreationTime) {
        this.fid = fid;
        this.status = status;
        this.authToken = authToken;
        this.expiresIn = expiresIn;
        this.tokenCreationTime = tokenCreationTime;
    }

    public String getFid() {
        return fid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getTokenCreationTime() {
        return tokenCreationTime;
    }

    public boolean isRegistered() {
        return status == RegistrationStatus.REGISTERED;
    }

    public boolean isUnregistered() {
        return status == RegistrationStatus.UNREGISTERED;
    }

    public boolean isErrored() {
        return status == RegistrationStatus.REGISTER_ERROR;
    }

    public boolean isNotGenerated() {
        return status == RegistrationStatus.NOT_GENERATED;
    }
}
