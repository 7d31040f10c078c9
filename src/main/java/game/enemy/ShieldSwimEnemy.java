/*
 * A SwingingPlatform that acts as an enemy: once built, its first fixture is made solid and it
 * loops the attack animation. In focus it plays the swim animation, it takes damage and awards 100
 * points on death the same way ChargeBoss does, and onIdle sets skin, type name and mode 0.
 */
package game.enemy;

import actors2.SwingingPlatform;

import com.badlogic.gdx.math.Vector2;

import config.GameConstants;

import com.badlogic.gdx.graphics.Color;

import app.level2.LevelManager;

import com.badlogic.gdx.maps.MapObject;

public class ShieldSwimEnemy extends SwingingPlatform{
	
	public ShieldSwimEnemy(LevelManager level, Vector2 position, MapObject config) {
		super(level, position, config);
	}
	
	@Override
	public void beginRemoval() {
		super.beginRemoval();	
		getController().getFixtureList().get(0).setSensor(false);
		getSpine().setAnim("attack",true);
	}	
	
	@Override
	public void attack(int damage) {
		if (isDead()) return;
		getHealth().change(-damage);
		if (getHealth().getValue() <= 0) {
			setFlagSlot(true,2);
			String earnedPoints = "+" + 100;
			level.spawnEffect(earnedPoints, getController().getWorldCenter(), Color.WHITE);
			EffectManager.addScore(100);
			setIdleState(true);
			setFinished(true);
		}
	}
	
	@Override
	public void onIdle() {
		super.onIdle();
		setHittable(true);
		setSkin(getStringParam("Skin"));
		setTypeName(GameConstants.candocName);
		setMode(0);	
	}

	@Override
	public void onFocus() {
		super.onFocus();
		getSpine().setAnim("Swim", true);		
	}

}
