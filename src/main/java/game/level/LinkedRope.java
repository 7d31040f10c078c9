/*
 * Drives a pair of platforms hung from rope lines. The primary constructor makes three RopeGroups
 * and a partner LinkedRope that uses the right group as its own. On beginRemoval the primary calls
 * startRope, which chains BridgeSetup, BridgeStepOne and BridgeStepTwo through runWhenReady, so
 * each group is refilled only after the previous one. The last step calls resetRope on both
 * platforms, placing each body on its group's two points through setPath. onUpdate then moves the
 * body vertically and resizes the rope segment, and a player move on one platform sends the
 * partner the other way.
 */
package game.level;
import com.badlogic.gdx.maps.MapObject;

import CalmeVo.GDX;

import com.badlogic.gdx.utils.Array;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;

import config.GameConstants;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LinkedRope extends PhysicsPlatform {
    /**
     * True only on the primary. It gates the rope build in beginRemoval and the resync in onFocus,
     * so the partner never reaches its null leftRope.
     */
    public boolean active6 = false;
    public LinkedRope partner;
    /**
     * Set only by the primary constructor. The partner leaves both null and draws through the
     * right group passed to it.
     */
    public RopeGroup leftRope, rightRope;
    /**
     * Vertical drop of the centre and right lines, in multiples of scale, as used by BridgeStepOne
     * and BridgeStepTwo.
     */
    public int spacing = 4;
    /**
     * Horizontal gap between the two lines, in multiples of scale. With scale 0.5 the right line
     * sits 3.5 units to the right.
     */
    public int segmentCount = 7;

    public LinkedRope(LevelManager game, MapObject properties, Vector2 origin) {
        super(game, origin, properties);
        this.active6 = true;

        float scale = GameConstants.worldScale / 100f;
        this.leftRope = new RopeGroup(game, new Vector2(origin.x, origin.y));
        this.ropeGroup = new RopeGroup(game, origin);
        this.rightRope = new RopeGroup(game, new Vector2(origin.x + (this.segmentCount * scale), origin.y));
        // The partner gets this.rightRope as its ropeGroup and this as its partner, so the two
        // refer to each other. Its constructor adds it to the level with addActor2.
        this.partner = new LinkedRope(game, properties, new Vector2(origin.x + (this.segmentCount * scale), origin.y), this.rightRope, this);
    }

    public LinkedRope(LevelManager game, MapObject properties, Vector2 origin, RopeGroup rope, LinkedRope partner) {
        super(game, origin, properties);

        this.ropeGroup = rope;
        this.partner = partner;

        game.addActor2(this);
    }

    @Override
    public void onBeginContact(PhysicsActor a, ContactLimit b) {
        super.onBeginContact(a, b);
        riding = true;
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        // Only the primary rebuilds the lines, starting from the inherited originPos.
        if (active6) {
            startRope(this.originPos);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // direction6 takes the sign opposite to speed. readProperties sets speed to 2.0, so it
        // becomes -1.
        if (speed < 0) {
            direction6 = 1;
        } else {
            direction6 = -1;
        }

        //Centro.
        ropeGroup.getSegments().get(0).reset();
        // falling makes onPlayerMove return early and keeps onUpdate from resizing the segment.
        falling = true;
        moving = false;
        riding = false;
    }

    @Override
    public void readProperties() {
        super.readProperties();
        // Skin is 1-based. Clamping keeps 0 or a too-large value inside ladderSkins, so 0 picks
        // the first entry.
        materialName = ladderSkins[MathUtils.clamp(getIntProperty("Skin") - 1, 0, ladderSkins.length - 1)];
        speed = 2.0f;
        stops = true;
        pathValid = true;
    }

    @Override
    public void onLevelReset(boolean died) {
        super.onLevelReset(died);

        moving = false;
        getBody().setLinearVelocity(0, 0);

        // The partner is reset with false so it does not call back into this one.
        if (died) {
            partner.onLevelReset(false);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();

        // Only the primary passes this check, and it resyncs both platforms: their paths first,
        // then velocity and moving.
        if (linked && active6) {
            resetRope(true, 0);
            partner.resetRope(true, 0);
            onLevelReset(false);
            partner.onLevelReset(false);
        }
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);

        if (moving && active) {
            Vector2 center = getCenterBody();

            // Fraction of segmentLength between the second path point and the body centre. A body
            // halfway along gives 0.5.
            float ratio = (GDX.Distance(pathPoints.get(1).getPoint(), center) / segmentLength);

            if (falling) {
                ratio = 0;
            }

            if (!falling) {
                ropeGroup.updateSegment(0, ratio, 0);
            }

            // Reaching an end while linked calls onStart on both, which stops both and empties
            // each one's first segment. Moving up, the end is 0.25 below the first point; moving
            // down, it is 0.20 above the second.
            if (linked && ((pathStep > 0 && getBody().getPosition().y > (pathPoints.get(0).point.y) - 0.25f) ||
                    (pathStep < 0 && getBody().getPosition().y < (pathPoints.get(1).point.y) + 0.20f))) {
                onStart();
                partner.onStart();
            }

            // Only vertical velocity is set: speed 2 with direction6 -1 gives -2.
            getBody().setLinearVelocity(0, speed * direction6);
            // The actor's bottom-left corner follows the body centre.
            setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y - (getHeight() / 2));
        }
    }

    @Override
    public void onPlayerMove(boolean isCire, int moveDir) {
        if (falling) {
            return;
        }

        direction6 = moveDir;

        // The partner gets isCire false and direction 1, so it does not call back. A move of -1
        // here drives this platform at -2 and the partner at +2.
        if (isCire) {
            partner.onPlayerMove(false, 1);
        }

        moving = true;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public final void startRope(Vector2 origin) {
        active6 = true;
        float scale = GameConstants.worldScale / 100f;
        // runWhenReady runs BridgeSetup at once, through the group's initialize, after its point
        // and segment lists are replaced with empty ones.
        leftRope.runWhenReady(new BridgeSetup(this, origin, scale));
    }

    public void setPath(boolean swing, Array<Waypoint> pathPoints, RopeGroup rope) {
        float ratio;
        this.pathPoints = new Array<>(pathPoints);
        this.pathIndex = 0;
        this.pathStep = -1;
        // With points (x, 5) and (x, 3), segmentLength is 2, the body goes to y 4, and the ratio
        // below is 1 / 2 = 0.5.
        this.segmentLength = GDX.Distance(this.pathPoints.get(0).getPoint(), this.pathPoints.get(1).getPoint());
        getBody().setTransform(this.pathPoints.get(0).getPoint().x, this.pathPoints.get(0).getPoint().y + -(this.segmentLength * 0.50f), 0.0f);
        originPos = new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y);

        Vector2 vector2 = new Vector2(this.pathPoints.get(0).getPoint().x, this.pathPoints.get(0).getPoint().y + -(this.segmentLength * 0.50f));
        ratio = GDX.Distance(this.pathPoints.get(1).getPoint(), vector2) / segmentLength;

        ropeGroup.updateSegment(0, ratio, 0.0f);

        this.active = true;
        // Motion starts here only if stops and linked are both false. Every resetRope call in
        // these files passes linked as true.
        if (!stops && !linked) {
            moving = true;
        }
    }

    public void resetRope(boolean swing, int idx) {
        // The actor is moved to layer 11 only on the first call; addedToLayer keeps later calls
        // from re-adding it.
        if (!addedToLayer) {
            remove();
            world.getGame().getLayer(11).addActor(this);
            addedToLayer = true;
        }

        this.pathValid = true;
        segmentIndex = idx;
        active = true;
        this.linked = swing;
        velocity = new Vector2(0, 0);
        moving = false;
        // The body goes back to the top of ropeGroup's two points, using that group's own Waypoint
        // list.
        setPath(true, ropeGroup.getPoints(), ropeGroup);
    }

    /**
     * Takes origin before properties, as the RopePath and SingleRope constructors do, and
     * delegates to the primary constructor.
     */
    public LinkedRope(LevelManager game, Vector2 origin, MapObject properties) {
        this(game, properties, origin);
    }
}
