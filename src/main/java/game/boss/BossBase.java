package game.boss;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

/**
 * The hooks Enemy overrides that the plain enemies' BaseEnemy does not hold: the update-skip flag
 * the respawn hook and the touch hook; the AI update reaches Enemy as onUpdate.
 */
public abstract class BossBase extends BaseEnemy {

    /** While set, the boss's own update is skipped (it stays posed where it is). */
    public boolean skipUpdate;

    public BossBase(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);
    }

    public boolean isSkipUpdate() {
        return skipUpdate;
    }

    public void setSkipUpdate(boolean skip) {
        this.skipUpdate = skip;
    }

    /** The per-frame AI update; the boss base (Enemy) does its work in onUpdate. */
    @Override
    public void updateAI(float delta) {
        onUpdate(delta);
    }

    public void onUpdate(float delta) {
    }

    /** Touch hook of the actors the bosses spawn (RisingSpike); nothing by default. */
    public void onTouch() {
    }

    /** Called when the boss is put back at its start; subclasses reset their state here. */
    public void onRespawn() {
    }
}
