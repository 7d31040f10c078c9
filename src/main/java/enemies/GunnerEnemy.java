/*
 * Stationary ranged enemy. Each frame, updateAI turns it toward the target. While it is aggroed
 * and the target is not frozen, updateAI counts a cooldown down; at zero it either switches to
 * charging (target in range) or restarts the cooldown. onAttack plays a one-shot attack animation
 * and, when that track reaches its end, fires a CactusBullet from the muzzle on the target's side.
 * beginRemoval builds the visuals and a kinematic Box2D body, and updateAI keeps the actor drawn
 * at the body's position. The cooldown length is the 3-second animTime set in setupDefaults.
 */
package enemies;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import actors.CactusBullet;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

public class GunnerEnemy extends BaseEnemy {

    /**
     * Rebuilt from the actor's current bounds just before each shot, so they stay null until the
     * first shot.
     */
    public Vector2 leftMuzzle;
    public Vector2 rightMuzzle;

    /**
     * Set to -1 when the target is left of the actor's horizontal center and to 1 when it is
     * right; it picks the muzzle and the bullet direction.
     */
    public int facing = 1;

    public GunnerEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);

        // setupDefaults must come first, because releaseResources unloads the spine asset named by
        // the spine name that setupDefaults just set.
        setupDefaults();
        releaseResources();
    }

    @Override
    public void turnAround() {
        super.turnAround();
    }

    @Override
    public void updateAI(float delta) {
        if (this.isDead()) return;

        this.turnIfFacingAway(this.getTarget().getCenterBody(), -1f);

        // No countdown and no shot while the target is frozen or the enemy is not aggroed, so the
        // cooldown freezes at its current value.
        if (this.isAggroed() && !this.getTarget().isFrozen()) {
            if (this.getCooldown() > 0)
                this.setCooldown(this.getCooldown() - delta);
            else {
                // Range check example: with height 1 and player width 2, charging starts only when
                // d.y is at most 2.5 and d.x is at most 1.6.
                Vector2 d = this.computeDistance(this.getCenterBody(), this.getTarget().getCenterBody());
                if (d.y <= this.getHeight() * 2.5f && d.x <= this.level.getPlayerWidth() * 0.8f) {
                    this.setAttacking(false);
                    // Restarting the full cooldown here means the next range check comes 3 seconds
                    // later, whichever branch ran.
                    this.setCooldown(this.getMaxCooldown());
                    this.setFiring(false);
                    this.setCharging(true);
                } else {
                    this.getSpine().setAnim("idle", true);
                    this.setCooldown(this.getMaxCooldown());
                }
            }
        }

        // Pins the actor to the body with x centered and y offset by 0.6 of the height; a body at
        // (5, 2) with width and height 1 puts the actor at (4.5, 1.4).
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2, this.getBody().getPosition().y - this.getHeight() * 0.6f);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        this.initVisuals();

        this.setOrigin(Align.center);
        // Everything below that calls getBody depends on createBody having run first.
        this.createBody();
        this.level.getGame().addActorAt(0, this);

        // Both vectors are fresh copies, so later changes to the body or velocity vector do not
        // alter the stored values.
        this.setBodyPosition(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.setVelocity(new Vector2(this.getVelocityVector()));
        this.setStartScale(this.getScaleX());

        this.setMoving(true);
        this.setOrigin(Align.center);
        this.getSpine().setAnim("idle", true);
        this.getSpine().setY(this.getHeight() * 0.06f);

        // onAttack also sets attacking back to true after each shot, and the in-range branch of
        // updateAI clears it.
        this.setAttacking(true);
    }

    @Override
    public void attack(int damage) {
        // A dying enemy ignores further hits, so the score is awarded at most once per death.
        if (this.isDying()) return;

         this.getHealth().takeDamage(-damage);

        // Zero or negative health marks flag slot 1, shows a "+200" effect, adds 200 to the score
        // and stops the enemy blocking.
        if (this.getHealth().getValue() <= 0) {
            this.setFlagSlot(true, 1);

            this.setIdleState(true);

            this.level.spawnEffect("+200", this.getCenterBody(), Color.WHITE);
            this.level.addScore(200);

            this.setIdleState(true);
            this.setBlocking(false);
        }
    }

    @Override
    public void onAttack(float delta) {
        super.onAttack(delta);

        // On the first pass of an attack, start the non-looping attack animation and keep its
        // track-0 entry so the check below can tell when it has finished.
        if (!this.isAttackActive()) {
            this.getSpine().setAnim("attack", false);

            this.setCurrentTrack(this.getSpine().mySpine.state.getCurrent(0));
            this.setFiring(true);
        }

        // The shot fires only when a track is stored, its time has reached the animation end, and
        // the attack is active.
        if (this.getCurrentTrack() != null && this.getCurrentTrack().getTrackTime() >= this.getCurrentTrack().getAnimationEnd() && this.isAttackActive()) {
            // A target exactly at the horizontal center leaves facing unchanged.
            if (this.getTarget().getX() < this.getX() + this.getWidth() / 2) {
                this.facing = -1;
            } else if (this.getTarget().getX() > this.getX() + this.getWidth() / 2) {
                this.facing = 1;
            }

            // Example: an actor at (10, 0) with width 2 and height 1 gets muzzles at (10.2, 0.8)
            // and (11.8, 0.8).
            this.leftMuzzle = new Vector2(this.getX() + this.getWidth() * 0.1f, this.getY() + this.getHeight() * 0.8f);
            this.rightMuzzle = new Vector2(this.getX() + this.getWidth() * 0.9f, this.getY() + this.getHeight() * 0.8f);

            Vector2 muzzle = this.facing < 0 ? this.leftMuzzle : this.rightMuzzle;

            CactusBullet b = new CactusBullet(this.level, this.getBulletProperty(), muzzle, -this.facing, 0, 1, this);
            b.aimAtTarget();

            // Resets charging, attacking and the current animation to the same values onFocus
            // sets, so the next shot again waits on updateAI.
            this.setCharging(false);
            this.setAttacking(true);
            this.setCurrentAnimation(null);

            this.getSpine().resetNameAnm();
        }
    }

    @Override
    public void setupDefaults() {
        super.setupDefaults();

        this.setSpineEnabled(true);
        this.setSkinIndex(this.getIntProperty("Skin"));
        this.setSpineName(GameConstants.xuongRongName);

        this.setBulletName(this.getProperty("Bullet"));
        // getMaxCooldown returns this animTime, so both the shot interval and the focus delay are
        // 3 seconds.
        this.setAnimTime(3f);
        this.setOffset(new Vector2(0, this.getOffsetY()));
    }

    @Override
    public void onFocus() {
        super.onFocus();

        // Restarting the full cooldown on focus delays the first shot by 3 seconds.
        this.setCooldown(this.getMaxCooldown());
        this.setCharging(false);
        this.setAttacking(true);
        this.setCurrentAnimation(null);

        this.getSpine().setAnim("idle", true);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        LoaderGDX.unLoad(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
    }

    @Override
    public void onSceneLoaded(Player target) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable end) {

    }



    public void createBody() {
        BodyDef bDef = new BodyDef();
        // The body's y is raised by half the width, not half the height.
        bDef.position.set(this.getX(), this.getY() + this.getWidth() / 2f);

        // A kinematic body moves only when code sets its velocity or position; forces and gravity
        // do not move it.
        bDef.type = BodyDef.BodyType.KinematicBody;

        this.setBody(this.physicsWorld.createBody(bDef));

        FixtureDef f = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so with width 2 the box is 1 wide; the height comes from
        // worldScaleDiv.
        shape.setAsBox(this.getWidth()/ 2f / 2f, (GameConstants.worldScaleDiv - 15) / 100f);
        // These filter bits decide which other fixtures this body collides with; change them
        // together with the matching bits on those fixtures.
        f.filter.categoryBits = 16;
        f.filter.maskBits = 2178;

        f.shape = shape;
        // The fixture and the body both carry getOwner, so contact code can reach the owner from
        // either one.
        this.getBody().createFixture(f).setUserData(this.getOwner());

        this.getBody().setUserData(this.getOwner());
        // Box2D copies the shape into the fixture, so the shape's native memory can be freed right
        // after createFixture.
        shape.dispose();
    }

    // The shot cooldown is the time setupDefaults sets with setAnimTime.
    @Override
    public float getMaxCooldown() {
        return this.animTime;
    }
}
