/*
 * Third step of the ScaleSmooth chain: clears the actor's actions, then scales smoothAction's
 * actor to restoreScale over its duration, passing a RunCallbackAction to run last.
 */
package CalmeVo;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ScaleRestoreAction extends Action {
	public final ScaleSmoothAction smoothAction;

	public ScaleRestoreAction(ScaleSmoothAction smoothAction) {
		this.smoothAction = smoothAction;
	}

	@Override
	public boolean act(float delta) {
		getActor().clearActions();
		GAction.ScaleTo(smoothAction.actor, smoothAction.restoreScale, smoothAction.restoreScale, smoothAction.duration, Interpolation.linear, new RunCallbackAction(this));
		return true;
	}
}
