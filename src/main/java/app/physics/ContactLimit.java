/*
 * Ashley component holding a per-entity contact cap, four by default.
 */
package app.physics;
import com.badlogic.ashley.core.Component;

public class ContactLimit implements Component {
    public int maxContacts=4;

    public ContactLimit() {
    }
}
