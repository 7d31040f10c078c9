/*
 * A walking shell enemy that sets invincible3 after construction, so attack() never hurts it. It
 * also switches its spine to muGiapName whenever idle setup runs.
 */
package enemy;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

public class ArmoredShellEnemy extends WalkingShellEnemy {

    public ArmoredShellEnemy(LevelManager levelManager, Vector2 location, MapObject settings) {
        super(levelManager, location, settings);
        invincible3 = true;
    }

    @Override
    public void onIdle() {
        super.onIdle();
        setSpineName(GameConstants.muGiapName);
    }
}
