package app.pickup;

import app.level2.LevelManager;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

/**
 * Map object "GirlAds": the ad fairy of the in-level video gift. The fairy logic lives in
 * Turret: while a rewarded ad is ready it faces the player and, when the player is near, shows the
 * watch button (LevelManager.setGameSpawn); the level callbacks finish it. With no ad ready (the
 * desktop) it only stands there.
 */
public class AdsGirl extends Turret {

    public AdsGirl(LevelManager game, Vector2 position, MapObject actorConfig) {
        super(game, position, actorConfig);
    }
}
