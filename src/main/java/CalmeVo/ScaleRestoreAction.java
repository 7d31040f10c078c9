package CalmeVo;

import e5.Interpolation;

import l5.Action;

/**
 * Third step: eases to restoreScale over the caller's duration, then chains to RunCallbackAction.
 */
public class ScaleRestoreAction extends Action {
	public final ScaleSmoothAction smoothAction;

	public ScaleRestoreAction(ScaleSmoothAction smoothAction) {
		this.smoothAction = smoothAction;
	}

	@Override
	public boolean act(float delta) {
		a_4.clearActions();
		GAction.ScaleTo(smoothAction.actor, smoothAction.restoreScale, smoothAction.restoreScale, smoothAction.duration, Interpolation.a, new RunCallbackAction(this));
		return true;
	}
}
