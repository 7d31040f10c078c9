/*
 * Rolling bowl launched at (±7, 1) under gravity, spinning toward its throw side each frame.
 * update caps upward speed and calls impact when x velocity reverses or stops. onActorHit calls
 * impact for an unfrozen ground block ahead. impact plays its effects once and sets finished, and
 * the following update destroys the body and removes the actor.
 */
package game.projectile;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.level2.LevelManager;
import app.physics.ContactTracker;
import app.piece.BasePiece;
import app.piece.GroundBlock;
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
 * Rolling projectile. It ends on the first ground block ahead of it, when getBody().getLinearVelocity().x leaves
 * its launch side, or after 5 s.
 */
public class Bowl extends Projectile {

    public Bowl(float unit, LevelManager lm, float x, float y, boolean flipped, AnimationData anim) {
        super(unit, lm, x, y, flipped, anim);
        setOrigin(1);
        animation.setLooping(true);
    }

    @Override
    public void onActorHit(BasePiece input) {
        // Frozen blocks, non-ground pieces, null input and hits after finishing are all ignored.
        if (input != null && input instanceof GroundBlock && !finished && !input.isFrozen()) {
            // "Ahead" is measured from the body centre. When flipped, the block's left edge must
            // lie right of centre; otherwise its right edge (x + width) must lie left of it. For
            // example, with the centre at 4, a block at x 5 counts for a flipped bowl.
            if ((flipped && input.getX() > getCenterBody().x) || (!flipped && input.getX() + input.getWidth() < getCenterBody().x)) {
                impact();
            }
        }
    }

    @Override
    public void createBody() {
        BodyDef bd = new BodyDef();
        bd.position.set(flipped ? (getX() + .25f) : (getX() - .25f), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(physics.createBody(bd));
        FixtureDef fd = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(.25f);
        fd.filter.categoryBits = (short)128;
        fd.filter.maskBits = (short) (0x10 | 0x40 | 0x100 | 0x400);
        // No restitution is set, so Box2D's default of zero applies and the bowl rolls rather than
        // bounces.
        fd.shape = shape;
        fd.friction = 0f;
        setFixture(getBody().createFixture(fd));
        getBody().setUserData(getOwner());
        // With spawnX 0 and flipped true it starts at (7, 1). The sign of the x term follows
        // flipped.
        getBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 7 : -7), 1));
        shape.dispose();
    }

    @Override
    public void impact() {
        // The guard makes the sound and particle play once. finished then triggers removal on the
        // next update.
        if (!finished) {
            levelManager.playSound("sf_CollBowl");
            levelManager.spawnParticle("efx_CollBowl", new Vector3(getBody().getWorldCenter().x, getBody().getWorldCenter().y, 0), false, false, 1f, true);

            if(trailActor != null) trailActor.remove();
            finished = true;
        }
    }

    @Override
    public void update(float dt) {
        timer += dt;
        // timer accumulates dt, so the bowl is removed once more than 5 s of updates have passed.
        if (timer > 5 || finished || expired) {
            physics.destroyBody(getBody());
            setBody(null);
            remove();
        }

        if (getBody() == null) return;

        if (finished && getBody().getLinearVelocity().x > 3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x * .1f, .5f);
        }

        // Upward speed above 4 drops to 2.
        if (getBody().getLinearVelocity().y > 4) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 2);
        }

        // 800 degrees per second, subtracted when flipped and added otherwise.
        setRotation(getRotation() - (flipped ? 1 : -1) * 800 * dt);
        // A getBody().getLinearVelocity().x on the opposite side, or exactly zero, also ends the flight.
        if ((flipped && getBody().getLinearVelocity().x < 0) || (!flipped && getBody().getLinearVelocity().x > 0) || getBody().getLinearVelocity().x == 0) impact();

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onContact(Contact ce, Fixture fixtureA, short categoryA, Fixture fixtureB, short categoryB, ContactTracker updEvents) {
        super.onContact(ce, fixtureA, categoryA, fixtureB, categoryB, updEvents);
        // After the base handling, category 16 contacts also go to onPlayerContact.
        if (categoryB == 16) {
            onPlayerContact();
        }
    }

}
