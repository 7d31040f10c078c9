package palette;

import com.badlogic.gdx.graphics.Color;

/**
 * The game's named text and notice colours. Callers name this one palette under several names
 * (palette.GameColor, ui.Color, ui.TextColor, graphics.TextColor, graphics.Palette,
 * app.graphics.Palette, ui.NoticeColors, colors.NoticeColor, colors.Color); every constant they use
 * is here. Values are copies, so a caller that changes one does not change libGDX's own constants.
 */
public class GameColor {

    // Floating score texts ("+100", "+500", "+1000") over killed enemies and picked-up items.
    public static final Color SCORE = new Color(Color.YELLOW);
    public static final Color SCORE_TEXT = SCORE;
    public static final Color SCORE_POPUP = SCORE;
    public static final Color scoreColor = SCORE;
    public static final Color TEXT_COLOR = SCORE;

    // Plain label text.
    public static final Color DEFAULT = new Color(Color.WHITE);
    public static final Color TEXT = DEFAULT;
    public static final Color LABEL = DEFAULT;
    public static final Color giftBlockText = DEFAULT;
    public static final Color buttonText = DEFAULT;

    // Amounts and good news ("+amount", "+1500 coins", "Unlock All Skin").
    public static final Color ACCENT = new Color(Color.YELLOW);
    public static final Color highlight = ACCENT;

    // Level timer: NORMAL while time remains, WARNING when it runs out.
    public static final Color NORMAL = new Color(Color.WHITE);
    public static final Color WARNING = new Color(Color.RED);

    // Notices.
    public static final Color warning = WARNING;
    public static final Color bonus = new Color(Color.GREEN);
    public static final Color FAILED = new Color(Color.RED);
    public static final Color UNAVAILABLE = new Color(Color.ORANGE);
}
