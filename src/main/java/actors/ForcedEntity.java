/*
 * Moves a projectile at a fixed velocity that aimAtTarget sets once, either toward the player or
 * along a fixed spin angle, depending on aimMode. updatePosition then copies that velocity to the
 * body every frame and keeps the actor centred on the body. spinSpeed and aimMode are assigned
 * only after the BaseActor constructor returns, so onIdle and initBody see them as 0.
 */
package actors;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import app.level2.LevelManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.physics.PhysicsActor;
import player.Player;

public class ForcedEntity extends BaseActor  {
    public int aimMode = 1;
    public float spinSpeed = 0;
    public int shotCount = 1;

    public ForcedEntity(LevelManager levelManager, MapObject ghDef, Vector2 inAt, int inSeq, float spin,
                        int aimMode, PhysicsActor instigator) {
        super(levelManager, ghDef, inAt, inSeq, instigator);
        spinSpeed = spin;
        this.aimMode = aimMode;
    }

    @Override
    public void onSceneLoaded(Player scene) {
        super.onSceneLoaded(scene);
        if (!isStuck()) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        imageType = getConfigInt("TypeImage");
        force = MathUtils.clamp(getConfigFloat("Force"), forceScale, 100);
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // Each onDead1 destroys the projectile after the base handling.
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updatePosition(float dt) {
        super.updatePosition(dt);
        getBody().setLinearVelocity(velocity());
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
    }

    @Override
    public void aimAtTarget() {
        super.aimAtTarget();
        if (aimMode == 1) {
            // Aims at the target body's centre x and at the top of the target, its y plus its
            // height.
            Vector2 aimPos = new Vector2(getTargetActor().getCenterBody().x, getTargetActor().getY() + getTargetActor().getHeight());
            Vector2 xFl = aimPos.sub(getCenterBody());
            float xCu = GDX.magnitude(xFl.x, xFl.y);
            Vector2 nFl = GDX.ChiaFloatVect(xCu, xFl);

            float rAng = nFl.angleDeg();
            // When scaleX is 1, the rotation is the direction angle minus 180, so 90 becomes -90;
            // otherwise the angle is used unchanged.
            float agFl = getScaleX() == 1f ? rAng - 180 : rAng;
            setRotation(agFl);
            // Speed is force along that direction, where force is the configured Force clamped to
            // 2..100.
            Vector2 nRat = GDX.NhanFloatVect(force, nFl);
            setVelocity(nRat);
        } else {
            // 0.017453292f converts degrees to radians
            getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, (facing * spinSpeed) * 0.017453292f);
            float rAng = spinSpeed;
            float agFl = (facing * rAng);

            // Mirrors the sprite opposite to facing, the reverse of the base constructor's
            // setScaleX(facing).
            setScaleX (-facing);
            setRotation(agFl);

            float aFc = getBody().getAngle();
            float impS = (facing * force);
            // With facing -1, spinSpeed 30 and force 5, the body angle is -30°, impS is -5 and the
            // velocity is about (-4.33, 2.5).
            float fX = MathUtils.cos(aFc) * impS;
            float fY = MathUtils.sin(aFc) * impS;
            Vector2 nRat = new Vector2(fX, fY);

            setVelocity(nRat);
        }
    }
}
