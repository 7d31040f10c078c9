package ads.common;

/**
 * Receives the errors an ad loader raises itself.
 */
public interface AdErrorHandler {
    void handleError(AdErrors error);
}
