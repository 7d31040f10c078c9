package app.scene;

import app.level2.LevelController;

public class OpponentScene extends GameScreen {

    /**
     * Holds the most recently constructed scene. Each new one overwrites it.
     */
    public static OpponentScene instance;

    public OpponentScene(LevelController draw) {
        super(draw);
        instance = this;
    }

    @Override
    public void setActive(boolean is_active) {
        super.setActive(is_active);
    }

    @Override
    public void handleEvent(String event_id, boolean is_handled, boolean transmit, boolean has_xml) {
        // Forward the event once to the player scene
        if (transmit && !is_handled) {
            setActive(true);
            // Passing is_handled = true and transmit = false stops PlayerScene from forwarding
            // back, which would recurse endlessly. PlayerScene.instance must be set first.
            PlayerScene.instance.handleEvent(event_id, true, false, has_xml);
        }

        super.handleEvent(event_id, is_handled, transmit, has_xml);
    }

    // LevelController.clearLayers stops both layers for a replay. This layer holds a map only once
    // one is loaded into it (the level and its sub-maps play in PlayerScene); until then its board
    // has no player and nothing to put back, and made inactive it would draw its empty world over
    // the level.
    @Override
    public void stop() {
        if (getBoard().getPlayer() != null) super.stop();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

}
