package config;

import app.physics.ContactTracker;
import app.scene.GameScreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * The level's Box2D contact listener. Every body carries its actor's Entity as user data; each
 * side's ContactTracker buffers the contact (level 1: start on begin, end on end; the key is this
 * fixture's category with the other fixture's category), which the ContactSystem hands to the
 * actor on the next engine update. Trackers configured for direct calls get onContact at once:
 * index 0 from preSolve, 1 from begin, 2 from end.
 */
public class ContactHandler implements ContactListener {
    public GameScreen game;

    public ContactHandler(GameScreen game) {
        this.game = game;
    }

    @Override
    public void beginContact(Contact contact) {
        handle(contact, false, 1);
    }

    @Override
    public void endContact(Contact contact) {
        handle(contact, true, 2);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // Solid fixtures still touching, every step: the "stay" contacts of level 2 (start map),
        // which BasePiece.onLeave hands to onCollisionStay (a platform lets its rider go there).
        stay(contact);
        dispatch(contact, 0);
    }

    public void stay(Contact contact) {
        Entity ea = entityOf(contact.getFixtureA());
        Entity eb = entityOf(contact.getFixtureB());
        ContactTracker ta = trackerOf(ea);
        ContactTracker tb = trackerOf(eb);
        if (ta == null || tb == null) return;
        short ca = contact.getFixtureA().getFilterData().categoryBits;
        short cb = contact.getFixtureB().getFilterData().categoryBits;
        ta.addContact(eb, contact, ca, cb, 2, false);
        tb.addContact(ea, contact, cb, ca, 2, false);
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    public static Entity entityOf(Fixture fixture) {
        Object data = fixture.getBody().getUserData();
        return data instanceof Entity ? (Entity) data : null;
    }

    public static ContactTracker trackerOf(Entity entity) {
        return entity == null ? null : entity.getComponent(ContactTracker.class);
    }

    public void handle(Contact contact, boolean end, int index) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        Entity ea = entityOf(a);
        Entity eb = entityOf(b);
        ContactTracker ta = trackerOf(ea);
        ContactTracker tb = trackerOf(eb);
        if (ta == null || tb == null) return;
        short ca = a.getFilterData().categoryBits;
        short cb = b.getFilterData().categoryBits;
        ta.addContact(eb, contact, ca, cb, 1, end);
        tb.addContact(ea, contact, cb, ca, 1, end);
        dispatch(contact, index);
    }

    public void dispatch(Contact contact, int index) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        ContactTracker ta = trackerOf(entityOf(a));
        ContactTracker tb = trackerOf(entityOf(b));
        if (ta == null || tb == null) return;
        short ca = a.getFilterData().categoryBits;
        short cb = b.getFilterData().categoryBits;
        ta.dispatchContact(index, contact, a, ca, b, cb, tb);
        tb.dispatchContact(index, contact, b, cb, a, ca, ta);
    }
}
