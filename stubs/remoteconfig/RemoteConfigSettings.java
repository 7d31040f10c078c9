// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings), which the code
// names under the package "remoteconfig": the minimum fetch interval in seconds.
package remoteconfig;

public class RemoteConfigSettings {

    private final long fetchInterval;

    private RemoteConfigSettings(Builder builder) {
        this.fetchInterval = builder.fetchInterval;
    }

    public long getFetchInterval() {
        return fetchInterval;
    }

    public static class Builder {
        private long fetchInterval = 12 * 60 * 60;

        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
