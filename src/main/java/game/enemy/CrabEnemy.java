package game.enemy;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import game.enemy2.WalkingEnemy;

/**
 * Enemy spawned for map objects named "Crab". It walks and turns like WalkingEnemy (the "Goomba"),
 * hurts the player on contact and dies to a stomp or a shot; only its spine differs.
 */
public class CrabEnemy extends WalkingEnemy {

	public CrabEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
	}

	@Override
	public void onIdle() {
		// WalkingEnemy.onIdle sets its own spine name, so the crab's is set after it.
		super.onIdle();
		setLabel(GameConstants.cuaName);
	}

}
