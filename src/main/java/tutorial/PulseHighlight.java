/*
 * Animates a tutorial target by pulsing its scale. The constructor lifts the target onto a given
 * stage group. Each update then shrinks it to 0.15 below its recorded scale and grows it back,
 * optionally pausing at the small end. restore() puts the target back on its parent layer at a
 * base position, which can track a Player's physics body each frame. Call setActive(true) to start
 * the loop; update animates only while active, and deactivate or restore put back the resting
 * scale.
 */
package tutorial;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;

import player.Player;

/** Pulsing scale highlight for tutorial targets */
public class PulseHighlight
{
    /**
     * Phase flags for update; both branches are checked in one call, so a shrink that ends this
     * frame also takes its first grow step in the same frame.
     */
    public boolean shrinking;
    public boolean growing;
    public float baseScaleX;
    public float baseScaleY;
    public GGroup target;
    public GGroup secondary;
    /**
     * Position that restore() gives the target; update overwrites it from the handle's body
     * whenever a handle with a body is set.
     */
    public Vector2 basePosition;
    public Group parentLayer, stage;
    public boolean active;
    /**
     * When delayed, each finished grow loads delayRemaining from delayAmount, and the next shrink
     * waits that long at its low point; the first cycle has no pause because delayRemaining starts
     * at 0.
     */
    public boolean delayed;
    public float delayAmount;
    public float delayRemaining;
    public Player handle;

    // Constructor
    public PulseHighlight(GGroup target, Group parent, Group stage) {
        baseScaleX = 1;
        baseScaleY = 1;
        active = delayed = false;
        delayAmount = delayRemaining = 0;
        this.target = target;
        // The 1s written above are replaced by the target's own scale, which becomes the resting
        // size and the top of every pulse.
        baseScaleX = target.getScaleX();
        baseScaleY = target.getScaleY();
        this.basePosition = new Vector2(target.getX(), target.getY());
        this.parentLayer = parent;
        this.stage = stage;
        // From here the target is a child of stage and draws in its coordinate space until
        // restore() hands it back.
        stage.addActor(target);
        this.target.setPosition(this.basePosition.x, this.basePosition.y);
    }

    /** Stops the highlight and restores the base scale */
    public void deactivate() {
        if (this.isActive()) {
            if (this.getSecondary() != null) {
                this.getSecondary().setVisible(false);
            }

            this.setActive(false);
            this.target.setScale(this.baseScaleX, this.baseScaleY);
        }
    }

    /** Update logic, delta in seconds */
    public void update(float delta) {
        if (this.handle != null && this.handle.getBody() != null) {
            this.basePosition.set(this.handle.getBody().getPosition().x,
                    this.handle.getBody().getPosition().y);
        }

        if (this.isActive() && this.target != null) {
            if (shrinking) {
                // Example with base 1 and no secondary: scale falls 0.5 per second from 1.0 to
                // 0.85, taking 0.3 s. With a secondary the rate is 0.2, taking 0.75 s, while the
                // secondary drops 0.5 per second until it is no longer above 0.85.
                if (this.target.getScaleX() > this.baseScaleX - 0.15f) {
                    float speed = 0.5f;

                    if (this.getSecondary() != null) {
                        speed = 0.2f;

                        if (this.getSecondary().getScaleX() > 0.85f) {

                            this.getSecondary().setScale(this.getSecondary().getScaleX() -
                                    delta * 0.5f);
                        }
                    }

                    this.target.setScale(this.target.getScaleX() - speed * delta);
                } else {
                    if (this.delayRemaining > 0.0f) {
                        this.delayRemaining -= delta;
                    }

                    // Snapping to exactly base minus 0.15 removes the overshoot of the last step
                    // before growing starts.
                    if (this.delayRemaining <= 0.0f) {
                        this.shrinking = false;
                        this.target.setScale(this.baseScaleX - 0.15f);
                        this.growing = true;
                    }
                }
            }


            if (growing) {
                if (this.target.getScaleX() < this.baseScaleX) {
                    float speed = 0.5f;

                    if (this.getSecondary() != null) {
                        speed = 0.2f;

                        if (this.getSecondary().getScaleX() < 1.0f) {

                            this.getSecondary().setScale(
                                    this.getSecondary().getScaleX() + 0.5f * delta);
                        }
                    }

                    this.target.setScale(this.target.getScaleX() + speed * delta);
                } else {
                    if (this.isDelayed()) {
                        this.setDelayRemaining(this.getDelayAmount());
                    }

                    this.growing = false;
                    this.target.setScale(this.baseScaleX);
                    this.shrinking = true;
                }
            }
        }
    }

    /** Return the delay interval in seconds */
    public float getDelayAmount() { return this.delayAmount; }

    /** Optional secondary shrinking group */
    public GGroup getSecondary() { return this.secondary; }

    /** True when highlight animation is active */
    public boolean isActive() { return this.active; }

    /** True if current behavior involves a delay loop */
    public boolean isDelayed() { return this.delayed; }

    /** Restore highlight target to its parent layer */
    public void restore() {
        if (this.target != null) {
            this.deactivate();

            if (this.parentLayer != null) {
                this.parentLayer.addActor(this.target);
            }

            this.target.setPosition(this.basePosition.x, this.basePosition.y);
        }
    }

    /** Assign a player handle to follow body position */
    public void setHandle(Player handle) {
        this.handle = handle;
    }

    /** Enable or disable the highlight animation */
    public void setActive(boolean value)
    {
        // Enabling always restarts from the shrink phase; disabling leaves the phase flags as they
        // are and only stops update from animating.
        if (value)
        {
            shrinking = true;
            growing = false;
        }

        active = value;
    }

    /** Set remaining delay to state seconds */
    public void setDelayRemaining(float state)
    {
        delayRemaining = state;
    }

    // The highlight follows this player (handle) instead of staying on its target.
    public void follow(Player player) {
        this.handle = player;
    }
}
