package dailygift;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.MenuScreen;

/**
 * The main menu's daily-gift marker: the gift region of the current day with a "dot" badge,
 * in the menu's upper right corner. update(available, showDot) shows the marker while a gift is
 * available and the badge when asked. It starts hidden; the daily gift popup opens by itself when
 * its timer runs out.
 */
public class DailyGiftPanel extends GGroup {

    public MenuScreen menu;
    public Image giftImage;
    public Image dot;

    public DailyGiftPanel(MenuScreen menu, float width, float height) {
        this.menu = menu;
        setSize(width, height);
        menu.addActor(this);
    }

    public void init() {
        setTouchable(Touchable.disabled);
        giftImage = UI.NewImage(LoaderGDX.getRegion("gift_1"), this);
        giftImage.setPosition(getWidth() * 0.9f, getHeight() * 0.8f, Align.center);
        dot = UI.NewImage(LoaderGDX.getRegion("dot"), this);
        dot.setPosition(giftImage.getX() + giftImage.getWidth(), giftImage.getY() + giftImage.getHeight(), Align.center);
        update(false, false);
    }

    public void update(boolean available, boolean showDot) {
        giftImage.setVisible(available);
        dot.setVisible(available && showDot);
    }
}
