package app.sprite;

/**
 * Blend function of a sprite state. SpriteState starts with ALPHA.
 */
public enum Blend {
    ALPHA
}
