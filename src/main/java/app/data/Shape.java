package app.data;

/**
 * Shape record of a sprite state (SpriteState.getShape() makes one on first request).
 */
public class Shape {
}
