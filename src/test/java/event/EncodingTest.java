/*
 * Pins the value semantics of Encoding: creation by name, equality and hashing by name, an exact
 * toString with the name in quotes, and a NullPointerException for a null name.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncodingTest {
    @Test
    public void ofMakesAnEncodingByName() {
        assertEquals("json", Encoding.of("json").getName());
    }

    @Test
    public void encodingsWithTheSameNameAreEqual() {
        assertEquals(Encoding.of("proto"), Encoding.of("proto"));
        assertNotEquals(Encoding.of("proto"), Encoding.of("json"));
    }

    @Test
    public void equalEncodingsHashAlike() {
        assertEquals(Encoding.of("proto").hashCode(), Encoding.of("proto").hashCode());
    }

    @Test
    public void toStringQuotesTheName() {
        // The exact string is asserted, so any change to the toString format breaks this test.
        assertEquals("Encoding{name=\"json\"}", Encoding.of("json").toString());
    }

    @Test(expected = NullPointerException.class)
    public void aNullNameIsRejected() {
        Encoding.of(null);
    }
}
