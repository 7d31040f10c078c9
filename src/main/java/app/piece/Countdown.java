package app.piece;

import app.level2.LevelManager;

public class Countdown {
    public LevelManager listener;
    public float maxTime = 0f;
    public float timeLeft = 0f;
    public String actionName = "";

    public Countdown(LevelManager levelListener) {
        this.listener = levelListener;
    }

    /**
     * Core update: manages timer countdown and triggers given action.
     */
    public final void update(boolean active, boolean triggered, int itemType, int duration, String actionKey, float countdownSeconds, float deltaTime) {
        // Update timer duration if a new positive one is given
        if (maxTime != countdownSeconds && countdownSeconds > 0f) {
            // Zero or negative durations are ignored, so maxTime always keeps its last positive
            // value.
            maxTime = countdownSeconds;
        }

        // Update action key/reference if changed
        if (!actionName.equals(actionKey) && !actionKey.equals("")) {
            // An empty key keeps the previous action name.
            actionName = actionKey;
        }

        // Run timer if enabled
        if (active) {
            tick(deltaTime, triggered, itemType, duration);
        }
    }

    /**
     * Countdown logic: tick the timer and perform callback action.
     */
    public final void tick(float deltaTime, boolean triggered, int itemType, int duration) {
        // Reduce time left
        if (timeLeft >= 0) {
            // timeLeft starts at 0, so the first active tick fires at once. With maxTime still 0,
            // it fires on every tick. A negative timeLeft is not reduced further; the reload below
            // brings it back to maxTime.
            timeLeft -= deltaTime;
        }

        // When time is up
        if (timeLeft <= 0) {
            // If triggered, show message; else play sound
            if (!triggered) {
                listener.playSound(actionName);
            } else {
                listener.showMessage(itemType, duration, actionName);
            }
            // Reset timer
            timeLeft = maxTime;
        }
    }

    // --- Public APIs ---

    public void start(boolean active, String actionKey, float countdownSeconds, float deltaTime) {
        // start always takes the sound path. startWithPosition always takes the message path.
        update(active, false, 0, 0, actionKey, countdownSeconds, deltaTime);
    }

    public void startWithPosition(boolean active, int itemType, int duration, String actionKey, float countdownSeconds, float deltaTime) {
        update(active, true, itemType, duration, actionKey, countdownSeconds, deltaTime);
    }

    /** The bosses' name for startWithPosition. */
    public void startRanged(boolean active, int itemType, int duration, String actionKey, float countdownSeconds, float deltaTime) {
        startWithPosition(active, itemType, duration, actionKey, countdownSeconds, deltaTime);
    }
}
