/*
 * A shell enemy that starts on foot. The ShellEnemy constructor runs onIdle, which sets a
 * horizontal-only speed, allows turning and reads DistMove. This constructor then unloads the
 * spine through onReset and stores the start position. beginRemoval rebuilds the enemy through
 * reset(), which captures the initial speed and scaleX that onFocus restores.
 */
package enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

public class WalkingShellEnemy extends ShellEnemy {

    public WalkingShellEnemy(LevelManager levelManager, Vector2 location, MapObject settings) {
        super(levelManager, location, settings);
        onReset();
        setStartPosition(new Vector2(location.x, location.y));
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        reset(getStartPosition());
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setSpineName(GameConstants.ocSenName);
        setSpeed(new Vector2(getSpeedX(), 0));
        setCanTurn(true);

        setMoveDistance(getFloatProperty("DistMove"));
    }

    @Override
    public void onFocus() {
        super.onFocus();
        setRecovering(false);
        getSpine().setAnim("Walk", true);
        state2 = ShellState.WALKING;
        setSpeed(new Vector2(getInitialSpeed()));
        setScaleX(getInitialScaleX());
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }

    public final void reset(Vector2 location) {
        initVisuals();
        createBodies();
        if (isFacingRight()) {
            setScaleX(-1);
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);

        state2 = ShellState.WALKING;
        // These are captured after the facing flip above, so the stored scaleX already includes
        // it.
        setInitialSpeed(new Vector2(getSpeed()));
        setInitialScaleX(getScaleX());
        setSpawned(true);
        setOrigin(1);
    }
}
