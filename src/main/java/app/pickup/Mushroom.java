/*
 * A pickup that rises out of its spawn point, then slides sideways under gravity until the player
 * touches it or it falls out of the level. initView starts a kinematic rise; updatePhysics lifts
 * the body until it is half its height above lastPos, then makes it dynamic and keeps the actor
 * drawn at the body's centre. A touch scores once, starts the level finish and removes the pickup,
 * and focus also removes it.
 */
package app.pickup;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Shape;

import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import palette.GameColor;

public class Mushroom extends PickupActor {
    public boolean rising;
    public float riseSpeed = 0.3f;
    public Mushroom(LevelManager g, Vector2 spawnAt, String data) {
        super(g,spawnAt,data);
        rising = false;
        // initView sizes the actor from its texture and calls getBody(), so the body must already
        // exist here. The shift below uses that new size, moving x left by a quarter of the width
        // and y down by half the height.
        initView();
        getBody().setTransform(
            getX() - getWidth() / 2f / 2f,
            getY() - getHeight() / 2f, 0);
    }
    @Override
    public void onPlayerTouch(Player player) {
        // Touches while the mushroom is still rising are ignored.
        if (!player.isDead() && !rising) {
            // isFlipping limits the score and effect to the first touch, but the finish and
            // removal below still run on any later touch.
            if (!isFlipping) {
                isFlipping = true;
                if (getBody() != null) game.spawnEffect("+100", getBody().getWorldCenter(), GameColor.SCORE);
                game.setGameStage(100);
            }
            game.beginFinish();
            removeSelf();
        }
    }

    @Override
    public void updatePhysics(float delta) {
        if (rising) {
            if (getBody().getPosition().y < lastPos.y + getHeight() / 2f) {
                // The body moves up delta units per frame, which is one unit per second. With
                // height 0.5 and lastPos.y 2, it stops at 2.25 after about a quarter second.
                getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + delta, 0);
            }
            else {
                // Once risen, gravity and collisions take over.
                getBody().setType(BodyDef.BodyType.DynamicBody);
                rising = false;
            }
        }
        setPosition(getBody().getPosition().x - getWidth()/2f,
            getBody().getPosition().y - getHeight()/2f);
        // Speed is set only while vertical speed is exactly zero, so motion in the air is left
        // alone. It is 2.5 normally, or 2.5 × 0.45 = 1.125 while the player attacks.
        if (!rising && getBody().getLinearVelocity().y == 0) {
            getBody().setLinearVelocity(!getPlayer().isAttacking() ? velocity.x : velocity.x * 0.45f, getBody().getLinearVelocity().y);
        }

        // The top edge is below y = 0, so the pickup has fallen out of the level.
        if (getY() + getHeight() < 0) {
            removeSelf();
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        removeSelf();
    }

    @Override
    public void createBody() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.KinematicBody;

        setBody(world3.createBody(bdef));
        FixtureDef fdef = new FixtureDef();
        // One FixtureDef is reused for both fixtures. The solid circle is made before isSensor is
        // set, and the edge sensor then overwrites the shape and filter bits.
        Shape shape = new CircleShape();
        shape.setRadius(getWidth() * 0.3f);
        // ===== FRONT BODY FIXTURE =====
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 1282;

        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(this);
        // ===== FRONT BODY FIXTURE =====

        // ===== BODY SENSOR FIXTURE =====

        EdgeShape edge = new EdgeShape();
        edge.set(-getWidth() * 0.5f, 1f * 0.05f, getWidth() * 0.5f, 1f * 0.02f);
        fdef.filter.categoryBits = 4096;
        fdef.filter.maskBits = 256;

        fdef.shape = edge;
        fdef.isSensor = true;

        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getOwner());
        // ===== BODY SENSOR FIXTURE =====

        shape.dispose();
        edge.dispose();

        // Gravity is cut to a quarter while the player attacks, alongside the reduced sideways
        // speed in updatePhysics.
        getBody().setGravityScale(!getPlayer().isAttacking() ? 1 : 0.25f);
    }

    public void initView() {

        velocity = new Vector2(2.5f , 0f);
        setOrigin(getWidth() / 2f, 0f);

        getBody().setType(BodyDef.BodyType.KinematicBody);
        // ====== RENDER ANIM ======
        animRegion = UI.NewImage(LoaderGDX.GetTexture(dataString), this);
        // Texture pixels are divided by 100 to get world units, and the actor takes the image's
        // size.
        animRegion.setSize(animRegion.getWidth() / 100f, animRegion.getHeight() / 100f);
        setSize(animRegion.getWidth(), animRegion.getHeight());
        animRegion.setPosition(0f, getHeight() * 0.08f);
        // ====== RENDER ANIM ======
        game.playSound("sf_take_mus");

        // This is set last, so updatePhysics starts the rise on its next call.
        rising = true;

    }
}
