package render;

/**
 * Told about an effect started by LevelController.spawnEffect; no callback is made on it yet.
 */
public interface EffectListener {
}
