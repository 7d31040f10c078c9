package app.pickup;

import app.level2.LevelManager;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

/**
 * Map object "BoxAds": the video-gift box of the in-level video gift. It offers the same
 * rewarded-ad gift as the fairy (Turret): only while a rewarded ad is ready does it react to the
 * player and show the watch button. With no ad ready (the desktop) nothing is offered.
 */
public class AdBox extends Turret {

    public AdBox(LevelManager game, Vector2 position, MapObject actorConfig) {
        super(game, position, actorConfig);
    }
}
