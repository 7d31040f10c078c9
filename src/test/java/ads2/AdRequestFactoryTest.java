/*
 * Checks that the ads2 AdRequestFactory builds AdMob requests from an AdConfig: the config's
 * request agent and its getExtrasBundle bundle go into each request, and an ad string is set only
 * by buildRequestWithText.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequestFactoryTest {
    final Bundle extras = new Bundle();
    final AdRequestFactory factory = new AdRequestFactory(new AdConfig() {
        @Override
        public String getRequestAgent() {
            return "agent";
        }

        @Override
        public Bundle getExtrasBundle() {
            return extras;
        }
    });

    @Test
    public void buildRequestCarriesTheAgentAndExtras() {
        AdRequest request = factory.buildRequest();
        assertEquals("agent", request.requestAgent);
        // assertSame: the request must hold the config's own bundle under the AdMobAdapter key,
        // and without text its adString stays null.
        assertSame(extras, request.networkExtras.get(AdMobAdapter.class));
        assertNull(request.adString);
    }

    @Test
    public void buildRequestWithTextAddsTheAdString() {
        assertEquals("query", factory.buildRequestWithText("query").adString);
    }

    @Test
    public void createBuilderStartsWithTheAgent() {
        assertEquals("agent", factory.createBuilder().build().requestAgent);
    }
}
