/*
 * Ashley system that, on each engine update, calls update() on the ContactTracker of every entity
 * that has one. Contacts buffered since the previous tick are dispatched and cleared there.
 */
package app.physics;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.systems.IteratingSystem;

import com.badlogic.ashley.core.Family;

public class ContactSystem extends IteratingSystem {
    public ComponentMapper<ContactTracker> handler;
    public ContactSystem() {
        super(Family.all(ContactTracker.class).get());
        handler = ComponentMapper.getFor(ContactTracker.class);
    }


    @Override
    public void processEntity(Entity entity, float deltaTime) {
        ContactTracker tracker = handler.get(entity);
        tracker.update();
    }
}
