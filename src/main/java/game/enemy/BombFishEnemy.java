package game.enemy;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

/**
 * Enemy spawned for map objects named "BombFish". A swimming fish like the other SwimEnemy fish,
 * with the "candoc" spine that the other fish enemies of the water maps (FishJump, FishUp) use.
 */
public class BombFishEnemy extends SwimEnemy{

	public BombFishEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
	}

	@Override
	public void onIdle() {
		// The type name is set before super.onIdle(), as in ArmoredSwimEnemy.
		setLabel(GameConstants.candocName);
		super.onIdle();
	}

}
