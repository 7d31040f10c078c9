/*
 * A column of stacked rock tiles moves up and down a fixed track on a Box2D static body, driven by
 * its owning RockWall through updateSegment. Each step moves the body by direction times
 * currentSpeed times delta. isPlayerInRange decides when a stroke's end is reached; then direction
 * flips and a one-second pause starts. An actor standing on it is carried by snapping it to the
 * top while its vertical velocity is zero, and a grounded player it touches while moving down
 * dies. onFocus restores the start position, direction and pause state that the constructor set
 * up.
 */
package app.level;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.UI;

import app.level2.LevelManager;

import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import app.piece.BasePiece;

import player.Player;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class RockWallSegment extends BasePiece {

    /**
     * 0 or 1 from RockWall; a nonzero value shifts the start by one height and reverses the
     * starting direction.
     */
    public int segmentType;
    public int segmentCount;
    public RockWall wall;
    public boolean startsUp;
    /**
     * +1 moves the body up and -1 moves it down, since updateSegment adds direction * currentSpeed
     * * delta to its y.
     */
    public int direction;
    public float baseSpeed;
    public float currentSpeed;
    public Vector2 origin;
    public Vector2 targetPosition;
    public float segmentWidth;
    public float segmentHeight;
    /**
     * Seconds left in the pause after a direction flip; set to 1.0 and counted down by delta.
     */
    public float pauseTimer;
    public boolean isUpward;
    public boolean pausing;
    public float scale;
    public PhysicsActor ridingObject;
    public boolean carryingObject;
    /**
     * Last y distance measured by isPlayerInRange.
     */
    public float triggerDistance;

    public RockWallSegment(final LevelManager level, final RockWall wall,final TextureRegion tex, final int segmentType, final boolean startsUp, final Vector2 pos, final int segmentCount, final boolean upward, final float baseSpeed) {
        super(level);
        int i;
        this.segmentType = 0;
        this.startsUp = true;
        direction = 1;
        this.baseSpeed = 0.0f;
        currentSpeed = 0.0f;
        targetPosition = new Vector2();
        pausing = false;
        scale = 1.0f;
        carryingObject = false;
        triggerDistance = 0.0f;
        this.wall = wall;
        this.segmentType = segmentType;
        this.startsUp = startsUp;
        this.segmentCount = segmentCount;
        this.isUpward = upward;
        this.baseSpeed = baseSpeed;
        setTexture(tex);
        // With getRegionWidth() 64, getRegionHeight() 32 and three tiles, the size is 0.64 by 0.96.
        setSize(segmentWidth = getTexture().getRegionWidth()/100.f, segmentHeight = getTexture().getRegionHeight() * this.segmentCount / 100.f);
        setPosition(pos.x, pos.y, 1);
        // Type 1 segments start one height lower when upward and one height higher when downward.
        final int offsetYDirection = this.isUpward ? -1 : 1;
        // Stacks segmentCount tile images from the bottom, one region height apart, scaling pixels
        // to world units by dividing by 100.
        for (i = 0; i < this.segmentCount; ++i) {
            final Actor segmentTile = UI.NewImage(getTexture(), this);
            segmentTile.setSize(segmentTile.getWidth()/100, segmentTile.getHeight()/100);
            segmentTile.setPosition(0.0f, i * (getTexture().getRegionHeight()/100.0f));
        }
        // 1: center alignment
        setOrigin(1);
        createPhysicsBody();
        // A type 0 segment starts at -1 when upward and +1 when downward; type 1 takes the
        // opposite.
        direction = ((this.segmentType == 0) ? (!this.isUpward) : this.isUpward) ? 1 : -1;
        this.currentSpeed = this.baseSpeed;
        // origin is taken before the type offset is applied, so both types measure their stroke
        // ends from the same point.
        this.origin = new Vector2(getBody().getPosition());
        this.targetPosition = new Vector2(this.origin.x, this.origin.y);
        if (!this.isUpward) {
            // Downward segments are drawn turned over.
            setRotation(180.0f);
        }
        if (this.segmentType != 0) {
            getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + offsetYDirection * getHeight(), 0.0f);
        }
        // Moves the actor's center onto the body after the offset.
        setPosition(getBody().getPosition().x, getBody().getPosition().y, 1);
        registerNamedChild(this, "Ground");
    }

    @Override
    public void attach(final PhysicsActor physicsActor, final ContactLimit contactLimit) {
        super.attach(physicsActor, contactLimit);
        // isGrabbable only mirrors isGrabbed, so while this segment is grabbed the touching actor
        // is added and marked grabbed too.
        if(isGrabbable())
        {
            physicsActor.onChildAdded(this);
            physicsActor.setGrabbed(true);
        }
        if(isStandingOn(physicsActor))
        {
            if(!getPhysicsContext().isFrozen())
            {
                physicsActor.onChildAdded(this);
                ridingObject = physicsActor;
                carryingObject = true;
            }
        }
    }

    // True once the segment has come within half its height of the end point of its current stroke.
    public final boolean isPlayerInRange() {
        // Worked example with origin.y 10 and height 2: upward ends are 11 and 7, others 13 and 9;
        // each stroke spans two heights.
        this.targetPosition.y = this.isUpward ? ((this.direction > 0) ? (this.origin.y + this.getHeight() / 2.0f) : (this.origin.y - this.getHeight() * 1.5f)) : ((this.direction > 0) ? (this.origin.y + this.getHeight() * 1.5f) : (this.origin.y - this.getHeight() / 2.0f));
        // Keeps the y part of computeDistance in triggerDistance before comparing it with half the
        // height.
        return (triggerDistance = computeDistance(targetPosition, getCenterBody()).y) <= this.getHeight() / 2.0f;
    }

    @Override
    public void onPlatformHit(final PhysicsActor victim, final short flags) {
        super.onPlatformHit(victim, flags);
        // Only the flags value 0x0004 from a Player is handled; the player dies only if not
        // frozen, not invincible, on the ground, and the segment is moving down.
        if(flags == 0x0004)
        if(victim instanceof Player)
        {
            Player player = (Player)victim;
            if(!player.isFrozen())
            if(!player.isInvincible())
            if(player.isOnGround())
            if(direction == -1)
            {
                player.setAirControlled(true);
                player.die();
            }
        }
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void createPhysicsBody() {
        final BodyDef figure = new BodyDef();
        // setAsBox takes half extents, so the fixture spans the actor's full width and height
        // around this point.
        figure.position.set(getX() + getWidth(), getY() + getHeight());
        figure.type = BodyDef.BodyType.StaticBody;
        setBody(world.getWorld().createBody(figure));
        final FixtureDef fix = new FixtureDef();
        final PolygonShape box = new PolygonShape();
        box.setAsBox(getWidth() / 2.0f, getHeight() / 2.0f);
        fix.filter.categoryBits = (short)256;
        fix.filter.maskBits = 6846;
        fix.shape = box;
        setFixture(getBody().createFixture(fix));
        getBody().setUserData(getOwner());
        // The fixture keeps its own copy of the shape, so the PolygonShape's native memory is
        // freed here.
        box.dispose();
    }

    /**
     * Motion comes from updateSegment, which RockWall.updateSegments calls, so this hook does
     * nothing.
     */
    @Override
    public void updateMovement(final float delta) {
    }

    public void updateSegment(final float delta) {
        if (this.pausing) {
            // At 60 frames a second, the 1.0 timer holds the segment still for about 60 frames.
            if (this.pauseTimer > 0.0f) {
                this.pauseTimer -= delta;
            }
            else {
                this.pausing = false;
                // Only an upward segment with startsUp reports to the wall; leaving the pause
                // clears the wall's landed state.
                if (this.isUpward && this.startsUp) {
                    wall.setLanded(false);
                }
            }
        }
        else {
            // The static body is moved by setTransform rather than by velocity; at speed 2 and
            // delta 0.016 it moves 0.032 units.
            getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + this.direction * this.currentSpeed * delta, 0.0f);
            if (this.isPlayerInRange()) {
                if (this.isUpward && this.startsUp) {
                    // Landing is reported only at the top of the upward stroke, where direction is
                    // 1.
                    if (this.direction == 1) {
                        wall.setLanded(true);
                    }
                }
                this.direction = -this.direction;
                this.pauseTimer = 1.0f;
                this.pausing = true;
            }
        }
        // The actor's center follows the body every frame, including while paused.
        setPosition(getBody().getPosition().x, getBody().getPosition().y, 1);
        if(carryingObject)
        {
            if(ridingObject != null)
            {
                if(ridingObject.getBody() != null)
                {
                    // A rider is held on the top edge, getY() plus getHeight(), only while it has
                    // no vertical velocity; a jump or fall ends carrying, though ridingObject
                    // stays set until onCollisionStay clears it.
                    if (ridingObject.getBody().getLinearVelocity().y == 0.0f) {
                        ridingObject.getBody().setTransform(ridingObject.getBody().getPosition().x, getY() + getHeight(), 0.0f);
                    }
                    else
                        carryingObject = false;
                }
            }
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Returns to origin first, so the type offset below is applied once rather than added
        // again on each focus.
        getBody().setTransform(this.origin, 0.0f);
        setPosition(getBody().getPosition().x, getBody().getPosition().y, 1);
        this.direction = ((this.segmentType == 0) ? (!this.isUpward) : this.isUpward) ? 1 : -1;
        this.currentSpeed = this.baseSpeed;
        final int offsetY = this.isUpward ? -1 : 1;
        if (this.segmentType != 0) {
            getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + offsetY * getHeight(), 0.0f);
        }
        this.pausing = false;
        this.pauseTimer = 1.0f;
        this.carryingObject = false;
        // Clears the wall's landed state so the next landing plays its sound and shake again.
        wall.setLanded(false);
    }

    @Override
    public void onCollisionStay(final PhysicsActor physicsActor, final ContactLimit contactLimit) {
        super.onCollisionStay(physicsActor, contactLimit);
        // Once the actor has moved past a side, it is detached and no longer carried.
        if(isBeyondSide(physicsActor))
        {
            physicsActor.onChildRemoved(this);
            carryingObject = false;
            ridingObject = null;
        }
    }

    public boolean isGrabbable() {
        return isGrabbed();
    }
}
