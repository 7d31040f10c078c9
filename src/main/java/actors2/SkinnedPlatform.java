/*
 * A swinging platform with no rotation, drawn on layer 6 with a skin chosen from map data.
 */
package actors2;

import com.badlogic.gdx.maps.MapObject;

import app.level2.LevelManager;

import com.badlogic.gdx.math.Vector2;

public class SkinnedPlatform extends SwingingPlatform {
    public String[] skins;

    public SkinnedPlatform(LevelManager level, Vector2 spawnPt, MapObject data) {
        super(level, spawnPt, data);
    }

    @Override
    public void readProperties(){
        super.readProperties();
        setSkinned(true);
        rotation = 0;
        skins = new String[]{"FireJump", "FireJumpB"};
        // Skin is 1-based: 1 picks FireJump and 2 picks FireJumpB; any other value falls outside
        // the array.
        setAnimation(skins[getIntProperty("Skin") - 1]);
        setLayer(6);
    }
}
