package game.enemy;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

/**
 * Enemy spawned for map objects named "Cuttle". A cuttlefish that swims back and forth like the
 * other SwimEnemy fish, with the "muc" spine.
 */
public class CuttleEnemy extends SwimEnemy{

	public CuttleEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
	}

	@Override
	public void onIdle() {
		// The type name is set before super.onIdle(), as in ArmoredSwimEnemy.
		setLabel(GameConstants.mucName);
		super.onIdle();
	}

}
