/*
 * Static helpers that attach scene2d actions to actors for color, fade, move, rotate and scale
 * tweens and for a counting label. Most take a callback action. When it is non-null, the callback
 * is chained after the tween in a SequenceAction, so it runs once the tween ends.
 */
package CalmeVo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GAction {
    /**
     * Builds but does not attach the sequence: a tween to c1 over t1, then to c2 over t2; the
     * caller adds it to an actor.
     */
    public static SequenceAction ColorToColor(Color c1, float t1, Color c2, float t2, Interpolation easing) {
        ColorAction sequenAction1 = Actions.color(c1, t1, easing);
        ColorAction sequenAction2 = Actions.color(c2, t2, easing);
        return new SequenceAction(sequenAction1, sequenAction2);
    }

    public static void ColorTo(final Actor image, Color color, float time, Interpolation easing, Action actionCallback) {
        ColorAction colorAction = Actions.color(color, time, easing);
        if (actionCallback == null)
            image.addAction(colorAction);
        else
            image.addAction(new SequenceAction(colorAction, actionCallback));
    }

    public static void FadeIn(Actor image, float time) {
        image.addAction(Actions.fadeIn(time));
    }

    public static void FadeOut(Actor image, float time, Action actionCallback) {
        image.addAction(Actions.fadeOut(time));
        AlphaAction fadeOutAction = Actions.fadeOut(time);
        if (actionCallback == null)
            image.addAction(fadeOutAction);
        else
            image.addAction(new SequenceAction(fadeOutAction, actionCallback));
    }

    /**
     * Counts by steps of time, not over a duration: after each delay it shows text+start and
     * schedules the next step at start+time. Example: counting 0 to 10 in steps of 4 shows 0, 4
     * and 8. On the 12 step it sets 12 and at once end, so 10 is what remains.
     */
    public static void LabelCount(final Label label, final String text, final int start, final int end, final int time, final float delay) {
        label.addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float dt) {
                label.setText(text + String.valueOf(start));
                if (start >= end) {
                    label.setText(text + String.valueOf(end));
                    return true;
                }
                // Each step adds a fresh delayed action to the label, so the count moves one step
                // per delay.
                LabelCount(label, text, start + time, end, time, delay);
                return true;
            }
        }));
    }

    /**
     * alignment picks which point of the actor lands on (x, y), e.g. center or bottom-left.
     */
    public static void MoveTo(Actor image, float x, float y, int alignment, float time, Interpolation easing, Action actionCallback) {
        MoveToAction moveAction = Actions.moveToAligned(x, y, alignment, time, easing);
        if (actionCallback == null)
            image.addAction(moveAction);
        else
            image.addAction(new SequenceAction(moveAction, actionCallback));
    }

    public static void RotateTo(Actor image, float rotation, float time, Interpolation easing, Action actionCallback) {
        RotateToAction rotateAction = Actions.rotateTo(rotation, time, easing);
        if (actionCallback == null)
            image.addAction(rotateAction);
        else
            image.addAction(new SequenceAction(rotateAction, actionCallback));
    }

    /**
     * Loops without easing until the actor's actions are cleared: scale to start over passTime,
     * then to end over passTime.
     */
    public static void ScaleForver(Actor image, float start, float end, float passTime) {
        ScaleToAction scaleIn = Actions.scaleTo(start, start, passTime);
        ScaleToAction scaleOut = Actions.scaleTo(end, end, passTime);
        SequenceAction sequenceAction = Actions.sequence(scaleIn, scaleOut);
        image.addAction(Actions.forever(sequenceAction));
    }

    public static void ScaleTo(Actor image, float scaleX, float scaleY, float time, Interpolation easing, Action actionCallback) {
        ScaleToAction scaleAction = Actions.scaleTo(scaleX, scaleY, time, easing);
        // Clears every action on the actor first, which also stops loops such as ScaleForver and
        // any pending callbacks.
        image.clearActions();
        if (actionCallback == null)
            image.addAction(scaleAction);
        else
            image.addAction(new SequenceAction(scaleAction, actionCallback));
    }
}
