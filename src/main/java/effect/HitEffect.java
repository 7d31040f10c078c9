package effect;

/**
 * The effect shown when the player is hit. Only stored by Player.setHitEffect; no member is read.
 */
public class HitEffect {
}
