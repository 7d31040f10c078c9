package colors;

import com.badlogic.gdx.graphics.Color;

/**
 * Colours of the notices AdsController shows when a rewarded ad cannot be played: FAILED when
 * showing it threw, UNAVAILABLE when none was ready.
 */
public class NoticeColor {
    public static final Color FAILED = new Color(Color.RED);
    public static final Color UNAVAILABLE = new Color(Color.ORANGE);
}
