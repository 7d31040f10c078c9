package overlay;

/**
 * Something shown over the level that can be stopped (LevelController.overlay).
 */
public interface Overlay {
    void stop();
}
