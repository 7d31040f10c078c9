/*
 * Final step of an animated star reveal: it plays the star effect and sound at the button's
 * center, swaps the empty star for the filled one at scale 1, and refreshes MapItem after the last
 * earned star.
 */
package app.level3;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.audio.AudioManager;

public class StarRevealAction extends Action {
	
	public final StarRevealTask task;

	public StarRevealAction(StarRevealTask task) {
		this.task = task;
	}

	@Override
	public boolean act(float delta) {
		actor.clearActions();
		task.owner.levelData.playStarEffect(new Vector2(task.owner.getX(1), task.owner.getY(1)));
		AudioManager.instance.play("sf_use");
		if (task.stepIndex == LevelButton.getStarCount(task.owner) - 1) {
			task.owner.levelData.refresh();
		}
		task.owner.emptyStars[task.starIndex].setVisible(false);
		task.owner.filledStars[task.starIndex].setVisible(true);
		task.owner.filledStars[task.starIndex].setScale(1);
		return false;
	}
}
