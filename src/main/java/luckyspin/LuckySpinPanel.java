package luckyspin;

import com.badlogic.gdx.utils.Align;

import CalmeVo.GSpine.GSpine;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.Hud;
import app.screen.MenuScreen;

/**
 * The main menu's character: the player spine (GameConstants.playerName, "Barry", which the menu
 * queues in loadAssets) standing in the lower middle of the menu, dressed in the equipped skin.
 * SkinManager and the shop send the skin name through MenuScreen.onLuckySpinEvent; it is applied
 * now if the character exists, otherwise when the character is made: while the menu shows, once
 * the loader has finished.
 */
public class LuckySpinPanel extends GGroup {

    public MenuScreen menu;
    public float scale;
    public GSpine character;
    public String skinName = null;

    public LuckySpinPanel(MenuScreen menu, float width, float height, float scale) {
        this.menu = menu;
        this.scale = scale;
        setSize(width, height);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        menu.addActor(this);
        setVisible(false);
    }

    /**
     * event is the skin (StringData) of the equipped outfit.
     */
    public void handleEvent(String event) {
        skinName = event;
        if (character != null) character.setSkinSpine(skinName);
    }

    public void onMenuShown() {
        setVisible(true);
        createCharacter();
    }

    /**
     * The spine is queued by the menu's loadAssets; the character is made once the loader has
     * nothing pending.
     */
    public final void createCharacter() {
        if (character == null && LoaderGDX.percent() >= 1f) {
            character = new GSpine("Barry", getWidth() / 2f, getHeight() * 0.2f, Align.bottom, this, "idle", Hud.instance.uiStage);
            character.setScale(scale);
            if (skinName != null) character.setSkinSpine(skinName);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (character == null && isVisible()) createCharacter();
    }

    public void onMenuClosed() {
        setVisible(false);
    }
}
