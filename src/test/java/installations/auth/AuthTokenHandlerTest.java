/*
 * Checks how AuthTokenHandler turns an installation entry or an error into the outcome of its
 * TaskCompletionSource, using an AuthTokenManager whose clock is fixed at 0 ms.
 */
package installations.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.TaskCompletionSource;

import installations.data.InstallationEntry;
import installations.data.InstallationEntry.RegistrationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenHandlerTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * incomplete task.
     */
    final TaskCompletionSource<TokenResult> source = new TaskCompletionSource<>();
    final AuthTokenHandler handler = new AuthTokenHandler(new AuthTokenManager(() -> 0L), source);

    @Test
    public void handleResponseCompletesWithAFreshToken() {
        // At time 0, a token created at second 10 with 7200 seconds to live is far from expiry, so
        // the handler completes the task with its token, lifetime and creation time.
        InstallationEntry entry = new InstallationEntry("fid", RegistrationStatus.REGISTERED, "token", 7200, 10);
        assertTrue(handler.handleResponse(entry));
        TokenResult result = source.getTask().getResult();
        assertEquals("token", result.getToken());
        assertEquals(7200, result.getExpiresIn());
        assertEquals(10, result.getCreationTime());
    }

    @Test
    public void handleResponseLeavesAnUnregisteredEntryAlone() {
        // An unregistered entry is refused with false, and the task is left incomplete.
        InstallationEntry entry = new InstallationEntry("fid", RegistrationStatus.UNREGISTERED, "token", 7200, 10);
        assertFalse(handler.handleResponse(entry));
        assertFalse(source.getTask().isSuccessful());
    }

    @Test
    public void handleErrorFailsTheTask() {
        // The task ends failed, not completed with a result.
        assertTrue(handler.handleError(new IllegalStateException("no network")));
        assertFalse(source.getTask().isSuccessful());
    }
}
