/*
 * Checks PollDelay's JSON reading of nextRequestWaitMillis and its value equality.
 */
package polling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class PollDelayTest {
    @Test
    public void fromJsonReadsANumber() throws IOException {
        // The unknown "other" field, an array here, is skipped before the delay is found.
        assertEquals(1500L, PollDelay.fromJson(new StringReader("{\"other\":[1,2],\"nextRequestWaitMillis\":1500}")).getNextRequestWaitMillis());
    }

    @Test
    public void fromJsonReadsANumberGivenAsString() throws IOException {
        // A quoted number is accepted as well as a bare one.
        assertEquals(3000L, PollDelay.fromJson(new StringReader("{\"nextRequestWaitMillis\":\"3000\"}")).getNextRequestWaitMillis());
    }

    /**
     * A response without nextRequestWaitMillis is an IOException, not a default delay.
     */
    @Test(expected = IOException.class)
    public void fromJsonRejectsAResponseWithoutTheDelay() throws IOException {
        PollDelay.fromJson(new StringReader("{\"other\":1}"));
    }

    @Test
    public void fromMillisMakesEqualDelaysForEqualMillis() {
        // Two delays built separately from the same millis compare equal.
        assertEquals(PollDelay.fromMillis(20), PollDelay.fromMillis(20));
    }
}
