/*
 * A SwimEnemy with 150 max health, refilled at creation, a health bar centered above it at 110% of
 * its height once its body is built, and the type name GameConstants.calonName.
 */
package game.enemy;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

public class EliteSwimEnemy extends SwimEnemy{
	
	public EliteSwimEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
		getHealth().setMax(150);
		getHealth().refill();
	}
	
	@Override
	public void beginRemoval() {
		super.beginRemoval();	
		createHealthBar(getWidth() / 2, getHeight() * 1.1f);
	}
	
	@Override
	public void onIdle() {
		setTypeName(GameConstants.calonName);
		super.onIdle();		
	}

}
