/*
 * Thrown knife that flies level without gravity, bounces at full restitution, and spins 800
 * degrees per second in flight. Hits are latched in hasHit, either by onActorHit or by a reversal
 * of x velocity in update. update then turns the latch into a single impact call. impact
 * deactivates and shifts the body, plays effects and sets finished, so the next update destroys
 * the body and removes the actor. Five seconds of flight or expiry does the same.
 */
package game.projectile;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.level2.LevelManager;
import app.physics.ContactTracker;
import app.piece.BasePiece;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import anim.AnimationData;
import entity.Projectile;

/**
 * Spins until it hits something or getBody().getLinearVelocity().x turns to the opposite side. It then impacts
 * once and is removed on the next update.
 */
public class Knife extends Projectile {

    public boolean sticking = false;
    public boolean hasHit;
    public float unusedTimer = 0;

    public Knife(float unit, LevelManager lm, float x, float y, boolean flipped, AnimationData anim) {
        super(unit, lm, x, y + .25f, flipped, anim);
        animation.setLooping(true);
    }

    @Override
    public void onActorHit(BasePiece input) {
        // This only latches the hit. impact waits for the next update, which also needs the body
        // to exist.
        if(hasHit) return;
        hasHit = true;
    }

    @Override
    public void createBody() {
        BodyDef bd = new BodyDef();
        bd.position.set(flipped ? (getX() + .25f) : (getX() - .25f), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(physics.createBody(bd));
        // Zero gravity scale keeps the flight path level unless a collision changes it.
        getBody().setGravityScale(0f);
        FixtureDef fd = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(getWidth() * 0.35f);
        fd.filter.categoryBits = (short)128;
        fd.filter.maskBits = (short)(0x10 | 0x40 | 0x100 | 0x400);
        fd.shape = shape;
        fd.restitution = 1f;
        fd.friction = 0f;
        setFixture(getBody().createFixture(fd));
        getBody().setUserData(getOwner());
        // With spawnX 0 and flipped true it starts at (5, 0).
        getBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 5 : -5), 0));
        shape.dispose();
    }


    @Override
    public void impact() {
        if(!finished) {
            // Deactivation pulls the body from the simulation. setTransform then moves it half a
            // width along the throw direction, past the contact point.
            if(getBody().isActive()) getBody().setActive(false);
            levelManager.getGame().addToLayer(2, this);
            getBody().setTransform(getBody().getPosition().x + (flipped ? getWidth() : -getWidth()) / 2f, getBody().getPosition().y, 0);
            levelManager.playSound("sf_knifeimpact");
            levelManager.spawnParticle("efx_knifeimpact", new Vector3(getBody().getWorldCenter().x, getBody().getWorldCenter().y, 0), false, false, 1f, true);

            if(trailActor != null) trailActor.remove();

            timer = 0;
            finished = true;
        }
    }

    @Override
    public void update(float dt) {
        timer += dt;
        // Because finished is checked here first, the impact frame still updates the sprite and
        // the following frame removes it.
        if (timer > 5 || finished || expired) {
            physics.destroyBody(getBody());
            setBody(null);
            remove();
        }

        if (getBody() == null) return;

        // Upward speed above 4 is zeroed, not capped.
        if (getBody().getLinearVelocity().y > 4) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0);
        }

        // Rotation stops once the knife is finished or expired.
        if (!finished && !expired) {
            setRotation(getRotation() + 800 * dt);
        }

        // getBody().getLinearVelocity().x on the side opposite the throw counts as a hit, the same as a contact.
        if ((flipped && getBody().getLinearVelocity().x < 0 && !finished) || (!flipped && getBody().getLinearVelocity().x > 0 && !finished)) hasHit = true;

        if(hasHit && !finished) {
            impact();
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onContact(Contact ce, Fixture fixtureA, short categoryA, Fixture fixtureB, short categoryB, ContactTracker updEvents) {
        super.onContact(ce, fixtureA, categoryA, fixtureB, categoryB, updEvents);
        // Only fixtureB's category is tested. Category 16 also routes to onPlayerContact.
        if(categoryB == 16) {
            onPlayerContact();
        }
    }

}
