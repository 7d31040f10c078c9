package adconfig;

import android.os.Bundle;

/**
 * What every ad request of ads2.AdRequestFactory carries: the request agent and the AdMob extras
 * bundle.
 */
public interface AdConfig {
    String getRequestAgent();

    Bundle getExtrasBundle();
}
