package app.loader;

/**
 * Stand-in for Firebase's AnalyticsConnector (firebase-analytics, not served on Maven Central),
 * which app.cache.PageCache only passes on.
 */
public interface Loader {
}
