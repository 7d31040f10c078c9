package config;

import android.os.Bundle;

/**
 * What every ad request of ads.AdRequestFactory carries: the request agent and the AdMob network
 * extras.
 */
public interface AdConfig {
    String getRequestAgent();

    Bundle getNetworkExtras();
}
