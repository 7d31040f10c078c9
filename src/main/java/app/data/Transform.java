package app.data;

/**
 * Transform record of a sprite state (SpriteState.getTransform() makes one on first request).
 */
public class Transform {
}
