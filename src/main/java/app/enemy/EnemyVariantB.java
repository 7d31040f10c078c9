/*
 * An enemy variant that fires flame bullets, with a 3-second walk countdown, 3 throws per volley
 * and 150 health.
 */
package app.enemy;

import com.badlogic.gdx.math.Vector2;

import actors.FlameBullet;

import app.level2.LevelManager;

import com.badlogic.gdx.maps.MapObject;

public class EnemyVariantB extends EnemyBase {

	public EnemyVariantB(LevelManager level, Vector2 worldCoordinate, MapObject properties) {
		super(level, worldCoordinate, properties);
	}

	//----------------------------------------------------------------
	@Override
	public void onTargetMoved(Vector2 target) {
		super.onTargetMoved(target);
		// The direction is -1 times facing, so a facing of 1 fires at -1. The bullet is attached
		// to the level and drawn at half scale.
		FlameBullet bullet=new FlameBullet(level, this.getBulletProperty(), target, (int)(-1*facing), this);
		bullet.attachToLevel();
		bullet.setScale(0.5f);
		bullet.aimAtTarget();
	}

	//----------------------------------------------------------------
	@Override
	public void onIdle() {
		super.onIdle();
		setAnimTime(3.0f);
		// The countdown is reloaded because the parent's onIdle already loaded it from the old
		// value of 2.0.
		setSpeed(getBaseSpeed());
		setAttackSpeed(0.8f);
		setMaxJumps(3);
		getHealth().setMaxHealth(150);
		getHealth().reset();
	}

	//----------------------------------------------------------------
	@Override
	public void createFixtures() {
		super.createFixtures();
	}

}
