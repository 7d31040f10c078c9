/*
 * Loads a banner into an AdView that it creates itself and attaches to a caller-supplied
 * RelativeLayout. fetchAd adds the view to the container, sets its size and unit label the first
 * time, wires the listener from the BannerListener built in the constructor, then loads;
 * removeFromContainer detaches the view again.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.query.QueryInfo;

import ads.common.AdErrorHandler;
import ads.common.BannerAdCallback;
import ads.config.AdUnit;
import ads.config.LoadCallback;

public class BannerAdLoader extends AdLoader<AdView> {
    public AdView adView;
    public int width;
    public int height;
    public RelativeLayout container;

    public BannerAdLoader(Context context, QueryInfo queryInfo, RelativeLayout layout, AdUnit config, int width, int height, AdErrorHandler errorHandler, BannerAdCallback adListener) {
        super(context, config, queryInfo, errorHandler);
        this.container = layout;
        this.width = width;
        this.height = height;
        this.adView = new AdView(context);
        listener = new BannerListener(adListener, this);
    }

    @Override
    public void fetchAd(AdRequest adRequest, LoadCallback callback) {
        // With no container nothing is added or loaded, and no error is reported.
        if (this.container != null && this.adView != null) {
            this.container.addView(this.adView);
            // Size and unit ID are set only while no size exists, so a later fetch keeps the first
            // width and height.
            if (this.adView.getAdSize() == null) {
                this.adView.setAdSize(new AdSize(width, height));
                this.adView.setAdUnitId(config.getLabel());
            }
            this.adView.setAdListener(((BannerListener) listener).getAdListener());
            this.adView.loadAd(adRequest);
        }
    }

    public void removeFromContainer() {
        if (this.container != null && this.adView != null) {
            container.removeView(this.adView);
        }
    }

}
