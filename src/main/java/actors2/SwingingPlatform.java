/*
 * A platform that waits at its anchor, launches upward and swings back, switching between two
 * phases in updateAI. Phase 1 holds a kinematic body at the anchor while remainingTime counts
 * down. When the countdown runs out, the body turns dynamic, gets an upward impulse and enters
 * phase 2. Phase 2 ends once the body's vertical distance from the anchor reaches threshold. Touch
 * handlers and onFocus switch the body between dynamic and kinematic.
 */
package actors2;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.maps.MapObject;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import config.GameConstants;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.Vector2;

import player.Player;

public class SwingingPlatform extends BaseEnemy {
    public boolean hooked = false;
    public float impulse = 13.0f;
    public float threshold = 0;

    public int rotation = 0;
    public int mirroredRotation = 0;

    /**
     * 1 means parked and counting down, 2 means launched; only updateAI and onFocus change it.
     */
    public int phase = 1;

    public SwingingPlatform(LevelManager level, Vector2 spawnPt, MapObject data) {
        super(level, spawnPt, data);
        readProperties();
        onReset();
    }

    @Override
    public void beginRemoval(){
        super.beginRemoval();

        initVisuals();
        createSwingBody();

        // 1 = center alignment
        setOrigin(1);
        setSpawnPosition(new Vector2(getX(), getY() - getHeight()));
        setOrigin(1);
        setRotation(rotation);
        // Used while the platform falls in phase 1; a rotation of 30 gives 210.
        mirroredRotation = 180 + rotation;
        setMoving(true);
        setFrozen(true);
        setDodging(true);
    }

    @Override
    public void updateAI(float dt) {
        // While returning, the platform is neither moved nor drawn.
        if(isReturning()) return;

        if(phase == 1) {
            if(getBody().getLinearVelocity().y > 0) {
                // While the platform rises in phase 1, its x velocity is zeroed and its y velocity
                // is cut to 75% each frame, so 4 becomes 3.
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y - getBody().getLinearVelocity().y * 0.25f);
            }
            if(getBody().getLinearVelocity().y < 0) {
                setRotation(mirroredRotation);
            }

        }

        // Landing test. After the snap the velocity stays zero, so this block runs on every phase
        // 1 frame until launch.
        if(phase == 1 && (getBody().getPosition().y < -0.8f || getBody().getLinearVelocity().y == 0.0f)) {
            setRotation(rotation);
            getBody().setLinearVelocity(0.0f, 0.0f);
            getBody().setTransform(getAnchor(), 0.0f);

            if (!getBody().getType().equals(BodyDef.BodyType.KinematicBody)) {
                getBody().setType(BodyDef.BodyType.KinematicBody);
            }

            if(getRemainingTime() > 0){
                // The countdown drops by the frame time; starting from the 1 that readProperties
                // loads, with dt 1/60, it takes about 60 frames.
                updateBody(getRemainingTime() - dt);
            } else {
                // The countdown is reloaded for the next cycle before launching.
                updateBody(getFallSpeed());
                getBody().setLinearVelocity(0.0f, 0.0f);
                getBody().setType(BodyDef.BodyType.DynamicBody);
                // The impulse acts at the body's x and the actor's y, which the position sync
                // keeps half a height below the body position.
                getBody().applyLinearImpulse(new Vector2(0.0f, impulse), new Vector2(getCenterBody().x, getY()), true);

                phase = 2;
                hooked = true;
            }
        }

        if(phase == 2) {
            if(getBody().getType() != BodyDef.BodyType.DynamicBody) {
                getBody().setType(BodyDef.BodyType.DynamicBody);
            }
            // The platform returns to phase 1 once its y distance from the anchor reaches
            // threshold, the Force property.
            Vector2 currentPos = computeDistance(getCenterBody(), getAnchor());
            if (currentPos.y >= threshold) {
                hooked = false;
                phase = 1;
            }
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void attack(int damage) {

    }

    @Override
    public void readProperties(){
        super.readProperties();

        rotation = getIntProperty("Rotate");

        setAnimTime(1f);
        updateBody(getFallSpeed());

        threshold = getFloatProperty("Force");
        // This replaces the default of 13 with 880, plus 90 when Force exceeds 9, so Force 12
        // gives 970 and Force 5 gives 880.
        impulse = 88 * 10f;
        impulse += (threshold > 9 ? 3 : 0) * 30f;
    }

    @Override
    public void draw(Batch batch , float alpha) {
        if(isReturning()) return;
        super.draw(batch, alpha);
    }
    @Override
    public void onFocus() {
        super.onFocus();
        getBody().setLinearVelocity(0, 0);
        // The body is parked at the anchor and phase 1 restarts; remainingTime keeps its current
        // value.
        getBody().setType(BodyDef.BodyType.KinematicBody);
        getBody().setTransform(getAnchor(), 0);
        phase = 1;
    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
        // A touch lets physics move the platform at once.
        if(getBody().getType() != BodyDef.BodyType.DynamicBody) {
            getBody().setType(BodyDef.BodyType.DynamicBody);
        }
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor pA, Runnable op) {
    }

    @Override
    public void onReset(){
        super.onReset();
        if(isSpineLoaded()) {
            LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
        }
    }

    public void createSwingBody() {
        BodyDef bodyDef = new BodyDef();
        // The body is offset from the actor's x and y by the box half-extent; a worldScale of 100
        // gives 0.25 units.
        bodyDef.position.set(getX() + GameConstants.worldScale / 2 / 2 / 100f, getY()+ GameConstants.worldScale / 2 / 2 / 100f );
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox( GameConstants.worldScale / 2 / 2 / 100f, GameConstants.worldScale / 2 / 2 / 100f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2178;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        getBody().createFixture(fixtureDef).setUserData(getOwner());

        getBody().setUserData(getOwner());

        shape.dispose();
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        // Dragging snaps the platform back to its anchor, unrotated and kinematic.
        setRotation(0.0f);
        getBody().setLinearVelocity(0, 0);
        getBody().setTransform(getAnchor(), 0);
        if(getBody().getType() != BodyDef.BodyType.KinematicBody) {
            getBody().setType(BodyDef.BodyType.KinematicBody);
        }

    }

    /**
     * mirroredRotation is derived only in beginRemoval, so an offset set after that leaves it
     * unchanged.
     */
    public void setRotationOffset(int offset){this.rotation = offset;}

    @Override
    public void turnAround() {

    }

    /** SkinnedPlatform (setSkinned) is drawn with a spine skin, which reset unloads. */
    @Override
    public boolean isSpineLoaded() {
        return skinned;
    }

    /** The spine or texture name initGraphics loads. */
    public void setAnimation(String name) {
        setLabel(name);
    }

    // Countdown before the platform launches: readProperties and each launch load it from
    // getFallSpeed (the time setAnimTime sets), update counts it down.
    public float remainingTime;

    public float getRemainingTime() {
        return remainingTime;
    }

    public void updateBody(float time) {
        remainingTime = time;
    }

    @Override
    public int getFallSpeed() {
        // animTime is truncated, so 1.9 becomes 1.
        return (int) animTime;
    }
}
