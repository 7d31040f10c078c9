/*
 * Checks that FailureUtil.extractCause returns the exact object the Failure's getCause returns,
 * compared by identity rather than by equality.
 */
package failure;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FailureUtilTest {
    @Test
    public void extractCauseReturnsTheFailuresCause() {
        final Throwable cause = new RuntimeException("cause");
        Failure failure = new Failure() {
            @Override
            public Throwable getCause() {
                return cause;
            }
        };
        assertSame(cause, FailureUtil.extractCause(failure));
    }
}
