/*
 * Holds the settings for a ScaleSmooth bounce and performs its second step. It clears the actor's
 * actions, scales to scale + 0.1 over 0.05 s and passes a ScaleRestoreAction onward. The later
 * actions read actor, restoreScale, duration and callback from this object, making it the shared
 * state of the chain.
 */
package CalmeVo;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScaleSmoothAction extends Action {
    public final Actor actor;
    public final float scale;
    public final float restoreScale;
    public final float duration;
    public final Runnable callback;

    public ScaleSmoothAction(Actor actor, float scale, float restoreScale, float duration, Runnable callback) {
        this.actor = actor;
        this.scale = scale;
        this.restoreScale = restoreScale;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public boolean act(float delta) {
        getActor().clearActions();
        GAction.ScaleTo(actor, this.scale + 0.1f, this.scale + 0.1f, 0.05f, Interpolation.linear, new ScaleRestoreAction(this));
        return true;
    }
}
