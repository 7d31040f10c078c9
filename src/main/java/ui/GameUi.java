package ui;

import CalmeVo.Particle;

import com.badlogic.gdx.math.Vector2;

import render.EffectListener;

/**
 * The in-level UI that shows named effects and takes the level theme. LevelController reads
 * instance, which stays null until a GameUi is made.
 */
public class GameUi {
    public static GameUi instance;
    public String theme = "";

    public GameUi() {
        instance = this;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void spawnEffect(String name, Vector2 position, EffectListener listener) {
        new Particle(name).pos(position.x, position.y).start(true);
    }
}
