/*
 * Covers the Event factories and value semantics: the two factories set the priority and leave the
 * code null, and a null payload is rejected. Equality and hashing are compared against directly
 * built AutoValueEvent instances, whose constructor takes code, payload, priority, productData and
 * eventContext in that order.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventTest {
    @Test
    public void ofDefaultMakesADefaultPriorityEvent() {
        Event<String> event = Event.ofDefault("payload");
        assertEquals("payload", event.getPayload());
        assertEquals(Priority.DEFAULT, event.getPriority());
        assertNull(event.getCode());
    }

    @Test
    public void ofHighestMakesAHighestPriorityEvent() {
        assertEquals(Priority.HIGHEST, Event.ofHighest("payload").getPriority());
    }

    @Test(expected = NullPointerException.class)
    public void aNullPayloadIsRejected() {
        Event.ofDefault(null);
    }

    @Test
    public void eventsWithTheSameCodePayloadAndPriorityAreEqual() {
        // Each unequal case differs from a in exactly one field, first the code (1 vs 2) and then
        // the priority.
        AutoValueEvent<String> a = new AutoValueEvent<>(1, "p", Priority.VERY_LOW, null, null);
        assertEquals(a, new AutoValueEvent<>(1, "p", Priority.VERY_LOW, null, null));
        assertNotEquals(a, new AutoValueEvent<>(2, "p", Priority.VERY_LOW, null, null));
        assertNotEquals(a, new AutoValueEvent<>(1, "p", Priority.DEFAULT, null, null));
    }

    @Test
    public void equalEventsHashAlike() {
        // A null code here matches what ofDefault leaves unset, so the two hashes must agree.
        assertEquals(new AutoValueEvent<>(null, "p", Priority.DEFAULT, null, null).hashCode(), Event.ofDefault("p").hashCode());
    }

    @Test
    public void toStringListsTheFields() {
        // The field order in this string follows the constructor arguments.
        assertEquals("Event{code=null, payload=p, priority=HIGHEST, productData=null, eventContext=null}", Event.ofHighest("p").toString());
    }
}
