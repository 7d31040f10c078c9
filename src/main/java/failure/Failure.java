package failure;

/**
 * Base class for failures that carry a cause.
 */
public abstract class Failure {

    public abstract Throwable getCause();
}
