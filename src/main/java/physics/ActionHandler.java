package physics;

/**
 * A pending boss action that can be reset (game.boss.Enemy.pendingAction).
 */
public interface ActionHandler {
    void reset();
}
