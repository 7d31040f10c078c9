/*
 * A star pickup that scores 500 when touched, hops up 0.8 above its last position, drops to 0.5
 * below it, and then asks the game to change scene. targetY doubles as the phase of that hop: it
 * equals lastPos.y + 0.8 while going up and lastPos.y - 0.5 while coming down, and updatePhysics
 * picks its branch by comparing against those two values. collected blocks repeat scoring, and
 * onFocus clears it along with initDone. The spinning frames are built only in beginRemoval, so
 * nothing animates before then.
 */
package app.pickup;

import CalmeVo.Animation;
import CalmeVo.UI;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;

import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import palette.GameColor;
import com.badlogic.gdx.maps.MapObject;

public class Star extends PickupActor {
    
    public float targetY = 0f;
    public boolean rising, collected;

    public Star(LevelManager g, Vector2 spawnAt, MapObject c) {
        super(g, spawnAt, c);
        collected = false;
        targetY = 0.0f;

        // The texture name comes from the map object's Data property.
        dataString = getStringProperty("Data");

        // ==== INIT VIEW ==== //
        initView();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        // Frame 0 of the game's layer array seeds the image. The loop below adds frames 0 to 13,
        // so that array needs at least 14 entries.
        skeletonData = game.getLayerC()[0];

        animRegion = UI.NewImage(skeletonData,this);
        // The image is scaled from pixels to world units and shrunk to 95%.
        animRegion.setSize((animRegion.getWidth() / 100f) * 0.95f, (animRegion.getHeight() / 100f) * 0.95f);

        animation = new Animation(animRegion, "starrotate_0", 0.0f);

        for (int j = 0; j < 14; j++)
             animation.addTextureRegion(game.getLayerC()[j]);

        animation.Start(0.05f);

        setSize(animRegion.getWidth(), animRegion.getHeight());
        animRegion.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        animRegion.setOrigin(Align.center);

        // This passes the same frame time and frame count that this animation uses.
        game.setCoinTiming(0.05f, 14);
    }

    @Override
    public void onPlayerTouch(Player player) {
        if (player.isDead()) return;

        if (!collected) {
            if (getBody() != null) game.spawnEffect("+500", getBody().getWorldCenter(), GameColor.SCORE);
            game.setGameStage(500);

            game.playSound("sf_take_star");

            initDone = true;
            startRising();
            collected = true;
        }
    }

    @Override
    public void updatePhysics(float delta) {
        // animation stays null until beginRemoval builds it, and nothing animates while the actor
        // is inactive.
        if (!isInactive() && animation != null) {
            animation.Update(delta);
        }
        setPosition(getBody().getPosition().x - getWidth()/2f, getBody().getPosition().y - getHeight()/2f);
        
        // With three stars taken the star is marked pending without scoring and flagged collected, so a
        // later touch grants nothing.
        if (!collected && game.getCoinCount()>=3) {
            markPending(true);
            collected = true;
        }

        if (rising) {
            // Rising toward the upper target
            if (getY() < targetY && targetY == lastPos.y + 0.8f) {
                getBody().setTransform(
                    getBody().getPosition().x,
                    getBody().getPosition().y + delta * 5.5f,
                0);
            }
            // Reached the top: aim below the start
            else if (getY() >= targetY && targetY == lastPos.y + 0.8f) {
                // Switching targetY moves the star into the falling phase on the next frame.
                targetY = lastPos.y - 0.5f;
            }

            // Falling to target...
            else if (getY() > targetY && targetY == lastPos.y - 0.5f) {
                getBody().setTransform(
                    getBody().getPosition().x,
                    getBody().getPosition().y - delta * 5.5f,
                0);
            }
            // we've fallen to or lower than target...
            else if (getY() <= targetY && targetY == lastPos.y - 0.5f) {
                // This ends the hop: the star is queued for removal, the game switches to scene 1,
                // and a burst plays at the star's centre (alignment 1 is centre in libGDX).
                rising = false;
                markPending(true);
                game.setSceneIndex(1);
                game.spawnParticle("TakeStar", new Vector3(getX(1), getY(1), 0), false, false, 1f, true);
                initDone = false;
            }
            else setScale(1f);
        }

    }

    @Override
    public void onFocus() {
        super.onFocus();
        // A stopped star is queued for removal on focus, and either way it can be collected again
        // afterwards.
        if (isStopped) {
            markPending(true);
        }
        initDone = false;
        collected = false;
    }

    @Override
    public void createBody() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        // The body is dynamic with zero gravity, so it hangs in place and moves only through
        // setTransform in updatePhysics.
        bdef.gravityScale = 0f;

        setBody(world3.createBody(bdef));
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(getWidth() * 0.45f);
        // A sensor only reports overlaps, so the player passes through the star.
        fdef.isSensor = true;
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 3330;

        fdef.shape = shape;
        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public void initView() {
        
        velocity = new Vector2(0.7f , 0f);
        setOrigin(getWidth() / 2f, 0f);
        // onReset here only calls PickupActor's version.
        getBody().setType(BodyDef.BodyType.DynamicBody);
        onReset();
    }

    public void startRising() {
        // This is ignored while a hop is under way, so targetY is not reset mid-flight.
        if (!rising) {
            setScale(1f);
            rising = true;
            targetY = lastPos.y + 0.8f;
        }
    }
}
