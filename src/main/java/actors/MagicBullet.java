package actors;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import data.ActorConfig;

public class MagicBullet extends ForcedEntity {

    public MagicBullet(LevelManager levelInstance, ActorConfig blueprint, e5.s_2 position, int direction, float yOffset, int level, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, direction, yOffset, level, focusTarget);
        // The image is turned 90 degrees and shifted left by half the width to line up with the
        // body.
        getImageActor().setRotation(90);
        getImageActor().setX(-getWidth()/2);
    }

    @Override
    public void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.b.m(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.m = 0;
        setBody(PhysicsBodyBuilder.e(bodyDef));

        // Fixture
        j5.d fixtureDef = new j5.d();
        PolygonShape shape = new PolygonShape();
        // Full-size box: half-extents of width/2 and height/2, unlike the quartered boxes of most
        // other bullets.
        shape.setAsBox(getWidth()/2f, getHeight()/2f);

        j5.c filter = fixtureDef.f;
        filter.a = 0x0010;
        filter.b = 0x0002 | 0x0100 | 0x0800;
        fixtureDef.a = shape;
        fixtureDef.b = 0.0f;
        setFixture(getBody().d(fixtureDef));
        getBody().A(getOwner());
    }

    @Override
    public void onIdle() {
        super.onIdle();

        skinNames = new String[] {"ef_bullet_magic"};
        skinCount = 3;
        // With one skin name, skinNames.length - 1 is 0.
        int skinIdx = e5.j_2.e(getIntProperty("Skin") - 1, 0, skinNames.length - 1);
        String skinName = skinNames[skinIdx];
        setImageName(skinName);
    }

    @Override
    public void onDestroy() {
        level.showMessage(1, 3, "sf_laser_imp_");
        // The impact effect is placed at the body centre rather than the actor corner.
        level.spawnParticle("ef_magic_imp", new e5.t_2(getCenterBody().a, getCenterBody().b, 0), false, false, 1.5f, true);
        super.onDestroy();
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);
    }

    @Override
    public void onHitTarget(PhysicsActor enemyLife) {
        super.onHitTarget(enemyLife);
        // The isDead guard makes a second hit or touch in the same life do nothing.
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
