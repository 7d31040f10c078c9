/*
 * Checks that Clocks.getInstance returns one shared object and that its currentTimeMillis lies
 * between two System.currentTimeMillis readings taken around the call.
 */
package clock;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClocksTest {
    @Test
    public void getInstanceIsShared() {
        assertSame(Clocks.getInstance(), Clocks.getInstance());
    }

    @Test
    public void currentTimeMillisReadsTheSystemClock() {
        long before = System.currentTimeMillis();
        long now = Clocks.getInstance().currentTimeMillis();
        assertTrue(now >= before && now <= System.currentTimeMillis());
    }
}
