/*
 * Boss-alien bullet that grows into view, flies on a gravity-free dynamic Box2D body and then
 * removes itself. It is destroyed when it hits a target, when it is touched, or when either
 * component of its velocity is exactly zero. Each of these paths runs only while the bullet is not
 * dead, calls onDestroy first and then sets flag slot 1. onDestroy shows an impact message and a
 * particle before the base teardown.
 */
package actors;

import CalmeVo.GAction;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class AlienBullet extends DecayingEntity {

    public AlienBullet(LevelManager levelInstance, MapObject blueprint, Vector2 position, int facingDirection, float yOffset, int level, PhysicsActor focusTarget) {
        super(levelInstance, blueprint, position, facingDirection, yOffset, level, focusTarget);
        // Centering the origin makes the scale-in grow from the middle. The sprite starts at scale
        // 0, so it is invisible until ScaleTo drives it toward 1 by 1 over 0.35 with circle
        // interpolation.
        getSprite().setOrigin(Align.center);
        getSprite().setScale(0);
        GAction.ScaleTo(getSprite(), 1, 1, 0.35f, Interpolation.circle, null);
    }

    @Override
    public void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Gravity scale 0 means gravity never bends the bullet's path.
        bodyDef.gravityScale = 0;
        setBody(physicsWorld.createBody(bodyDef));

        // Fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so the box is half the actor's width and height: a 40 by 20
        // actor gets half-extents 10 and 5, which is a 20 by 10 box.
        shape.setAsBox(getWidth()/2/2f, getHeight()/2/2f);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x0010;
        // The fixture is in category 0x0010 and collides only with fixtures in categories 0x0002,
        // 0x0100 or 0x0800.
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
        skinNames = new String[] {"bullet_bossalien"};
        skinCount = 2;
        // With a single skin name the clamp always yields index 0; Skin 3 gives clamp(2, 0, 0) =
        // 0, which is "bullet_bossalien".
        setImageName(skinNames[MathUtils.clamp(getIntProperty("Skin") - 1, 0, skinNames.length - 1)]);
    }

    @Override
    public void onDestroy() {
        level.showMessage(1, 3, "sf_laser_imp_");
        // The particle is placed at the sprite's center and spawned before super.onDestroy, while
        // the actor's position is still available.
        level.spawnParticle("ef_bullet_imp_1", new Vector3(getX() + getWidth() / 2, getY() + getHeight() * 0.5f, 0), false, false, 1f, true);
        super.onDestroy();
    }

    @Override
    public void updatePosition(float delta) {
        super.updatePosition(delta);

        // The test is an exact zero on either axis, so a velocity of (5, 0) ends the bullet just
        // as a full stop does.
        if (getBody() != null && isDead() == false && (getBody().getLinearVelocity().x == 0 || getBody().getLinearVelocity().y == 0)) {
            onDestroy();
            setFlagSlot(true, 1);
        }
    }

    @Override
    public void onHitTarget(PhysicsActor enemyLife) {
        super.onHitTarget(enemyLife);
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
