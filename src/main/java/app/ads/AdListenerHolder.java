/*
 * Holds one replaceable load callback that an ad loader sets before each fetch.
 */
package app.ads;

import ads.config.LoadCallback;

public class AdListenerHolder {
    public LoadCallback callback;
    public AdListenerHolder() {
    }

    public void setCallback(final LoadCallback callback){
        this.callback = callback;
    }
}
