/*
 * Tests InterstitialAdLoader, RewardedAdLoader and BannerAdLoader under Robolectric. Each loader
 * shares one AdUnit and an error sink that appends to errors. Each also gets an Events object that
 * implements all three ad callback interfaces and writes every event into events, so the tests
 * assert the exact order. Load tests expect a no-fill failure. Success paths call the listener's
 * load callback by hand with a made ad, and onActivityReady then shows it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.common.AdErrors;
import ads.common.BannerAdCallback;
import ads.common.InterstitialAdCallback;
import ads.common.RewardedAdCallback;
import ads.config.AdUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad adapter's loaders over the Google Mobile Ads stand-in, where no ad ever loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The unit's placement "placement" is the one quoted in the error messages below, and its ad
     * unit "ad-unit" is what the banner's AdView takes.
     */
    final AdUnit unit = new AdUnit("placement", "query", "ad-unit", "ad-string", 30);
    final List<AdErrors> errors = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    /**
     * One class serves all three callback interfaces, so every loader reports into the same list;
     * a load failure records only its code.
     */
    class Events implements InterstitialAdCallback, RewardedAdCallback, BannerAdCallback {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
            events.add("failed " + code);
        }

        @Override
        public void onUserEarnedReward() {
            events.add("reward");
        }
    }

    InterstitialAdLoader interstitial(QueryInfo queryInfo) {
        return new InterstitialAdLoader(context, queryInfo, unit, errors::add, new Events());
    }

    RewardedAdLoader rewarded(QueryInfo queryInfo) {
        return new RewardedAdLoader(context, queryInfo, unit, errors::add, new Events());
    }

    @Test
    public void loadWithoutQueryInfoReportsIt() {
        // A null QueryInfo stops the load before any request: one AdError is reported, and neither
        // the ad callbacks nor the load callback run.
        interstitial(null).load(() -> events.add("load callback"));
        assertEquals(1, errors.size());
        assertEquals("Missing queryInfoMetadata for ad placement", errors.get(0).message);
        assertTrue(events.isEmpty());
    }

    @Test
    public void loadOfAnInterstitialReportsTheMissingAd() {
        interstitial(new QueryInfo("q")).load(() -> events.add("load callback"));
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), events);
    }

    @Test
    public void showingAnInterstitialBeforeItLoadedReportsIt() {
        // Asking to show before any ad has loaded reports an error naming the placement instead of
        // showing.
        interstitial(new QueryInfo("q")).onActivityReady(new Activity());
        assertEquals("Cannot show ad that is not loaded for placement placement", errors.get(0).message);
    }

    @Test
    public void aLoadedInterstitialIsKeptAndShown() {
        InterstitialAdLoader loader = interstitial(new QueryInfo("q"));
        // The load callback is set before the load is simulated, so the expected order shows the
        // ad callback's "loaded" fires before it.
        loader.listener.setCallback(() -> events.add("load callback"));
        InterstitialAd ad = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                events.add("shown");
            }
        };
        ((AdProvider) loader.listener).getLoadCallback().onAdLoaded(ad);
        // onActivityReady shows the ad kept from onAdLoaded, which adds "shown" after the two load
        // events.
        loader.onActivityReady(new Activity());
        assertSame(ad, loader.ad);
        assertEquals(List.of("loaded", "load callback", "shown"), events);
    }

    @Test
    public void loadOfARewardedAdReportsTheMissingAd() {
        rewarded(new QueryInfo("q")).load(null);
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), events);
    }

    @Test
    public void showingARewardedAdBeforeItLoadedReportsIt() {
        rewarded(new QueryInfo("q")).onActivityReady(new Activity());
        assertEquals("Cannot show ad that is not loaded for placement placement", errors.get(0).message);
    }

    @Test
    public void aLoadedRewardedAdIsShownAndItsRewardPassedOn() {
        RewardedAdLoader loader = rewarded(new QueryInfo("q"));
        RewardedAd ad = new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                events.add("shown");
                // The made ad grants the reward as soon as it is shown, so "reward" after "shown"
                // proves the loader passes the reward on to onUserEarnedReward.
                listener.onUserEarnedReward(null);
            }
        };
        ((RewardedListener) loader.listener).getLoadCallback().onAdLoaded(ad);
        loader.onActivityReady(new Activity());
        assertEquals(List.of("loaded", "shown", "reward"), events);
    }

    @Test
    public void fetchOfABannerReportsTheMissingAdAndTakesTheViewOut() {
        RelativeLayout container = new RelativeLayout(context);
        BannerAdLoader loader = new BannerAdLoader(context, new QueryInfo("q"), container, unit, 320, 50, errors::add, new Events());
        // After the failed fetch the container has no children, and the AdView still carries the
        // unit's ad unit id.
        loader.load(null);
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), events);
        assertEquals(0, container.getChildCount());
        assertEquals("ad-unit", loader.adView.adUnitId);
    }

    @Test
    public void aLoadedBannerTellsBothCallbacks() {
        BannerAdLoader loader = new BannerAdLoader(context, new QueryInfo("q"), new RelativeLayout(context), unit, 320, 50, errors::add, new Events());
        // Firing the banner's own AdListener tells the Events callback first and then the load
        // callback set here.
        loader.listener.setCallback(() -> events.add("load callback"));
        ((BannerListener) loader.listener).getAdListener().onAdLoaded();
        assertEquals(List.of("loaded", "load callback"), events);
    }

    @Test
    public void removeFromContainerTakesTheBannerOut() {
        RelativeLayout container = new RelativeLayout(context);
        BannerAdLoader loader = new BannerAdLoader(context, new QueryInfo("q"), container, unit, 320, 50, errors::add, new Events());
        // The view is added by hand so that removeFromContainer has a child to take out.
        container.addView(loader.adView);
        loader.removeFromContainer();
        assertFalse(container.getChildCount() > 0);
    }
}
