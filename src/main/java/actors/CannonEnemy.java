/*
 * Enemy with a looping swim animation that loses health through attack. At zero health it plays
 * its die animation, shows a +100 effect, sets the game stage to 100, spawns coins and destroys
 * itself two seconds later. A touch drag or touch move destroys it at once unless removal has
 * already begun.
 */
package actors;

import com.badlogic.gdx.utils.Timer;

import app.level2.LevelManager;
import com.badlogic.gdx.maps.MapObject;
import hud.CoinSpawner;
import app.physics.PhysicsActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CannonEnemy extends RandomWalkEntity {

    public CannonEnemy(LevelManager level, MapObject definition, Vector2 spawnPoint, int flipHorizontal, PhysicsActor owner) {
        super(level, definition, spawnPoint, flipHorizontal, owner);
        getSpine().setAnim("swim", true);
        // Marked non-interactive as soon as it is built.
        setInteractive(false);
    }

    @Override
    public void attack(int damageAmount) {
        // Damage after death is ignored, so the death sequence below runs only once.
        if (isDead()) {
            return;
        }
        getHealthPool().add(-damageAmount);
        if (getHealthBar() != null) {
            updateHealthBar();
        }
        setHurt(true);
        // Example: with 30 health, attack(30) leaves 0 and takes the death path; attack(10) leaves
        // 20 and only refreshes the bar and the hurt state.
        if (getHealthPool().value() <= 0) {
            setFlagSlot(true, 2);
            setAlive(false);
            setIdleState(true);
            getSpine().setAnim("die", false);
            level.spawnEffect("+100", getBody().getWorldCenter(), Color.WHITE);
            level.setGameStage(100);

            // Coins spawn at the horizontal center of the actor's top edge.
            new CoinSpawner(level,2,4,new Vector2(getX()+getWidth()/2,getY()+getHeight()),1);
            setDying(true);
            // Deferring onDestroy by 2 seconds leaves the die animation on screen before the actor
            // is removed.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    onDestroy();
                }
            }, 2f);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[] {"canho"};
        imageType = getIntProperty("TypeImage");
        // Only one name exists, so any Skin value selects "canho".
        setImageName(skinNames[MathUtils.clamp(getIntProperty("Skin") - 1, 0 , skinNames.length - 1)]);
    }

    @Override
    public void updatePosition(float delta) {

        super.updatePosition(delta);
        }



    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
        if (isRemoving() == false) {
            onDestroy();
        }
    }

    @Override
    public void onTouchMoved() {
        super.onTouchMoved();
        if (isRemoving() == false) {
            onDestroy();
        }
    }
}
