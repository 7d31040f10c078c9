/*
 * Final link of the ScaleSmooth chain: reaches the callback through ScaleRestoreAction's
 * smoothAction, runs it if not null, and finishes at once.
 */
package CalmeVo;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RunCallbackAction extends Action {
	public final ScaleRestoreAction restoreAction;

	public RunCallbackAction(ScaleRestoreAction restoreAction) {
		this.restoreAction = restoreAction;
	}

	@Override
	public boolean act(float delta) {
		if (restoreAction.smoothAction.callback != null) {
			restoreAction.smoothAction.callback.run();
		}
		return true;
	}
}
