package anim;

import CalmeVo.GSpine.GSpine;

import app.level2.LevelManager;

import com.badlogic.gdx.math.Vector2;

import player.Player;

/**
 * Plays named animations on the player's (or a pet's) Spine skeleton and remembers the clip it
 * was last given. speed is the time scale the skeleton runs at.
 */
public class Animator {
    public LevelManager level;
    public Player player;
    public Vector2 anchor;
    public float speed;
    public AnimationData currentFrame;
    public String currentName = "";

    public Animator(LevelManager level, Player player, Vector2 anchor, float speed) {
        this.level = level;
        this.player = player;
        this.anchor = anchor;
        this.speed = speed;
    }

    public AnimationData getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Plays the clip named by data; null is ignored.
     */
    public void play(AnimationData data) {
        if (data == null) return;
        currentFrame = data;
        setAnim(data.getName(), true);
    }

    public void setAnim(String name, boolean loop) {
        currentName = name;
        GSpine spine = player == null ? null : player.getSpine();
        if (spine != null) spine.setAnim(name, loop);
    }
}
