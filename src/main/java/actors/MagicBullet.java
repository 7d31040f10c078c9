/*
 * Magic bolt on a gravity-free dynamic body with a box fixture the size of the whole actor, drawn
 * with its image turned 90 degrees. Hitting a target or being touched destroys it while it is
 * alive, then sets flag slot 1. onDestroy shows an impact message and a 1.5-scale "ef_magic_imp"
 * particle at the body center before the base teardown.
 */
package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class MagicBullet extends ForcedEntity {

    public MagicBullet(LevelManager levelInstance, MapObject blueprint, Vector2 position, int direction, float yOffset, int level, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, yOffset, level, focusTarget);
        // The image is rotated 90 degrees and shifted left by half the actor's width.
        getImageActor().setRotation(90);
        getImageActor().setX(-getWidth()/2);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Gravity scale 0 means gravity never bends the bolt's path.
        bodyDef.gravityScale = 0;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half-extents of half the width and height make the box match the actor: 40 by 20 gives a
        // 40 by 20 box.
        shape.setAsBox(getWidth()/2f, getHeight()/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        // The fixture is in category 0x0010 and collides only with categories 0x0002, 0x0100 or
        // 0x0800.
        filter.maskBits = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0f;
        setFixture(getBody().createFixture(fixtureDef));
        shape.dispose();
        getBody().setUserData(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();

        skinNames = new String[] {"ef_bullet_magic"};
        skinCount = 3;
        // With one skin name every Skin value clamps to index 0.
        int skinIdx = MathUtils.clamp(getIntProperty("Skin") - 1, 0, skinNames.length - 1);
        String skinName = skinNames[skinIdx];
        setImageName(skinName);
    }

    @Override
    public void onDestroy() {
        level.showMessage(1, 3, "sf_laser_imp_");
        // The particle uses the body's center rather than the actor's bounds, and is spawned
        // before super.onDestroy tears the bullet down.
        level.spawnParticle("ef_magic_imp", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1.5f, true);
        super.onDestroy();
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }

    @Override
    public void onHitTarget(PhysicsActor enemyLife) {
        super.onHitTarget(enemyLife);
        // The isDead guard keeps a dead bullet from being destroyed again here; onTouch below uses
        // the same guard.
        if (isDead() == false) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }

    @Override
    public void onTouch(PhysicsActor player) {
        super.onTouch(player);
        if (isDead() == false) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }
}
