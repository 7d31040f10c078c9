/*
 * Builds and runs the in-game pause menu: a centered board with a title banner and six image
 * buttons, over a 70% black backdrop. init builds the layout, adds the backdrop and then closes
 * the menu, so the popup starts hidden with its panel collapsed. open and showPauseMenu grow the
 * panel to popupScale, take touches and register with the Hud, and closeMenu undoes those steps.
 * The buttons hand off to SettingPopup, GameManager and the Hud, and both the play button and the
 * corner quit button close the menu before calling GameManager.resetGame.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;

import app.ads2.AdsController;
import game.GameManager;

public class PausePopup extends PopupBase
{
    /**
     * Holds the most recently constructed pause popup; each new one overwrites it.
     */
    public static PausePopup instance;

    public GGroup panel;
    public Label titleLabel;
    /**
     * When true, the shop button ignores its release; it starts false.
     */
    public boolean locked2 = false;
    /**
     * The base constructor sizes the popup and sets popupScale to width / 1920 clamped to 1..4
     * (2560 wide gives 1.333). It then builds the hidden scale root and attaches the popup to
     * next. The backdrop does not exist yet, so setBaseAlpha only stores 0.7 for addBackdrop to
     * use.
     */
    public PausePopup(Group next, float w, float h) {
        super(next, w, h);
        PausePopup.instance = this;
        setBaseAlpha(.7f);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Routes the generic open call through showPauseMenu, so the listener, touch state, ad flag
     * and interstitial request all come with it.
     */
    @Override
    public void open() {showPauseMenu();}

    /**
     * Empty override: the base version would call unloadAssets, so nothing is queued here, and
     * buildLayout takes its textures straight from LoaderGDX.
     */
    @Override
    public void loadAssets() {
    }

    @Override
    public void init()
    {
        // Order matters: closeMenu scales panel, which exists only after buildLayout. The backdrop
        // is added after the layout, but addBackdrop moves it to index 0, so it still draws behind
        // the panel.
        buildLayout();
        addBackdrop();
        closeMenu();
    }

    /**
     * Undoes the listener, scale, visibility, touch and ad-flag steps of showPauseMenu. hide makes
     * the popup invisible at once, and disabling touch keeps the hidden popup from catching input.
     */
    public void closeMenu()
    {
        Hud.instance.removeScreenListener(this);
        GDX.ScaleSmooth(panel, popupScale, 0f, 0.1f);
        hide();
        setTouchable(Touchable.disabled);
        AdsController.instance.setSeasonFlag("Pause", false);
    }
    /**
     * Grows the panel to popupScale over 0.1 s, so with popupScale 1.333 the board reaches 1.333
     * times its built size. Each open also sets the Pause flag and requests an interstitial,
     * passing null for both arguments.
     */
    public void showPauseMenu()
    {
        Hud.instance.addScreenListener(this);
        GDX.ScaleSmooth(panel, popupScale, popupScale, 0.1f);
        setTouchable(Touchable.enabled);
        show();
        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
        AdsController.instance.setSeasonFlag("Pause", true);
        AdsController.instance.showInterstitialAd(null, null);

    }

    public void buildLayout()
    {
        // panel is the group the open and close animation scales. It is sized to the board after
        // the board is enlarged by 1.5, so a 400x300 texture gives a 600x450 panel. The centered
        // origin makes scaling grow from the middle.
        addActor(panel = new GGroup());
        Actor board = UI.NewImage(LoaderGDX.GetTexture("popup_pause"), panel);
        board.setSize(board.getWidth() * 1.5f, board.getHeight() * 1.5f);
        panel.setSize(board.getWidth(), board.getHeight());
        panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        panel.setOrigin(Align.center);
        board.setPosition(0, 0);

        GGroup banner = new GGroup();
        panel.addActor(banner);
        Actor bannerImg = UI.NewImage(LoaderGDX.GetTexture("banner_pause"), banner);
        banner.setSize(
            bannerImg.getWidth(),
            bannerImg.getHeight()
        );
        // Centering the banner on the panel's top edge leaves half of it above the board.
        banner.setPosition(
            panel.getWidth() / 2f,
            panel.getHeight(),
            Align.center
        );
        bannerImg.setPosition(0, 0);

        // The title sits at 60% of the banner height, bounded by the banner's own size.
        titleLabel = UI.NewLabel("PAUSE", true, Color.WHITE, 1.3f, banner.getWidth()/2f, banner.getHeight()*0.6f, Align.center,
            banner.getWidth(),
            banner.getHeight(),
            banner
        );

        // Unlike the other buttons, this group is not sized to its image, so its image and icon
        // are centered from the group's own width and height.
        GGroup btnSetting = new GGroup();
        panel.addActor(btnSetting);
        Actor btnSettingImg = UI.NewImage(LoaderGDX.GetTexture("bt_pink_pause"), btnSetting);
        btnSetting.setPosition(
            panel.getWidth() * 0.7f,
            panel.getHeight() * 0.75f,
            Align.center
        );
        btnSetting.setOrigin(Align.center);
        btnSettingImg.setPosition(btnSetting.getWidth() / 2f, btnSetting.getHeight() / 2f, Align.center);
        UI.NewImage(LoaderGDX.GetTexture("icon_setting_pause"), btnSetting.getWidth() / 2f, btnSetting.getHeight() / 2f, Align.center, btnSetting);

        // touchDown returns true to claim the touch, so the matching touchUp reaches this
        // listener. The press itself only eases the button's scale toward 1 over 0.05 s.
        btnSetting.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(btnSetting, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Opens the settings popup on tab index 1 without closing the pause menu, which
                // stays open behind it.
                SettingPopup.instance.openTab(1);
                super.touchUp(event, x, y, pointer, button);
            }

        });

        GGroup btnShop = new GGroup();
        panel.addActor(btnShop);
        Actor btnShopImg = UI.NewImage(LoaderGDX.GetTexture("bt_yellow_pause"), btnShop);
        btnShop.setSize(
            btnShopImg.getWidth(),
            btnShopImg.getHeight()
        );
        btnShop.setPosition(
            panel.getWidth() * 0.3f,
            panel.getHeight() * 0.75f,
            Align.center
        );
        btnShop.setOrigin(Align.center);
        btnShopImg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.GetTexture("icon_shop_pause"), btnShop.getWidth() / 2f, btnShop.getHeight() / 2f, Align.center, btnShop);

        btnShop.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnShop, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The locked2 guard returns before the super call, so a blocked release also skips
                // the ClickEvent handling.
                if (locked2) return;
                GameManager.instance.openLevel(null);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup btnReset = new GGroup();
        panel.addActor(btnReset);
        Actor btnResetImg = UI.NewImage(LoaderGDX.GetTexture("bt_red_pause"), btnReset);
        btnReset.setSize(
            btnResetImg.getWidth(),
            btnResetImg.getHeight()
        );
        btnReset.setPosition(
            panel.getWidth() / 2f,
            panel.getHeight() * 0.4f,
            Align.center
        );
        btnReset.setOrigin(Align.center);
        btnResetImg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.GetTexture("icon_reset_pause"), btnReset.getWidth() / 2f, btnReset.getHeight() / 2f, Align.center, btnReset);

        btnReset.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnReset, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Does not reset directly: it asks the Hud for its exit confirmation with code 2
                // and leaves the pause menu open.
                Hud.instance.showExitConfirm(2);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup btnHome = new GGroup();
        panel.addActor(btnHome);
        Actor btnHomeImg = UI.NewImage(LoaderGDX.GetTexture("bt_blue_pause"), btnHome);
        btnHome.setSize(
            btnHomeImg.getWidth(),
            btnHomeImg.getHeight()
        );
        btnHome.setPosition(
            panel.getWidth() * 0.2f,
            panel.getHeight() * 0.4f,
            Align.center
        );
        btnHome.setOrigin(Align.center);
        btnHomeImg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.GetTexture("icon_home_pause"), btnHome.getWidth() / 2f, btnHome.getHeight() / 2f, Align.center, btnHome);

        btnHome.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnHome, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Leaves for the level map without calling closeMenu.
                GameManager.instance.goToLevelMap();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup btnPlay =new GGroup();
        panel.addActor(btnPlay);
        Actor btnPlayImg = UI.NewImage(LoaderGDX.GetTexture("bt_green_pause"), btnPlay);
        btnPlay.setSize(
            btnPlayImg.getWidth(),
            btnPlayImg.getHeight()
        );
        btnPlay.setPosition(
            panel.getWidth() * 0.8f,
            panel.getHeight() * 0.4f,
            Align.center
        );
        btnPlay.setOrigin(Align.center);
        btnPlayImg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.GetTexture("icon_play_pause"), btnPlay.getWidth() / 2f, btnPlay.getHeight() / 2f, Align.center, btnPlay);

        btnPlay.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnPlay, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // The hide achievement is recorded and the menu closed before resetGame runs, so
                // the reset starts with the Pause flag already cleared.
                GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
                closeMenu();
                GameManager.instance.resetGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup btnCancel = new GGroup();
        panel.addActor(btnCancel);
        Actor btnCancelImg = UI.NewImage(LoaderGDX.getRegion("bt_quit_pause"), btnCancel);
        btnCancel.setSize(
            btnCancelImg.getWidth(),
            btnCancelImg.getHeight()
        );
        btnCancelImg.setPosition(0, 0);
        // The button is anchored by its center near the panel's top-right corner. A 100x80 button
        // on a 600x450 panel is centered at (585, 426), so it overhangs the right edge by 35 and
        // the top by 16.
        btnCancel.setPosition(
            panel.getWidth() - btnCancel.getWidth()*.15f,
            panel.getHeight() -btnCancel.getHeight()*.3f,
            Align.center
        );
        btnCancel.setOrigin(Align.center);

        btnCancel.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnCancel, 1, 1, 0.05f);
                // Unlike the other buttons, the press result comes from ClickEvent's own touchDown
                // rather than a fixed true.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
                // Same sequence as the play button: this close control also resets the game
                // instead of only hiding the menu.
                closeMenu();
                GameManager.instance.resetGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }


}
