package actors2;

import e5.Vector2;
import app.level2.LevelManager;
import game.level.RopeGroup;
import y4.ActorConfig;

public class ExtendedPlatform extends MovingPlatform {
		
    public ExtendedPlatform(LevelManager screen, Vector2 location, ActorConfig config) {
        super(screen, location, config);
        // Assigned after super() returns, so MovingPlatform's constructor runs with trail null.
        trail = new RopeGroup(screen, location);   
    }	   	
}
