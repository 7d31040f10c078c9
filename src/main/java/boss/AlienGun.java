/*
 * Shows one of the boss's turret sprites and fires its bullets. The constructor attaches the group
 * to a parent at a z index, builds the scaled image and a muzzle-flash particle, then hides the
 * gun. setupVisuals has to run before setActive because setActive uses both the image and the
 * flash. placeAt moves the gun and either hides it (phase 0) or calls aimAt, which turns it toward
 * the target and stores the muzzle point in center. fire then plays the flash and spawns an
 * AlienBullet at center with the gun's rotation.
 */
package boss;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import actors.AlienBullet;
import app.level2.LevelManager;
import app.physics.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

public class AlienGun extends GGroup {

    public LevelManager level;
    public BossAlien owner;
    public int slot = 0;
    public Image image;
    public Vector2 center;
    public Particle flash;

    public void onShootStart() {
    }
    public AlienGun(BossAlien owner, LevelManager level, Group parent, int zindex) {

        this.owner = owner;
        this.level = level;

        parent.addActor(this);
        setZIndex(zindex);

        setupVisuals();
        setActive(false);
    }

    public void fire(MapObject data, int dir, PhysicsActor target) {

        flash.scalePixel(2.5f);
        flash.start();

        new AlienBullet(level, data, center, -1, getRotation(), 1, target);
    }

    // point at the given distance from origin, turned half a circle from the angle
    public Vector2 pointOnCircle(float ang, float depth, Vector2 origin) {
        // 0.017453292 is π/180, so degrees become radians. Example: ang 0, depth 2 and origin
        // (1,1) give 180°, with cos −1 and sin about 0, so the result is (−1,1).
        double rad = (ang + 180) * 0.017453292f;
        float x = (float) (depth * Math.cos(rad) + origin.x);

        float y = (float) (depth * Math.sin(rad) + origin.y);
        return new Vector2(x, y);

    }

    public void setActive(boolean isActive) {
        setVisible(isActive);
        image.setVisible(isActive);
        if (!isActive) flash.stop();
    }

    public void setupVisuals() {
        image = UI.NewImage(LoaderGDX.GetTexture("boss_alien_gun"), this);
        image.setSize(image.getWidth() * 0.55f, image.getHeight() * 0.55f);
        // The two scalings run in a row: a 200×100 texture becomes 110×55 and then 1.1×0.55, and
        // the group takes that size.
        image.setSize(image.getWidth() / 100f, image.getHeight() / 100f);
        setSize(image.getWidth(),image.getHeight());
        setOrigin(1);
        image.setPosition(0,0);

        center = getCenterBody();

        flash = level.spawnParticleIn("ef_alien_fire", new Vector3(getWidth() * 0.05f, getHeight() * 0.5f, 0), false,  false,2.5f,false, this);
        flash.doneDestroy(false);
    }

    public final void aimAt(PhysicsActor target) {
        setActive(true);

        Vector2 toTarget = new Vector2(target.getCenterBody().x, target.getY() + target.getHeight()).sub(getCenterBody());
        float dis = GDX.magnitude(toTarget.x, toTarget.y);
        Vector2 uVec = GDX.ChiaFloatVect(dis, toTarget);
        float angle = uVec.angle();

        // pointOnCircle adds the 180 back, so for an unflipped gun the muzzle lands on the
        // target's side. A target straight to the right gives angle 0 and rotation −180, and
        // center ends half a width to the right of the gun's middle.
        setRotation(getScaleX() == 1 ? angle - 180 : angle);
        center = pointOnCircle(getRotation(), getWidth() / 2, getCenterBody());
    }

    public void placeAt(float x, float y, int phase, PhysicsActor target) {
        switch (phase) {
            case 0: setActive(false); break;
            case 1: aimAt(target); break;
        }

        setPosition(x, y, 1);
    }

    @Override public boolean remove() {
        // Nulling flash stops a second remove from destroying it again.
        if (flash != null) {
            flash.destroy();
            flash = null;
        }

        return super.remove();
    }
}
