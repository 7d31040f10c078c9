/*
 * Checks AuthTokenManager's static helpers, its singleton and its time arithmetic, building each
 * manager with a fixed millisecond clock through at(). getInstance keeps a static instance, so
 * forgetInstance clears it after every test; otherwise a test could see the first time source of
 * another test.
 */
package installations.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import installations.data.InstallationEntry;
import installations.data.InstallationEntry.RegistrationStatus;

import clock.Clocks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenManagerTest {
    static AuthTokenManager at(long millis) {
        return new AuthTokenManager(() -> millis);
    }

    /**
     * Every entry made here is REGISTERED under the fid "fid"; only the token, the lifetime in
     * seconds and the creation second vary.
     */
    static InstallationEntry token(String token, long expiresIn, long creation) {
        return new InstallationEntry("fid", RegistrationStatus.REGISTERED, token, expiresIn, creation);
    }

    @After
    public void forgetInstance() {
        AuthTokenManager.instance = null;
    }

    @Test
    public void getInstanceKeepsTheFirstTimeSource() {
        AuthTokenManager first = AuthTokenManager.getInstance(() -> 1L);
        // The second time source is ignored: the first instance comes back and still reads 1.
        assertSame(first, AuthTokenManager.getInstance(() -> 2L));
        assertEquals(1L, AuthTokenManager.getInstance().now());
    }

    @Test
    public void getInstanceWithoutATimeSourceUsesTheSystemClock() {
        assertSame(Clocks.getInstance(), AuthTokenManager.getInstance().clock);
    }

    @Test
    public void isValidFidAcceptsOnlyTheFidForm() {
        // Accepted is a 39-character value beginning with "A"; changing only that first letter, or
        // a much shorter value with the same letter, is rejected.
        assertTrue(AuthTokenManager.isValidFid("A" + "b-c_d".repeat(7) + "efg"));
        assertFalse(AuthTokenManager.isValidFid("B" + "b-c_d".repeat(7) + "efg"));
        assertFalse(AuthTokenManager.isValidFid("Ashort"));
    }

    @Test
    public void containsSeparatorLooksForAColon() {
        assertTrue(AuthTokenManager.containsSeparator("1:2"));
        assertFalse(AuthTokenManager.containsSeparator("12"));
    }

    @Test
    public void nowReadsTheTimeSource() {
        assertEquals(1234L, at(1234L).now());
    }

    @Test
    public void nowSecondsIsNowInWholeSeconds() {
        // 1999 ms truncates to 1 second instead of rounding to 2.
        assertEquals(1L, at(1999L).nowSeconds());
    }

    @Test
    public void randomDelayStaysUnderASecond() {
        long delay = at(0L).randomDelay();
        assertTrue(delay >= 0 && delay < 1000);
    }

    @Test
    public void isExpiredCountsTheHourOfMargin() {
        // The clock is in ms, creation and lifetime in seconds: a token from second 1000 living
        // 3600 seconds, less the hour of margin, has second 1000 as its last valid second, so 1001
        // is expired.
        assertFalse(at(1000_000L).isExpired(token("t", 3600, 1000)));
        assertTrue(at(1001_000L).isExpired(token("t", 3600, 1000)));
        // An empty token counts as expired even at time 0, well inside its lifetime.
        assertTrue(at(0L).isExpired(token("", 3600, 1000)));
    }
}
