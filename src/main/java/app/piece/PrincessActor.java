/*
 * Shows a princess Spine animation on a pickup actor with a kinematic, zero-radius sensor body.
 * beginRemoval builds the spine, sizes the actor from it and creates the body. reset replays the
 * pose animation once, and celebrate plays a looping jump with a sound.
 */
package app.piece;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;

import app.level2.LevelManager;
import app.pickup.PickupActor;

import app.audio.AudioManager;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import player.Player;

public class PrincessActor extends PickupActor {

    public String spineName = "Congchua_Barry";
    /**
     * Index is clamped to 1..11, so 14 gives CC11 and 0 gives CC1.
     */
    public String animName = "CC" + MathUtils.clamp(getIntProperty("Index"), 1, 11);

    public PrincessActor(LevelManager game, Vector2 pos, MapObject data) {
        super(game, pos, data);
        onReset();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        setupSpine();
        setOrigin(Align.center);
    }

    @Override
    public void reset() {
        super.reset();
        // Needs the spine built by setupSpine; the pose plays once without looping.
        spine.setAnim(animName, false);
    }

    @Override
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        // With zero radius and isSensor set, the body reports overlaps with category 256 fixtures
        // without pushing them.
        Shape shape = new CircleShape();
        shape.setRadius(0);
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.shape = shape;
        setFixtureFromDef(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void onPlayerTouch(Player t) {
    }

    @Override
    public void onReset() {
        super.onReset();
        // Unloads the spine asset named by spineName.
        LoaderGDX.unLoad(GNode.Kind.spine, spineName);
    }

    public void playJumpAnimation() {
        AudioManager.instance.play("princess_audio");
        spine.setAnim(animName + "_Jump", true);
    }

    @Override
    public void updatePhysics(float dt) {

    }

    public void setupSpine() {
        spine = new GSpine(spineName, 0, 0, 12, this, animName, game.getGame().getUiStage());
        // The spine size is in pixels; dividing by 100 and scaling by 0.01 brings it to world
        // units.
        setSize(spine.getWidth() / 100, spine.getHeight() / 100);
        spine.setPosition(getWidth() / 2, 0);
        spine.setScale(0.01f);
        createBody();
        // Registers the current position with the level as a spawn state.
        game.setSpawnState(new Vector2(getX(), getY()), this);
    }


    /** The princess's win reaction (LevelManager, MoveToPrincess). */
    public void celebrate() {
        playJumpAnimation();
    }
}
