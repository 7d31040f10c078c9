package app.physics;

/**
 * Carries only a contact count, which is 4 unless changed.
 */
public class ContactLimit implements x3.a {
    public int maxContacts=4;

    public ContactLimit() {
    }
}
