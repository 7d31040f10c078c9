/*
 * Thrown boomerang that flies level without gravity as a sensor and spins. After travelling 5.6
 * units it switches to homing on a target point at 5 units per second. Coming within 0.2 of that
 * point calls awardCatch, while hitting an actor calls impact, which freezes it in place with
 * effects. Either path sets finished, and the next update destroys the body and removes the actor,
 * as a 7 s lifetime or expiry also does.
 */
package game.projectile;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.Config;
import CalmeVo.GDX;
import app.level2.LevelManager;
import app.physics.ContactTracker;
import app.piece.BasePiece;
import app.screen.GameHud;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import anim.AnimationData;
import entity.Projectile;
import game.GameManager;
import settings.GameSettings;

public class Boomerang extends Projectile {

    /**
     * Set once the outbound distance is covered. From then on, update moves the body by
     * setTransform instead of by velocity.
     */
    public boolean returning = false;

    public Vector2 targetPoint;

    public Boomerang(float unit, LevelManager lm, float x, float y, boolean flipped, AnimationData anim) {
        super(unit, lm, x, y + .25f, flipped, anim);
        // Records the throw point without the 0.25 added to y for the super call. A flipped throw
        // returns to this point.
        targetPoint = new Vector2(x, y);
        setTrail(true, 0.15f, "ef_boomerang_trail");
    }

    @Override
    public void onActorHit(BasePiece input) {
        impact();
    }

    @Override
    public void createBody() {
        BodyDef bd = new BodyDef();
        bd.position.set(flipped ? (getX() + .25f) : (getX() - .25f), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(physics.createBody(bd));
        getBody().setGravityScale(0f);
        FixtureDef fd = new FixtureDef();
        Shape shape = new CircleShape();
        // The radius scales with actor width, so a width of 1 gives 0.35.
        shape.setRadius(getWidth() * 0.35f);
        fd.filter.categoryBits = (short)128;
        fd.filter.maskBits = (short)(0x10 | 0x40 | 0x100 | 0x400);

        fd.shape = shape;
        fd.restitution = 1f;
        fd.friction = 0f;
        // Sensor fixture, so Box2D reports contacts without pushing the body.
        fd.isSensor = true;
        setFixture(getBody().createFixture(fd));
        getBody().setUserData(getOwner());
        getBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 5 : -5), 0));
        shape.dispose();
    }

    @Override
    public void impact() {
        if(!finished) {
            // Deactivating takes the body out of the simulation so it stays where it hit. The
            // transform then nudges it half a width further along the flight direction.
            if(getBody().isActive()) getBody().setActive(false);
            levelManager.getGame().addToLayer(2, this);
            getBody().setTransform(getBody().getPosition().x + (flipped ? getWidth() : -getWidth()) / 2f, getBody().getPosition().y, 0);
            levelManager.playSound("sf_CollBowl");
            levelManager.spawnParticle("ef_boomerang_coll", new Vector3(getBody().getWorldCenter().x, getBody().getWorldCenter().y, 0), false, false, 1f, true);

            if(trailActor != null) trailActor.remove();

            timer = 0;
            finished = true;
        }
    }

    @Override
    public void update(float dt) {
        timer += dt;
        // Removal happens at the start of the update after finished is set, so the catch frame
        // still positions the sprite.
        if (timer > 7f || finished || expired) {
            physics.destroyBody(getBody());
            setBody(null);
            remove();
        }

        if (getBody() == null) return;

        if (finished && getBody().getLinearVelocity().x > 3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x * .1f, .5f);
        }

        if (getBody().getLinearVelocity().y > 4.5f) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 4f);
        }

        // It spins 700 degrees per second for its whole flight.
        setRotation(getRotation() + 700 * dt);

        if (!returning) {
            // Only the non-flipped branch retargets to the player's current position (getX(1),
            // getY()). A flipped throw keeps its original targetPoint.
            if (flipped && getX() >= targetPoint.x + 5.6f) returning = true;
            if (!flipped && getX() <= targetPoint.x - 5.6f) {
                targetPoint = new Vector2(levelManager.getPlayer().getX(1), levelManager.getPlayer().getY());
                returning = true;
            }
        } else {
            // MoveTowards steps at most 5 * dt toward targetPoint. At dt 0.02 that is 0.1 units
            // per frame.
            Vector2 next = GDX.MoveTowards(getCenterBody(), targetPoint, 5f * dt);
            getBody().setTransform(next.x, next.y, 0);

            Vector2 dist = getCenterBody().sub(targetPoint);
            // Within 0.2 units counts as caught, and the finished check keeps the reward to a
            // single award.
            if (GDX.magnitude(dist.x, dist.y) <= .2f && !finished) {
                awardCatch();
                finished = true;
            }
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    /**
     * The reward depends on the HUD pause state. When paused it adds Config.MONEY_10 coins;
     * otherwise it sets the bomb count to 1 and consumes a pickup from the host.
     */
    public final void awardCatch() {
        if(GameHud.instance.isPaused()) {
            GameManager.instance.addCoins(Config.MONEY_10);
        } else {
            GameSettings.instance.setBombCount(1);
            levelManager.getHost().getPickups().consume();
        }
    }

    @Override
    public void onContact(Contact ce, Fixture fixtureA, short categoryA, Fixture fixtureB, short categoryB, ContactTracker updEvents) {
        super.onContact(ce, fixtureA, categoryA, fixtureB, categoryB, updEvents);
    }
}
