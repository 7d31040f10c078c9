package app.page;

import android.content.Context;

import app.loader.Loader;

/**
 * Stand-in for Firebase A/B Testing's FirebaseABTesting (firebase-abt, not served on Maven
 * Central): one instance per origin, built by app.cache.PageCache. It keeps what it is given.
 */
public class Page {
    public final Context context;
    public final util.callback.Supplier<Loader> loader;
    public final String origin;

    public Page(Context context, util.callback.Supplier<Loader> loader, String origin) {
        this.context = context;
        this.loader = loader;
        this.origin = origin;
    }
}
