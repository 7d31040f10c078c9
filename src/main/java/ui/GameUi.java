package ui;

import CalmeVo.Particle;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import render.EffectListener;

/**
 * The in-level UI that shows named effects and takes the level theme. LevelController reads
 * instance, which stays null until a GameUi is made.
 */
public class GameUi {
    public static GameUi instance;
    public String theme = "";

    /** The group the effects are drawn in (the gameplay HUD); positions are fractions of its size. */
    public GGroup layer;

    public GameUi() {
        instance = this;
    }

    public GameUi(GGroup layer) {
        this();
        this.layer = layer;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void spawnEffect(String name, Vector2 position, EffectListener listener) {
        if (layer == null) {
            new Particle(name).pos(position.x, position.y).start(true);
            return;
        }
        new Particle(name).parent(layer).pos(position.x * layer.getWidth(), position.y * layer.getHeight()).start(true);
    }
}
