package game.effect;

/**
 * An effect the player carries (PlayerRefs.inventory); only stored and handed back.
 */
public class Effect {
}
