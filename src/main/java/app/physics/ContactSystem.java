package app.physics;

import x3.j_2;

public class ContactSystem extends z3.a {
    public x3.b<ContactTracker> handler;
    public ContactSystem() {
        super(j_2.d(ContactTracker.class).b());
        handler = x3.b.b(ContactTracker.class);
    }


    /**
     * Runs the entity's tracker update, which empties its buffered contact maps on each call.
     */
    @Override
    public void g(x3.f entity, float deltaTime) {
        ContactTracker tracker = handler.a(entity);
        tracker.update();
    }
}
