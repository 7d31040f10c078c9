/*
 * Timer task that shows one filled star and has GAction.ScaleTo scale it to 1 over 0.5 seconds,
 * linearly, with StarRevealAction to finish the reveal; stepIndex tells that action which step is
 * the last.
 */
package app.level3;

import CalmeVo.GAction;

import com.badlogic.gdx.math.Interpolation;

public class StarRevealTask extends com.badlogic.gdx.utils.Timer.Task {
	
	public final LevelButton owner;
	public final int starIndex;

	public final int stepIndex;

	public StarRevealTask(LevelButton owner, int starIndex, int stepIndex) {
		this.owner = owner;
		this.starIndex = starIndex;
		this.stepIndex = stepIndex;
	}

	@Override
	public void run() {
		owner.filledStars[starIndex].setVisible(true);
		GAction.ScaleTo(owner.filledStars[starIndex], 1, 1, 0.5F, Interpolation.linear, new StarRevealAction(this));
	}

}
