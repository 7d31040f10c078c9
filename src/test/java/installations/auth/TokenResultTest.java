/*
 * Checks TokenResult's builder: equal properties give equal results, and build fails when the
 * lifetime and creation time are unset.
 */
package installations.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TokenResultTest {
    @Test
    public void builderBuildsTheToken() {
        TokenResult result = TokenResult.builder().setToken("t").setExpiresIn(1).setCreationTime(2).build();
        // Two separate builds compare equal, so equality is by value.
        assertEquals(TokenResult.builder().setToken("t").setExpiresIn(1).setCreationTime(2).build(), result);
    }

    @Test(expected = IllegalStateException.class)
    public void buildRejectsAMissingProperty() {
        TokenResult.builder().setToken("t").build();
    }
}
