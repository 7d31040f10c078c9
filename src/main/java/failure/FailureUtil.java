/*
 * Static helper that returns the cause a Failure reports.
 */
package failure;

public final class FailureUtil {

    public static Throwable extractCause(Failure failure) {
        return failure.getCause();
    }
}
