/*
 * A power-up that rises from its spawn point, then hops along the ground at most every two seconds
 * while playing a nine-frame animation. initView starts it kinematic with rising set;
 * updatePhysics lifts it half its height above lastPos, makes it dynamic, and then runs the hop
 * timer. A touch by a living player after the rise scores 500, triggers a camera effect and a
 * particle burst, and removes the item. Focus removes it too.
 */
package app.pickup;

import CalmeVo.Animation;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Shape;

import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import palette.GameColor;

public class SuperItem extends PickupActor {

    public boolean rising, bouncing;
    public float baseY = 0.5f;
    public String itemName;
    public float bounceTimer = 0;

    public SuperItem(LevelManager g, Vector2 spawnAt, String item) {
        // The item string goes both to PickupActor and to itemName.
        super(g, spawnAt, item);
        rising = false;
        bounceTimer = 0f;
        itemName = item;
        initView();
    }

    @Override
    public void onPlayerTouch(Player player) {
        // Touches while the item is still rising are ignored.
        if (!player.isDead() && !rising) {
             if (getBody() != null) game.spawnEffect("+500", getBody().getWorldCenter(), GameColor.SCORE);
            getBody().setLinearVelocity(0f, 0f);
            game.setGameStage(500);

            game.applyCameraEffect(true, false, 15);
            
            game.spawnParticle("Item_Super", new Vector3(getX(1), getY(1), 0f), false, false, 1f, true);

            removeSelf();
        }
    }

    @Override
    public void updatePhysics(float delta) {
        // The animation is built in initView, so it is updated every frame, even during the rise.
        animation.Update(delta);
        if (rising) {
            // The item rises one unit per second until it is half its height above lastPos.
            if (getBody().getPosition().y < lastPos.y + getHeight() / 2f) {
                getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + delta, 0);
            }
            else {
                getBody().setType(BodyDef.BodyType.DynamicBody);
                rising = false;
            }
        }
        setPosition(getBody().getPosition().x - getWidth()*0.5f,
            getBody().getPosition().y - getHeight()*0.5f);


        // bouncing is cleared here once upward speed is gone.
        if (bouncing) {
            if (getBody().getLinearVelocity().y <= 0) {
                 bouncing = false;
            }
        } 

        if (!rising) {
            // During the wait, sideways speed 2.5 is reapplied only while the item is not moving
            // up, so a hop's ascent keeps its current velocity.
            if (bounceTimer > 0) {
                bounceTimer -= delta;
                if (getBody().getLinearVelocity().y <= 0)
                    getBody().setLinearVelocity(velocity.x, getBody().getLinearVelocity().y);
            } 
            else if (bounceTimer <= 0 && getBody().getLinearVelocity().y == 0 && !rising) {
                // Hop once it rests on the ground, then wait before the next hop
                getBody().applyLinearImpulse(new Vector2(0, 6f), getBody().getWorldCenter(), true);
                // With vertical speed exactly zero at rest, an upward impulse of 6 fires, and the
                // timer then blocks the next hop for 2 seconds.
                bounceTimer = 2f;
            }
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
        // The body starts 0.4 width right of and 0.1 width below the actor's position, and the
        // circle radius below is also 0.4 width.
        bdef.position.set(getX() + getWidth() * 0.4f, getY() - (getWidth() * 0.1f));
        bdef.type = BodyDef.BodyType.DynamicBody;

        setBody(world3.createBody(bdef));
        // One FixtureDef is reused: the solid circle is built first, then the edge sensor with its
        // own filter bits, and both shapes are freed after their fixtures exist.
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(getWidth() * 0.4f);
        // ===== FRONT BODY FIXTURE =====
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 1282;

        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(this);
        // ===== FRONT BODY FIXTURE =====

        // ===== BODY SENSOR FIXTURE =====

        EdgeShape edge = new EdgeShape();
        edge.set(-getWidth() * 0.4f, 1f * 0.05f, getWidth() * 0.4f, 1f * 0.02f);
        fdef.filter.categoryBits = 4096;
        fdef.filter.maskBits = 256;

        fdef.shape = edge;
        fdef.isSensor = true;

        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getOwner());
        // ===== BODY SENSOR FIXTURE =====

        shape.dispose();
        edge.dispose();
    }

    public void initView() {
        velocity = new Vector2(2.5f , 0f);
        setOrigin(getWidth() / 2f, 0f);

        // The body is created dynamic but switched to kinematic here, so the rise ignores gravity
        // until updatePhysics switches it back.
        getBody().setType(BodyDef.BodyType.KinematicBody);
        // ====== RENDER ANIM ======
        animRegion = UI.NewImage(LoaderGDX.GetTexture("ItemSupper_0"), this);
        animRegion.setSize(animRegion.getWidth() / 100f, animRegion.getHeight() / 100f);
        setSize(animRegion.getWidth(), animRegion.getHeight());

        animation = new Animation(animRegion, "supper", 0.0f);
        // This adds frames ItemSupper_0 to ItemSupper_8 at 0.05 seconds each.
        for (int j = 0; j < 9; j++)
             animation.addTextureRegion(LoaderGDX.GetTexture("ItemSupper_"+j));
        animation.Start(0.05f);
        
        // The image is raised by 8% of the height inside the actor.
        animRegion.setPosition(0f, getHeight() * 0.08f);
        
        // ====== RENDER ANIM ======
        rising = true;
    }

}
