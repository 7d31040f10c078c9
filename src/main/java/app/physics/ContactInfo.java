/*
 * Holds one recorded contact: the other entity, the category and mask bits it was filed under, and
 * the Box2D Contact. ContactGroups stores it under a "category:mask" key.
 */
package app.physics;
import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.physics.box2d.Contact;

public class ContactInfo {
    public Contact contact;
    public Entity target;
    public short category;
    public short mask;
    public ContactInfo(Entity target,short category,short mask,Contact contact)
    {
        this.target=target;
        this.category=category;
        this.mask=mask;
        this.contact=contact;
    }

    public short getMask() {
        return mask;
    }

    public Entity getTarget() {
        return target;
    }

    public short getCategory() {
        return category;
    }
}
