/*
 * Lobbed bomb that bounces at full restitution, slows after it impacts, and burns a fuse that
 * forces an impact when it runs out. update drives it each frame: once the base class reports it
 * triggered but not yet detonated, update plays the explosion, destroys the body and removes the
 * actor. Until then update clamps velocity, checks for reversal and fuse expiry, and keeps the
 * sprite on the body. impact marks it finished and defers to finishLife.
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

public class Bomb extends Projectile {

    public boolean timed = false;
    public float fuseTime = 0;
    public float launchDelay = 0;

    /**
     * The constructor always arms a 2.85 s fuse, so timed starts true whatever the field default
     * says.
     */
    public Bomb(float unit, LevelManager lm, float x, float y, boolean flipped, AnimationData anim) {
        super(unit, lm, x, y, flipped, anim);
        fuseTime = 2.85f;
        animation.setLooping(true);
        timed = true;
    }

    @Override
    public void createBody() {
        BodyDef bd = new BodyDef();
        // The body spawns 0.25 units toward the throw side, which is +x when flipped, matching the
        // positive launch velocity.
        bd.position.set(flipped ? (getX() + .25f) : (getX() - .25f), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(physics.createBody(bd));
        FixtureDef fd = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(.25f);
        fd.filter.categoryBits = (short)128;
        // Category 128 with mask 0x10|0x40|0x100|0x400 (1360), so only those four categories
        // collide with it.
        fd.filter.maskBits = (short)(0x10 | 0x40 | 0x100 | 0x400);

        fd.shape = shape;
        fd.restitution = 1f;
        fd.friction = 0f;
        setFixture(getBody().createFixture(fd));
        getBody().setUserData(getOwner());
        // Launch velocity adds ±8 to spawnX. With spawnX 0 and flipped true it starts at (8, -3).
        getBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 8 : -8), -3));
        shape.dispose();
    }

    @Override
    public void impact() {
        // Only the first call resets timer and sets finished. finishLife runs on every call,
        // including each frame after the fuse is spent.
        if (!finished) {
            timer = 0;
            finished = true;
        }
        finishLife();
    }

    @Override
    public void onActorHit(BasePiece input) {
    }

    @Override
    public void update(float dt) {
        // The centre is read before destroyBody, and setBody(null) makes the guard below skip the
        // rest of this frame.
        if(isTriggered() && !isDetonated() && getBody() != null) {
            levelManager.playSound("sf_bombex");
            levelManager.spawnParticle("efx_playerbomb", new Vector3(getBody().getWorldCenter().x, getBody().getWorldCenter().y, 0), false, false, 1f, true);

            if(trailActor != null) trailActor.remove();
            physics.destroyBody(getBody());
            setBody(null);
            setInteractive(true);
            remove();
        }

        if (getBody() == null) return;

        // After impact, fast forward motion is cut to a tenth with a small upward 0.5. For
        // example, an x velocity of 8 becomes 0.8.
        if (finished && getBody().getLinearVelocity().x > 3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x * .1f, .5f);
        }

        // Upward speed above 3 is clamped to 2, which limits bounce height.
        if (getBody().getLinearVelocity().y > 3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 2);
        }

        // An x velocity on the side opposite the launch (negative when flipped, positive
        // otherwise) counts as an impact.
        if ((flipped && getBody().getLinearVelocity().x < 0 && !finished) || ((!flipped && getBody().getLinearVelocity().x > 0 && !finished) && (!landed || (landed)))) impact();
        // This also fires when getBody().getLinearVelocity().x is in (0, 3] while flipped, or in [-3, 0)
        // otherwise.
        if ((flipped && getBody().getLinearVelocity().x <= 3 && getBody().getLinearVelocity().x > 0 && !finished) || ((!flipped && getBody().getLinearVelocity().x >= -3 && getBody().getLinearVelocity().x < 0 && !finished) && (!landed || (landed)))) impact();

        // fuseTime drops by dt each frame. At 60 frames per second, 2.85 s lasts about 171 frames,
        // and impact is then called on every later frame.
        if(timed) {
            if(fuseTime > 0) {
                fuseTime -= dt;
            } else {
                impact();
            }
        }

        // Centres the actor on getBody().getPosition(). With width 1, height 0.5 and getPosition() at (3, 2), the
        // actor sits at (2.5, 1.75).
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onContact(Contact ce, Fixture fixtureA, short categoryA, Fixture fixtureB, short categoryB, ContactTracker updEvents) {
        super.onContact(ce, fixtureA, categoryA, fixtureB, categoryB, updEvents);
        // Only fixtureB's category is checked.
        if(categoryB == 16) {
            onPlayerContact();
        }
    }

}
