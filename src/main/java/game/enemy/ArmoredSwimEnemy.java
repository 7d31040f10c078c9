/*
 * A SwimEnemy that differs only by setting its type name to GameConstants.canhoName before the
 * shared idle setup runs.
 */
package game.enemy;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

public class ArmoredSwimEnemy extends SwimEnemy{

	public ArmoredSwimEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
	}

	@Override
	public void onIdle() {
		setTypeName(GameConstants.canhoName);
		super.onIdle();
	}

}
