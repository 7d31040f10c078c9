/*
 * An enemy variant that fires spinning bullets, with 3 throws per volley and 150 health. canJump
 * is false, so it starts a volley whatever the player's height.
 */
package app.enemy;

import com.badlogic.gdx.math.Vector2;

import actors.SpinningBullet;

import app.level2.LevelManager;

import com.badlogic.gdx.maps.MapObject;

public class EnemyVariantC extends EnemyBase {

	public EnemyVariantC(LevelManager level, Vector2 worldCoordinate, MapObject properties) {
		super(level, worldCoordinate, properties);
		// The flag is set after the parent constructor, which does not read it; updateAI checks it
		// later.
		canJump=false;

	}

	//----------------------------------------------------------------
	@Override
	public void onTargetMoved(Vector2 target) {
		super.onTargetMoved(target);
		// The bullet's direction is -1 times facing, the scale stored at release.
		new SpinningBullet(level, this.getBulletProperty(), target, (int)(-1*facing), this).aimAtTarget();
	}

	//----------------------------------------------------------------
	@Override
	public void onIdle() {
		super.onIdle();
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
