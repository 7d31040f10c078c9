/*
 * A spring pad sinks under an actor standing on it, rises back, and then bounces the actor upward
 * through its physics context. attach starts a cycle only when the pad is idle. onCollisionStay
 * sets playerOnBoard on each contact, and updateMovement uses that flag to decide whether the
 * rider has left. The kinematic body gets a new velocity each frame from delta, and its vertical
 * scale shrinks while sinking and is restored once it rises. restPosition starts as the map
 * position and becomes the body's center in beginRemoval.
 */
package app.level;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;

import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import app.piece.BasePiece;

import player.Player;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Ridden platform: a standing rider sets descending, it sinks one height below restPosition.y,
 * rises back to half a height below, then snaps to restPosition and launches the rider if
 * bounceArmed is still set.
 */
public class SpringPlatform extends BasePiece {

    public Vector2 restPosition;
    public boolean descending;
    public boolean atBottom;
    /**
     * Set by each onCollisionStay and cleared in attach and at the end of updateMovement, so it
     * tells whether contact happened since the last frame.
     */
    public boolean playerOnBoard;
    public boolean bounceArmed;

    public SpringPlatform(final LevelManager level, final Vector2 pos,final MapObject properties) {
        super(level, properties);
        restPosition = new Vector2(pos);
        // onTimeout reads the Data property into materialName.
        onTimeout();
        onReset();
    }

    @Override
    public void attach(final PhysicsActor physicsActor, final ContactLimit contactLimit) {
        super.attach(physicsActor, contactLimit);
        if(!isStandingOn(physicsActor))
            return;
        playerOnBoard = false;
        if(getAttachedTo() != null)
        {
            if(getAttachedTo() instanceof Player)
                getPhysicsContext().setStunnedFor(true, restPosition.x);
            getAttachedTo().onChildAdded(this);
        }
        // A cycle starts only when all three flags are clear, so standing on a moving pad does not
        // restart it.
        if(!descending && !atBottom && !bounceArmed)
        {
            descending = true;
            atBottom = false;
            bounceArmed = true;
        }
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setTexture(new TextureRegion(LoaderGDX.getRegion("Springs")));
        setSize(0.9f, 0.9f);
        // Converts the 0.9 by 0.9 size back to 90 by 90 pixels for the texture.
        setTextureWithSize(getTexture(), getWidth()*100, getHeight()*100);
        setPosition(restPosition.x, restPosition.y);
        // restPosition becomes the center: map position (5, 3) turns into (5.45, 3.45), which
        // createPhysicsBody and the snap after rising both use.
        restPosition = new Vector2(getX() + getWidth()/2, getY() + getHeight() / 2);
        // 4: bottom alignment
        setOrigin(4);
        createPhysicsBody();
    }

    public void createPhysicsBody() {
        BodyDef figure = new BodyDef();
        figure.position.set(getX() + getWidth()/2, getY() +
                getHeight()/2);
        figure.type = BodyDef.BodyType.KinematicBody;
        setBody(world.getWorld().createBody(figure));
        getBody().setGravityScale(0F);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2 , getHeight() / 2);
        fixtureDef.filter.categoryBits = (short)0x100;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;
        getBody().createFixture(fixtureDef).setUserData(getOwner());
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        materialName = getStringProperty("Data");
    }

    @Override
    public void updateMovement(final float delta) {
        if(playerOnBoard) {
            if(getAttachedTo() != null)
            {
                boolean bd = isStandingOn(getAttachedTo());
                Vector2 distance = computeDistance(getCenterBody(), getAttachedTo().getBody().getPosition());
                // The rider is let go once it stops standing, is captured, or distance.x exceeds
                // both half widths added together.
                if(!bd || getAttachedTo().isCaptured() || distance.x > getWidth()/2 + getAttachedTo().getWidth()/2)
                {
                    if(getAttachedTo() instanceof Player)
                        getPhysicsContext().setStunnedFor(false, restPosition.x);
                    bounceArmed = false;
                    descending = false;
                    atBottom = true;
                    getAttachedTo().onChildRemoved(this);
                }
            }
            // Consumed each frame, so the release check runs again only after another contact.
            playerOnBoard = false;
        }
        if(descending && !atBottom)
        {
            // Sinks until the body is one height, 0.9, below rest; the velocity is delta times
            // 350, about 5.8 units a second at 60 frames a second, and scaleY drops by 5 times
            // delta each frame.
            if(getBody().getPosition().y > restPosition.y-getHeight())
            {
                setScaleY(getScaleY()-delta*5);
                getBody().setLinearVelocity(0, -(delta)*350f);
            }
            else
            {
                descending = false;
                getBody().setLinearVelocity(0,0);
                // Setting atBottom lets the block below start the rise in the same call.
                atBottom = true;
            }
        }
        if(atBottom && !descending)
        {
            // With rest.y 3.45 the sink ends at or below 2.55 and the rise at or above 3.0, and
            // then the body snaps up to 3.45.
            if(getBody().getPosition().y < restPosition.y-getHeight()/2)
            {
                setScaleY(1f);
                getBody().setLinearVelocity(0, delta*350f);
            }
            else
            {
                setScaleY(1f);
                atBottom = false;
                getBody().setLinearVelocity(0,0);
                getBody().setTransform(restPosition.x, restPosition.y,0f);
                final Vector2 distance = computeDistance(getCenterBody(), getAttachedTo().getBody().getPosition());
                // The bounce needs the rider within one height vertically and overlapping
                // horizontally by half widths, a physics context, and bounceArmed still set.
                if(distance.y < getHeight() && distance.x < getWidth()/2 + getAttachedTo().getBodyWidth()/2 && getPhysicsContext() != null)
                {
                    if(bounceArmed)
                    {
                        getPhysicsContext().setCancelled(true);
                        getPhysicsContext().setJumpState(true, 14);
                        getPhysicsContext().applyImpulse(new Vector2(1,0));
                    }
                }
                // Disarmed whether or not the bounce fired, which makes the pad idle again for
                // attach.
                bounceArmed = false;
            }
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // descending and atBottom are left as they are; only the arming and the position are
        // reset.
        bounceArmed = false;
        getBody().setTransform(restPosition.x, restPosition.y,0f);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onCollisionStay(final PhysicsActor physicsActor, final ContactLimit contactLimit) {
        super.onCollisionStay(physicsActor, contactLimit);
        // Refreshed on each frame of contact, so updateMovement sees the rider only while it keeps
        // touching.
        playerOnBoard = true;
    }
}
