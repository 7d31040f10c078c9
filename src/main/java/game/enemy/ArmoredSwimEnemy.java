package game.enemy;

import actordata.ActorConfig;

import app.level2.LevelManager;

import config.GameConstants;

import math.Vector2;

public class ArmoredSwimEnemy extends SwimEnemy{

	public ArmoredSwimEnemy(LevelManager level, Vector2 position, ActorConfig config) {
		super(level, position, config);
	}

	@Override
	public void onIdle() {
		// The type name is set before super.onIdle(), as in EliteSwimEnemy.
		setTypeName(GameConstants.canhoName);
		super.onIdle();
	}

}
