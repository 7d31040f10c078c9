/*
 * A patrolling flying enemy that moves at a stored velocity and turns around when shouldTurnAround
 * reports that it has gone far enough on its moving axis. initConfig reads map properties, and
 * onSpawn builds a gravity-free body with two sensor fixtures and sets the facing. updateAI then
 * pushes the stored velocity to the body each frame and copies the body position back to the
 * actor. A lethal attack awards 200 points and sets the dying flag, and onDeath plays the die
 * animation only when that flag is unset.
 */
package enemy2;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.scenes.scene2d.Actor;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public class FlyingEnemy extends BaseEnemy {
    /**
     * Threshold from the DistMove property, compared against the distance to the level centre on
     * the moving axis.
     */
    public float distMove;

    public FlyingEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);

        initConfig();
        releaseAssets();

        // Stores a copy, so later changes to the passed vector do not reach it.
        super.setPosition2(new Vector2(position.x, position.y));
    }

    @Override
    public void updateAI(float dt) {
        if (isInactive())
            return;
        if (shouldTurnAround())
            turnAround();
        // Velocity is pushed every frame, so a turnAround takes effect on the same frame.
        getPhysics().setLinearVelocity(getVelocity());
        setPosition(getPhysics().getPosition().x - getWidth() / 2, getPhysics().getPosition().y);
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
        initVisuals();
        createFlyingBody();
        // The sprite is mirrored when starting rightward; baseScaleX is stored afterwards, so it
        // holds the flipped value.
        if (getVelocity().x > 0) {
            setScaleX(-getScaleX());
            setFlipped(true);
        }

        setPosition(getPhysics().getPosition().x - getWidth() / 2, getPhysics().getPosition().y);

        getSpine().setAnim("fly", true);
        setSavedVelocity(new Vector2(getVelocity()));
        setBaseScaleX(getScaleX());
        setMoving(true);
        setOrigin(Align.center);

    }

    @Override
    public void attack(int power) {
        // Example: health 1 and power 1 leave 0, so the enemy flags slot 2, awards 200 points and
        // is marked dying; a dead enemy ignores further attacks.
        if (isDead())
            return;
        getHealth().adjust(-power);
        if (getHealth().getValue() <= 0) {
            setFlagSlot(true, 2);
            setIdleState(true);
            level.spawnEffect("+200", getBody().getWorldCenter(), Color.WHITE);
            effectManager.addScore(200);
            setDying(true);

        }
    }

    @Override
    public void onPlayerInteract(PhysicsActor playerPhysics, Runnable onPlayerDie) {
        // onPlayerDie may be null; when given, it runs before the enemy flags slot 1, deactivates
        // and awards 200 points.
        if (onPlayerDie != null)
            onPlayerDie.run();
        setFlagSlot(true, 1);
        setActive(false);
        level.spawnEffect("+200", getBody().getWorldCenter(), Color.WHITE);
        effectManager.addScore(200);

    }

    @Override
    public void initConfig() {
        super.initConfig();
        setSolid(true);
        setLayer(getIntProperty("Skin"));
        setDirection(getBoolProperty("FirstDirection"));
        // Motion starts purely horizontal at speedX, with direction and layer taken from the
        // FirstDirection and Skin properties.
        setVelocity(new Vector2(getSpeedX(), 0));

        distMove = getFloatProperty("DistMove");
    }

    @Override
    public void onDeath() {
        super.onDeath();
        // Skipped when the dying flag is already set, as attack sets it.
        if (!isDying()) {

            setActive(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("die", false);
            setIdleState(true);

            // The libGDX Timer runs this once, 0.5 seconds later.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    FlyingEnemy.this.setCollidable(false);
                }
            }, 0.5f);
        }

    }

    @Override
    public void onFocus() {
        super.onFocus();
        getSpine().setAnim("fly", true);
        // Restores the velocity copied at spawn and the facing from getFacingScale.
        setVelocity(new Vector2(getSavedVelocity()));
        setScaleX(getFacingScale());
    }

    @Override
    public void onSceneLoaded(Player player) {

    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    public void releaseAssets() {
        super.releaseAssets();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    // Turn around once moved distMove along the current axis while heading past the target
    public boolean shouldTurnAround() {
        // Horizontal case: the body moves only along x, is at least distMove from the level
        // centre, and has scaleX 1 while left of the target or -1 while right of it. Vertical
        // case: the body moves only along y, is at least distMove away, and is below the target
        // with velocity y < 0 or above it with y > 0. Example: distMove 3, x distance 3.2, body
        // velocity (2, 0), centre x 5, target x 8 and scaleX 1 give true. Diagonal or zero
        // velocity never triggers a turn.
        return ((getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0) && (getDistanceToLevelCenter().x) >= distMove
        && (((getCenterBody().x < getTargetPosition().x && getScaleX() == 1))
        || (getCenterBody().x > getTargetPosition().x && getScaleX() == -1)))
        || ((getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0)
        && ((getDistanceToLevelCenter().y) >= distMove))
        && ((((getCenterBody().y < getTargetPosition().y) && (getVelocity().y) < 0)
        || ((getCenterBody().y > getTargetPosition().y)) && (getVelocity().y) > 0));
    }

    public void createFlyingBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(physicsWorld.createBody(def));
        // Zero gravity scale keeps the body at whatever velocity updateAI sets.
        getPhysics().setGravityScale(0);

        FixtureDef fd = new FixtureDef();
        CircleShape shape1 = new CircleShape();
        // The radius equals the circle's upward offset, so its lowest point sits on the body
        // origin.
        shape1.setRadius(GameConstants.worldScaleDiv / 2 / 2 / 100.0f);
        shape1.setPosition(new Vector2(0, GameConstants.worldScaleDiv / 2 / 2 / 100.0f));
        // body
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 3474;
        fd.shape = shape1;
        fd.density = 0;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getOwner());



        // shell
        PolygonShape shape = new PolygonShape();
        // The thin box has a half-width of 35% of the actor's width and a half-height equal to the
        // circle's radius, and it is centred 0.7 heights above the origin.
        shape.setAsBox(getWidth() * 0.35f, GameConstants.worldScaleDiv / 2 / 2 / 100.0f,
                new Vector2(0, getHeight() * 0.7f), 0);

        // The FixtureDef is reused; createFixture has already copied it, so overwriting the fields
        // only affects the second fixture.
        fd.filter.categoryBits = 64;
        fd.filter.maskBits = 168;
        fd.shape = shape;
        fd.isSensor = true;
        fd.density = 0;
        getBody().createFixture(fd).setUserData(getOwner());

        getBody().setUserData(getOwner());

        // Both shapes are disposed only after their fixtures exist, since libGDX copies shape data
        // into each fixture.
        shape1.dispose();
        shape.dispose();
    }

}
