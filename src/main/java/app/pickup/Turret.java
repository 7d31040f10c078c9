/*
 * Static sensor turret. While on screen, with stepCount 0 and a rewarded ad reported ready, it
 * flips its x scale by the player's side and tells the level, through setGameSpawn at its top
 * center, whether the player is near. beginRemoval builds the spine, starts the level's game flow
 * and registers three callbacks. The first sets stepCount to 1, which ends detection; the second
 * calls runUpdate, which sets stepCount 2 and stops the body through markPending. onFocus returns
 * it to its start with stepCount 0 and detection off.
 */
package app.pickup;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.ads2.AdsController;

import app.level2.LevelManager;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public class Turret extends PickupActor {
    /**
     * 0 while detecting, 1 after the first level callback and 2 once done; only 0 lets
     * updatePhysics detect.
     */
    public int stepCount = 0;
    public Turret(LevelManager game, Vector2 position, MapObject actorConfig) {
        // onReset runs here, which also unloads the fairy ads spine and atlas.
        super(game, position, actorConfig);

        this.onReset();
    }

    // ===== Callback Controller =====
    public static void runUpdate(Turret self) {
        self.tickState();
    }

    /**
     * Keeps detection off with stepCount 2 and stops the body on the next refresh through
     * pendingStop.
     */
    public final void markDone() {
        stepCount = 2;
        markPending(true);
    }

    // ===== Update Logic =====
    public final void tickState() {
        markDone();
    }
    @Override
    public void updatePhysics(float delta) {
        if (isInactive()){
            return;
        }

        if (stepCount == 0 && AdsController.iAds.isRewardedReady()) {
            // With the player on the left and scaleX -1, scaleX becomes 1; with the player on the
            // right and scaleX 1, it becomes -1. Afterwards scaleX is 1 when the player is left
            // and -1 when right.
            if(getPlayer().getX() < getX() && getScaleX() == -1 || getPlayer().getX() > getX() && getScaleX() == 1){
                setScaleX(-getScaleX());
            }
            Vector2 dis = computeDistance(getCenterBody(), getPlayer().getCenterBody());
            // With worldScale 100 the limits are 3 on x and 300 on y; the level is told the result
            // every frame either way.
            if(dis.x <= GameConstants.worldScale * 3 / 100f && dis.y <= GameConstants.worldScale * 3){
                setDetected(true);
            }else{
                setDetected(false);
            }
        }
        // Keeps the actor centered on the static body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onPlayerTouch(Player player) {

    }
    @Override
    public void kill() {
        super.kill();
    }
    @Override
    public void onFocus() {

        super.onFocus();
        initTurret();
        stepCount =0;
        setDetected(false);
    }

    @Override
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.StaticBody;
        setBody(physicsWorld.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.4f, 0.4f);
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        shape.dispose();
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, GameConstants.fairyAdsName);
        LoaderGDX.unLoad(GNode.Kind.atlas, GameConstants.uiFairyAdsName);
    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
    }
    public final void setDetected(boolean detected) {
        // Passes the detection flag and the top-center point to the level.
        game.setGameSpawn(detected, getTopCenter());
    }

    @Override
    public void beginRemoval() {
        // createSpine runs first, so startPos and the body already sit at the spine-sized center
        // when the game flow starts.
        super.beginRemoval();
        createSpine();
        game.startGame();
        game.setCallbacks(
                new Runnable() {
                    @Override
                    public void run() {
                        stepCount = 1;
                    }
                },

                new Runnable() {
                    @Override
                    public void run() {
                        Turret.runUpdate(Turret.this);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
    }

    /**
     * Wakes a stopped turret through markPending and centers the actor on startPos at scale 1.
     */
    public void initTurret(){
        if (isStopped) {
            markPending(true);
        }
        super.setScale(1);
        super.setPosition(startPos.x, startPos.y, 1);
        super.setOrigin(1);
    }
    /**
     * The spine is scaled by 0.0015 and the actor is resized to match. startPos is then replaced
     * by the actor's center, so later onFocus calls and wakes return the body there.
     */
    public void createSpine() {
        spine = new GSpine(GameConstants.fairyAdsName, 0f, 0f,  12,
                this, "animation", game.getGame().getUiStage());
        spine.setScale(0.0015f);
        super.setSize(spine.getWidth() * spine.getScaleX(), spine.getHeight() * spine.getScaleY());
        spine.setPosition(getWidth() / 2, 0);
        startPos = new Vector2(getX() + getWidth()/2, getY() + getHeight() / 2);
        getBody().setTransform(startPos.x, startPos.y, 0);
        setPosition(startPos.x, startPos.y, 1);
        setOrigin(1);
    }

    /**
     * Point above the actor's middle: an actor at (2, 1) sized 1×2 gives (2.5, 3).
     */
    public final Vector2 getTopCenter() {
        return new Vector2(getX() + getWidth() / 2, getY() + getHeight());
    }
}
