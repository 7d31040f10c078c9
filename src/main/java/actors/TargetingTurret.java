/*
 * A projectile that aims from its spawn point toward the player when constructed, then launches
 * along a ballistic arc. aimAt picks a launch angle from the player's direction, and launchToward
 * solves the launch speed for that angle under the world's gravity. aimAtTarget turns angle and
 * speed into a velocity through updateVelocity. Scene loading, death, hitting a target and release
 * each end in onDestroy.
 */
package actors;

import CalmeVo.GDX;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import ballistics.Ballistics;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import player.Player;

public class TargetingTurret extends BaseActor {

    /** Launch angle in degrees (set by launchToward) and the launch speed solved for it. */
    public float elapsed;
    public float launchSpeed;

    /** Brings an angle in degrees into [0, 360). */
    public static float normalizeAngle(float degrees) {
        // Java's remainder keeps the sign of the dividend, so -30 stays -30 and then becomes 330;
        // 725 becomes 5.
        degrees %= 360f;
        return degrees < 0 ? degrees + 360f : degrees;
    }

    public TargetingTurret(LevelManager stage, MapObject info, Vector2 pos, int id, PhysicsActor owner) {
        super(stage, info, pos, id, owner);
        setOrigin(1);
        getBody().getTransform().setPosition(pos);
        setPosition(pos.x, pos.y, 1);
        // Aims once at construction so that elapsed and launchSpeed are set before any launch.
        // This needs getBody() to be non-null already.
        onLateUpdate();
    }

    public void updateVelocity() {
        // _k equals 2*angle - elapsed, which reduces to angle when elapsed equals angle.
        float _k = angle - (elapsed - angle);
        // The direction is measured from straight up: _k = 0 gives (0, launchSpeed) and _k = 45
        // gives about (0.707, 0.707) times launchSpeed. Subtracting pi when facing is not 1 flips
        // the sign of x.
        float x = (float)Math.sin(normalizeAngle((_k)) * 0.017453292f - ((facing == 1) ? 0 : 3.1415927f));
        float y = (float)Math.cos(normalizeAngle((_k)) * 0.017453292f);
        setVelocityVector(new Vector2(x * launchSpeed, y * launchSpeed));
    }

    public void launchToward(Vector2 p1, Vector2 p2, float angle) {
        elapsed = angle;
        // p1 is copied because Vector2.sub changes the vector in place.
        Vector2 point1 = new Vector2(p1);
        Vector2 point2 = new Vector2(p2.x, p2.y);
        Vector2 dis = point1.sub(point2);
        // dx is the height of p2 above p1, read before dis is replaced by its projection onto the
        // plane with normal (0, 1).
        float dx = -dis.y;
        dis = GDX.ProjectVectorOnPlane(new Vector2(0, 1), dis);
        launchSpeed = Ballistics.launchSpeed( GDX.magnitude(dis.x, dis.y), dx, GDX.magnitude(physicsWorld.getGravity().x, physicsWorld.getGravity().y * 1), angle * 0.017453292f);
    }

    public void aimAt(Vector2 t) {
        // Example trace: with the player straight above, atan2 gives pi/2, and times 28.6479 that
        // is about 45. Negative results get 90 added.
        float angl = (float)(MathUtils.atan2(getPlayer().getCenterBody().y - t.y, getPlayer().getCenterBody().x - t.x) * 28.64788975654116);
        if (angl < 0) {
            angl = angl+90;
        }
        // launch angle between 45 and 90 degrees, 35 when the player is below
        float c = angl;
        // Folds the value around 45, then shifts it by 45: angl 0 gives 45, 30 gives 75, 45 gives
        // 90 and 60 gives 75.
        if ((c) > 45) {
            c = 90 - c;
        }
        c = c + 45;
        float nAngle = c;
        // A player below the spawn point always gets a flat 35-degree launch.
        if (getPlayer().getCenterBody().y < t.y) {
            nAngle = 35;
        }
        launchToward(getPlayer().getCenterBody(), t, nAngle);
    }

    @Override
    public void onSceneLoaded(Player player) {
        super.onSceneLoaded(player);
        if (!isDead()) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }

    @Override
    public void onDead1() {
        super.onDead1();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y -  getHeight()/2);
    }

    @Override
    public void onLateUpdate() {
        super.onLateUpdate();
        aimAt(new Vector2(getX(),getY()));
    }

    @Override
    public void aimAtTarget() {
        super.aimAtTarget();
        // elapsed is fixed at 45 before the velocity is computed, so the direction comes from
        // 2*angle - 45.
        elapsed = 45;
        updateVelocity();
        getBody().setLinearVelocity(getForce());
        setLaunched(true);
    }

    @Override
    public void onHitTarget(PhysicsActor actor) {
        super.onHitTarget(actor);
        onDestroy();
    }

    @Override
    public void onRelease(PhysicsActor actor) {
        super.onRelease(actor);
        onDestroy();
    }
}
