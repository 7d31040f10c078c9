/*
 * Checks that the int array in MessageTypeSwitchMap maps each MethodToInvoke constant, by its
 * ordinal, to its own case number, from 1 for NEW_MUTABLE_INSTANCE to 7 for
 * SET_MEMOIZED_IS_INITIALIZED.
 */
package app.batch;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

import org.junit.Test;

public class MessageTypeSwitchMapTest {
    @Test
    public void eachMethodToInvokeHasItsCaseLabel() {
        int[] map = MessageTypeSwitchMap.$SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;
        // The length check ties the array to the enum, so every ordinal indexes inside it and none
        // is left without an entry.
        assertEquals(MethodToInvoke.values().length, map.length);
        assertEquals(1, map[MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()]);
        assertEquals(2, map[MethodToInvoke.NEW_BUILDER.ordinal()]);
        assertEquals(3, map[MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()]);
        assertEquals(4, map[MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()]);
        assertEquals(5, map[MethodToInvoke.GET_PARSER.ordinal()]);
        assertEquals(6, map[MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()]);
        assertEquals(7, map[MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()]);
    }
}
