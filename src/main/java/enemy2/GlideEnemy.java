/*
 * FlyingEnemy using the chimName spine, set before super.initConfig runs, so the inherited setup
 * and releaseAssets see it.
 */
package enemy2;

import app.level2.LevelManager;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

public class GlideEnemy extends FlyingEnemy {

    public GlideEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
    }

    @Override
    public void initConfig() {
        setSpineName(GameConstants.chimName);
        super.initConfig();
    }

}
