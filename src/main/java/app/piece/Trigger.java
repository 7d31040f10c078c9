/*
 * Watches the horizontal distance between an owner's body centre and a target actor's body centre,
 * and fires a callback once it passes 65% of the owner's width. While the trigger is enabled the
 * target sits in activeLayer; setEnabled(false) moves it back to homeLayer, and update does that
 * before running the callback. update is meant to be called repeatedly and returns whether the
 * trigger is still armed.
 */
package app.piece;

import app.physics.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

/*
 * Trigger — moves the target actor into activeLayer and tests:
 *     offsetX > owner.width × 0.65
 *
 * When the test passes the trigger disables itself: returnToHome() moves the
 * target back to homeLayer and the callback runs.  Calling setEnabled(true)
 * re-adds the target to activeLayer.
 */
public class Trigger {
    public Runnable callback;
    public ScriptedObject owner;
    public boolean enabled = false;
    public Vector2 offset = new Vector2();
    public PhysicsActor target;
    public Group homeLayer;
    public Group activeLayer;

    public Trigger(PhysicsActor target, Group homeLayer, Group activeLayer, ScriptedObject owner) {
        this.target = target;
        this.homeLayer = homeLayer;
        this.activeLayer = activeLayer;

        activeLayer.addActor(target);
        setOwner(owner);
        enabled = true;
    }

    public boolean update() {
        // Returns false without testing whenever the trigger is off, the owner is null, or either
        // body is null.
        if (!isEnabled() || target.getBody() == null || owner == null || owner.getBody() == null) return false;

        computeOffset(getOwner().getCenterBody(), target.getCenterBody());

        // With an owner 2 wide the limit is 1.3, so centres at x 0 and 1.5 give an offset of 1.5
        // and fire the trigger.
        if (offset.x > (getOwner().getWidth() * 0.65f) ) {
            setEnabled(false);

            if (callback != null) {
                callback.run();
            }
        }

        return isEnabled();
    }

    public final void computeOffset(Vector2 v1, Vector2 vector2) {
        // Squaring and taking the root gives the absolute difference on each axis.
        offset.x = (float) Math.sqrt((v1.x - vector2.x) * (v1.x - vector2.x) + 0.0F);
        offset.y = (float) Math.sqrt((v1.y - vector2.y) * (v1.y - vector2.y) + 0.0F);
    }

    public ScriptedObject getOwner() {
        return owner;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void returnToHome() {
        if (homeLayer != null) {
            target.remove();
            homeLayer.addActor(target);
        }
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (!this.enabled) {
            returnToHome();
        }

        // Enabling moves the target out of wherever it is and back into activeLayer.
        if (this.enabled && activeLayer != null && target != null) {
            target.remove();
            activeLayer.addActor(target);
        }
    }

    public void setOwner(ScriptedObject owner) {
        this.owner = owner;
    }
}
