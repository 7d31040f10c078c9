/*
 * Moving platform that gives itself a rope trail rooted at its spawn point, assigned after the
 * base constructor finishes.
 */
package actors2;

import com.badlogic.gdx.math.Vector2;
import app.level2.LevelManager;
import game.level.RopeGroup;
import com.badlogic.gdx.maps.MapObject;

public class ExtendedPlatform extends MovingPlatform {
		
    public ExtendedPlatform(LevelManager screen, Vector2 location, MapObject config) {
        super(screen, location, config);
        trail = new RopeGroup(screen, location);   
    }	   	
}
