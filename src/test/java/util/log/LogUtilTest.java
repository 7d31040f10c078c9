/*
 * Checks LogUtil's tag building and its level methods by reading what Robolectric's ShadowLog
 * recorded under the tag built for "Uploader".
 */
package util.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    /**
     * The full tag that the level methods, given "Uploader", are expected to log under.
     */
    static final String TAG = "TRuntime.Uploader";

    /**
     * Clears earlier entries, then makes every level loggable for the tag, so debug output is
     * recorded too and only() sees just this test's entry.
     */
    @Before
    public void allLevels() {
        ShadowLog.clear();
        ShadowLog.setLoggable(TAG, Log.VERBOSE);
    }

    /**
     * Fails unless exactly one entry was logged under TAG.
     */
    static ShadowLog.LogItem only() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    @Test
    public void buildTagKeepsTheWholeTagFromApi26() {
        // Nothing is cut: all 24 characters stay.
        assertEquals("TRuntime.PhysicsPlatform", LogUtil.buildTag("PhysicsPlatform"));
    }

    @Test
    public void makeTagCutsTo23Characters() {
        // "TRuntime." (9) plus "PhysicsPlatform" (15) is 24 characters; makeTag drops the last one
        // to keep Android's 23-character tag limit.
        assertEquals("TRuntime.PhysicsPlatfor", LogUtil.makeTag("TRuntime.", "PhysicsPlatform"));
    }

    @Test
    public void warnLogsTheFormattedMessage() {
        // The message is formatted before logging: "retry %s" with 3 becomes "retry 3".
        LogUtil.warn("Uploader", "retry %s", 3);
        assertEquals(Log.WARN, only().type);
        assertEquals("retry 3", only().msg);
    }

    @Test
    public void infoLogsTheFormattedMessage() {
        LogUtil.info("Uploader", "sent %s", "a");
        assertEquals(Log.INFO, only().type);
        assertEquals("sent a", only().msg);
    }

    @Test
    public void errorLogsTheMessageAndThrowable() {
        RuntimeException error = new RuntimeException("x");
        LogUtil.error("Uploader", "failed", error);
        assertEquals(Log.ERROR, only().type);
        // The throwable is kept as the entry's throwable instead of being folded into the message.
        assertEquals(error, only().throwable);
    }

    @Test
    public void debugLogsTheFormattedMessage() {
        LogUtil.debug("Uploader", "got %s", 1);
        assertEquals(Log.DEBUG, only().type);
        assertEquals("got 1", only().msg);
    }

    @Test
    public void debugArgsFormatsEveryArgument() {
        // Both arguments fill their placeholders in order.
        LogUtil.debugArgs("Uploader", "%s of %s", 1, 2);
        assertEquals("1 of 2", only().msg);
    }
}
