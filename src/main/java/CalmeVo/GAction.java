package CalmeVo;

import e5.i_2;

import l5.a;
import l5.b;

import m5.c;
import m5.f;
import m5.j_2;
import m5.l_2;
import m5.m_2;

import n5.g_2;

public class GAction {
    /**
     * The two timed steps run back to back, c1 over t1 first, then c2 over t2.
     */
    public static m_2 ColorToColor(j4.b c1, float t1, j4.b c2, float t2, i_2 easing) {
        c sequenAction1 = m5.a.c(c1, t1, easing);
        c sequenAction2 = m5.a.c(c2, t2, easing);
        return new m_2(sequenAction1, sequenAction2);
    }

    public static void ColorTo(final b image, j4.b color, float time, i_2 easing, a actionCallback) {
        c colorAction = m5.a.c(color, time, easing);
        if (actionCallback == null)
            image.addAction(colorAction);
        else
            image.addAction(new m_2(colorAction, actionCallback));
    }

    public static void FadeIn(b image, float time) {
        image.addAction(m5.a.f(time));
    }

    public static void FadeOut(b image, float time, a actionCallback) {
        image.addAction(m5.a.h(time));
        m5.b fadeOutAction = m5.a.h(time);
        if (actionCallback == null)
            image.addAction(fadeOutAction);
        else
            image.addAction(new m_2(fadeOutAction, actionCallback));
    }

    /**
     * After delay, shows text+start, then schedules itself again with start+time. It stops once
     * start reaches end and always finishes on end. For example, 0 to 10 with step 3 shows 0, 3,
     * 6, 9 and then 10.
     */
    public static void LabelCount(final g_2 label, final String text, final int start, final int end, final int time, final float delay) {
        label.addAction(m5.a.e(delay, new a() {
            @Override
            public boolean a(float dt) {
                label.n(text + String.valueOf(start));
                if (start >= end) {
                    label.n(text + String.valueOf(end));
                    return true;
                }
                // Each tick adds a new action to the label, so time must be positive for the count
                // to reach end.
                LabelCount(label, text, start + time, end, time, delay);
                return true;
            }
        }));
    }

    public static void MoveTo(b image, float x, float y, int alignment, float time, i_2 easing, a actionCallback) {
        f moveAction = m5.a.k(x, y, alignment, time, easing);
        if (actionCallback == null)
            image.addAction(moveAction);
        else
            image.addAction(new m_2(moveAction, actionCallback));
    }

    public static void RotateTo(b image, float rotation, float time, i_2 easing, a actionCallback) {
        j_2 rotateAction = m5.a.m(rotation, time, easing);
        if (actionCallback == null)
            image.addAction(rotateAction);
        else
            image.addAction(new m_2(rotateAction, actionCallback));
    }

    public static void ScaleForver(b image, float start, float end, float passTime) {
        // Scaling is uniform: each step uses the same value for x and y, and each step lasts
        // passTime.
        l_2 scaleIn = m5.a.o(start, start, passTime);
        l_2 scaleOut = m5.a.o(end, end, passTime);
        m_2 sequenceAction = m5.a.q(scaleIn, scaleOut);
        image.addAction(m5.a.j(sequenceAction));
    }

    public static void ScaleTo(b image, float scaleX, float scaleY, float time, i_2 easing, a actionCallback) {
        l_2 scaleAction = m5.a.p(scaleX, scaleY, time, easing);
        // Removes every running action on the actor, not just earlier scales, so pending moves,
        // fades or callbacks are dropped.
        image.clearActions();
        if (actionCallback == null)
            image.addAction(scaleAction);
        else
            image.addAction(new m_2(scaleAction, actionCallback));
    }
}
