/*
 * Checks which installation entries complete FidHandler's task with the fid, and that an error
 * leaves the task open for later entries.
 */
package installations.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.TaskCompletionSource;

import installations.data.InstallationEntry;
import installations.data.InstallationEntry.RegistrationStatus;

import org.junit.Test;

public class FidHandlerTest {
    final TaskCompletionSource<String> source = new TaskCompletionSource<>();
    final FidHandler handler = new FidHandler(source);

    @Test
    public void handleResponseCompletesWithTheFid() {
        // Completes although the entry is unregistered: only the fid is needed.
        assertTrue(handler.handleResponse(new InstallationEntry("fid-1", RegistrationStatus.UNREGISTERED, null, 0, 0)));
        assertEquals("fid-1", source.getTask().getResult());
    }

    @Test
    public void handleResponseCompletesAFailedRegistrationAndSkipsAnEntryWithoutFid() {
        // With no fid there is nothing to report, so false comes back and the task stays open; the
        // same handler then completes it from the next entry, even though that registration
        // failed.
        assertFalse(handler.handleResponse(new InstallationEntry(null, RegistrationStatus.NOT_GENERATED, null, 0, 0)));
        assertFalse(source.getTask().isSuccessful());
        assertTrue(handler.handleResponse(new InstallationEntry("fid-1", RegistrationStatus.REGISTER_ERROR, null, 0, 0)));
        assertEquals("fid-1", source.getTask().getResult());
    }

    @Test
    public void handleErrorLeavesTheTaskOpen() {
        // Returning false and leaving the task incomplete keeps it open for a later entry, as in
        // the test above.
        assertFalse(handler.handleError(new IllegalStateException()));
        assertFalse(source.getTask().isSuccessful());
    }
}
