/*
 * A spinning projectile whose body comes entirely from SpinningEntity. It only chooses its image:
 * Skin 1 gives BFlame and Skin 2 gives BFlameGr.
 */
package actors;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class FlameBullet extends SpinningEntity {

    public FlameBullet(LevelManager stage, MapObject info, Vector2 pos, int id, PhysicsActor owner) {
        super(stage, info, pos, id, owner);
    }

    @Override
    public void initBody() {
        super.initBody();
    }
    
    @Override
    public void onIdle() {
        super.onIdle();
        skinNames = new String[]{"BFlame", "BFlameGr"};
        skinCount = 2;
        setImageName(skinNames[getIntProperty("Skin") - 1]);
    }
    
}
