/*
 * The player's game screen, kept in a static instance so OpponentScene can reach it. Events sent
 * here are mirrored once to that screen.
 */
package app.scene;

import app.level2.LevelController;

public class PlayerScene extends GameScreen {

    public static PlayerScene instance;

    public PlayerScene(LevelController draw) {
        super(draw);
        instance = this;
        setActive(true);
        // The screen starts active but paused.
        setPaused(true);
    }

    @Override
    public void setActive(boolean is_active) {
        super.setActive(is_active);
    }

    @Override
    public void handleEvent(String event_id, boolean is_handled, boolean transmit, boolean has_xml) {
        // Forward the event once to the opponent scene
        if (transmit && !is_handled) {
            setActive(true);
            // The event is forwarded as already handled with transmit off, so OpponentScene does
            // not send it back.
            OpponentScene.instance.handleEvent(event_id, true, false, has_xml);
        }

        super.handleEvent(event_id, is_handled, transmit, has_xml);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

}
