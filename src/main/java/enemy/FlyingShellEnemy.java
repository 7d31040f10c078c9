/*
 * A shell enemy that starts airborne and patrols vertically on a kinematic, gravity-free body. A
 * hit moves it to the walking state, and onAttack2 makes its body dynamic again. beginRemoval
 * builds its visuals and bodies and records the initial speed and scaleX that onFocus later
 * restores. Its idle setup runs from the ShellEnemy constructor, before this constructor stores
 * the start position that the vertical patrol measures from.
 */
package enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;

import com.badlogic.gdx.physics.box2d.BodyDef;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

public class FlyingShellEnemy extends ShellEnemy {

    public FlyingShellEnemy(LevelManager levelManager, Vector2 location, MapObject settings) {
        super(levelManager, location, settings);
        setStartPosition(new Vector2(location.x, location.y));
        onReset();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initVisuals();
        createBodies();
        if (isFacingRight()) {
            // Facing right is drawn with scaleX -1, the same convention onAttack1 uses for a
            // positive x speed.
            setScaleX(-1);
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        getSpine().setAnim("fly", true);

        state2 = ShellState.FLY;
        getBody().setType(BodyDef.BodyType.KinematicBody);
        getBody().setGravityScale(0);
        // A copy is stored so that later changes to the live speed do not alter what onFocus
        // restores.
        setInitialSpeed(new Vector2(getSpeed()));
        setInitialScaleX(getScaleX());
        setSpawned(true);
        setOrigin(1);
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        getBody().setType(BodyDef.BodyType.DynamicBody);
        setDropped(false);
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // This overrides the FirstDirection value that ShellEnemy.onIdle has just applied, so a
        // flyer always starts not facing right.
        setFacingRight(false);
        setSpineName(GameConstants.ocSenName);
        // The y component is the vertical patrol speed that updateAI multiplies by direction2.
        setSpeed(new Vector2(getSpeedX(), getSpeedY()));
        moveDistance = getFloatProperty("DistMove") ;
    }

    @Override
    public void onFocus() {
        super.onFocus();
        setRecovering(false);
        getSpine().setAnim("fly", true);
        state2 = ShellState.FLY;
        getBody().setType(BodyDef.BodyType.KinematicBody);
        getBody().setGravityScale(0);
        setSpeed(new Vector2(getInitialSpeed()));
        setScaleX(getInitialScaleX());
    }

    @Override
    public void onReset() {
        super.onReset();
        LoaderGDX.unLoad(GNode.Kind.spine, getSpineName());
    }
}
