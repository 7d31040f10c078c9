/*
 * Shows the settings popup over a 70% black backdrop: a board with a localized title, music and
 * sound tabs, a language drop-down, a pulsing rate button and a quit button. The Stage constructor
 * requests the screen_setting atlas through loadAssets. init then builds the backdrop, panel, tabs
 * and language selector, and it must run before show or hide, since both touch the panel. show
 * brings the popup to the Hud's front, reattaches it, localizes the title and starts the pulse
 * that act drives each frame. hide reverses that and detaches the popup until the next show, and
 * PausePopup reaches it through the static instance and openTab.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import settings.GameSettings;
import app.ads2.AdsController;
import game.GameManager;
import widget.Tab;

public class SettingPopup extends PopupBase
{
    /**
     * Set by openTab before the tabs are refreshed.
     */
    public int selectedIndex=0;
    public int pageIndex=0;
    public static SettingPopup instance;
    public SelectBox languageBox;
    public GGroup panel;
    public Image bannerImage,quitButton;
    public Label titleLabel,rateLabel;
    public GGroup rateButton;
    /**
     * super(context) calls the overridden loadAssets, so the atlas is requested before this body
     * runs. setBaseAlpha only stores 0.7, because the backdrop is built later in init. tabs must
     * exist before init calls buildTabs.
     */
    public SettingPopup(Stage context)
    {
        super(context);
        SettingPopup.instance = this;
        setBaseAlpha(.7f);
        tabs = new Array<>();
    }

    @Override
    public void loadAssets() {
        LoaderGDX.load(GNode.Kind.atlas,"screen_setting");
    }
    @Override
    public void act(float delta) {
        super.act(delta);

        // While animating, the rate button's scale moves at 0.5 per second between 0.85 and 1, so
        // each half of the pulse takes 0.15 / 0.5 = 0.3 s. At 60 fps one frame moves it by about
        // 0.0083.
        if(animating==true)
        {
            if(scalingDown) {
                if(rateButton.getScaleX()>.85f){
                    float newScale = rateButton.getScaleX() - delta*0.5f;
                    rateButton.setScale(newScale);
                }
                else {
                    scalingDown =false;
                    rateButton.setScale(.85f);
                    scalingUp = true;
                }
            }

            // This is a separate if, not an else, so on the frame the downward phase ends at 0.85,
            // the upward step already runs. The switch back at 1 waits until the next frame's
            // downward check.
            if (scalingUp) {
                if(rateButton.getScaleX()<1f) {
                    float newScale = rateButton.getScaleX() + delta * 0.5f;
                    rateButton.setScale(newScale);
                }
                else
                {
                    scalingUp = false;
                    rateButton.setScale(1f);
                    scalingDown = true;
                }
            }
        }
    }
    @Override
    public void hide()
    {
        // The achievement check runs before super.hide clears shown, so hiding an already hidden
        // popup records nothing.
        if(isShown())GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
        super.hide();
        Hud.instance.removeScreenListener(this);
        // Collapsing the panel and clearing animating stop the pulse. scalingUp and scalingDown
        // keep their values, so the pulse resumes in the same direction on the next show.
        panel.setScale(0f);
        animating = false;
        AdsController.instance.setSeasonFlag("Setting", false);
        // detach remembers the first parent it removes the popup from, and show's reattach puts
        // the popup back there.
        detach();
        if(MenuScreen.instance!=null && MenuScreen.instance.isShown())MenuScreen.instance.refreshPlayLabel();
    }

    @Override
    public void show()
    {
        // The popup is raised in the Hud before reattach and super.show. The title is re-read from
        // Language on every show, so a language picked in the drop-down appears in the title on
        // the next open.
        Hud.instance.bringToFront(this);
        reattach();
        Hud.instance.addScreenListener(this);
        titleLabel.setText(""+Language.instance.GetLang("bnSetting"));
        animating = true;
        super.show();
        // The panel jumps straight to 0.85 with no tween, replacing the 0 set by buildPanel and
        // hide.
        panel.setScale(0.85f);
        AdsController.instance.setSeasonFlag("Setting", true);
    }

    @Override
    public void open() {
        show();
    }

    @Override
    public void init()
    {
        // The backdrop is added first and the panel after it, so the board draws above it.
        // buildLanguageSelector, called from buildTabs, creates rateButton, which act needs once
        // animating is set. scalingDown = true sets the first pulse direction.
        setLocked(true);
        addBackdrop();
        buildPanel();
        buildTabs();
        updateTabs();
        scalingDown = true;
    }

    public boolean animating,scalingUp,scalingDown;

    // ================= UI =================
    public Array<Tab> tabs;

    /**
     * Calls refresh on each tab in the array; init and openTab use it before the popup is
     * displayed.
     */
    public void updateTabs(){
        for(int i=0;i<tabs.size;i++)
        {
            tabs.get(i).refresh();
        }
    }
    public void close()
    {
        hide();
    }

    /**
     * Stores the index, refreshes the tabs, shows the popup and records the open achievement, in
     * that order.
     */
    public void openTab(int tabIndex)
    {
        selectedIndex = tabIndex;
        updateTabs();
        show();
        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
    }

    public final void buildPanel()
    {
        // ====== CONTAINER GIỮA MÀN ======
        addActor(panel = new GGroup());
        // The board image sets the panel's size. The panel is centered horizontally and placed at
        // 55% of the popup height, slightly above center.
        Actor background = UI.NewImage(LoaderGDX.getRegion("board_setting"), 0, 0,
            Align.bottomLeft, panel);
        background.setOrigin(Align.center);
        panel.setSize(background.getWidth(), background.getHeight());
        panel.setPosition(getWidth() / 2f, getHeight() * 0.55f, Align.center);

        GGroup banner = new GGroup();
        panel.addActor(banner);
        bannerImage = UI.NewImage(LoaderGDX.getRegion("banner_setting"), banner);
        banner.setSize(
            bannerImage.getWidth(),
            bannerImage.getHeight()
        );
        banner.setPosition(
            panel.getWidth() / 2f,
            panel.getHeight() * 0.97f,
            Align.center
        );
        bannerImage.setPosition(0, 0);
        // Created with the key bnSetting; show replaces it with the localized text.
        titleLabel = UI.NewLabel("bnSetting", true, Color.WHITE, 1.5f, banner.getWidth()/2f, banner.getHeight()*0.6f, Align.center, banner);


        panel.setOrigin(Align.center);
        GGroup btnQuit = new GGroup();
        panel.addActor(btnQuit);
        quitButton = UI.NewImage(LoaderGDX.getRegion("bt_red_setting"), btnQuit);
        btnQuit.setSize(
            quitButton.getWidth(),
            quitButton.getHeight()
        );
        quitButton.setPosition(0, 0);
        UI.NewImage(LoaderGDX.getRegion("icon_quit_setting"), btnQuit).setPosition(btnQuit.getWidth() / 2f, btnQuit.getHeight() / 2f,Align.center);

        // The quit button is centered on the panel's right edge, 20% of its height below the top,
        // so half of it hangs outside the board.
        btnQuit.setPosition(
            panel.getWidth(),
            panel.getHeight() - btnQuit.getHeight()*.2f,
            Align.center
        );
        btnQuit.setOrigin(Align.center);
        // Press and release are split over two ClickEvent listeners. The first only eases the
        // scale, and the second calls close after the base touchUp.
        btnQuit.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(btnQuit, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        btnQuit.addListener(new ClickEvent(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
                close();
            }
        });
        panel.setOrigin(Align.center);
        // Starts collapsed; show sets 0.85.
        panel.setScale(0f);
    }
    public final void buildTabs()
    {
        // Two Tab widgets sit at 35% and 65% of the panel width and 70% of its height. Only tabs
        // added to the array are refreshed by updateTabs.
        Tab leftTab = new Tab(panel.getWidth() * 0.35f, panel.getHeight() * 0.7f, Tab.MUSIC, 1, panel);
        Tab sound = new Tab(panel.getWidth() * 0.65f, panel.getHeight() * .7f, Tab.SOUND, 1, panel);


        tabs.add(leftTab);
        tabs.add(sound);

        // ---- LANGUAGE ----
        buildLanguageSelector();
    }



    // ===================== LANGUAGE =====================
    public final void buildLanguageSelector()
    {
        // Fixed pixel offsets (-30, +60, -60) and the 274x63 group place the icon and drop-down
        // around the panel center, and they do not scale with the board.
        UI.NewImage(LoaderGDX.GetTexture("icon_language"), panel.getWidth() *.2f, panel.getHeight() / 2f - 30, Align.center, panel);

        GGroup group = new GGroup();
        group.setSize(
            274,
            63
        );

        panel.addActor(group);

        String language2 = GameSettings.instance.getLanguage();
        ArrayList<Language.FlagLanguge> listFlagLang = Language.instance.getListFlagLang();
        // The drop-down lists country names in the order of getListFlagLang. The saved language's
        // index from getIndexLangKey is then used directly as the item index.
        String[] data = new String[listFlagLang.size()];
        for (int i = 0; i < listFlagLang.size(); i++)
        {
            data[i] = listFlagLang.get(i).getNameCountry();
        }
        languageBox = UI.newSelectBox(data);
        group.addActor(languageBox);

        group.setPosition(
            panel.getWidth() / 2f + 60,
            panel.getHeight() / 2f - 60,
            Align.center
        );
        int indexLangKey = Language.instance.getIndexLangKey(language2);

        // The selection is set and the saved language applied before the ChangeListener is added,
        // so this startup selection does not run the listener.
        languageBox.setSelectedIndex(indexLangKey);
        Language.instance.setLangFrom_KeyLang(language2);


        languageBox.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor)
            {
                // Maps the chosen country name back to its language entry and applies it. Only the
                // rate label is re-localized here; the title waits for the next show.
                String  value  = languageBox.getSelected().toString();
                Language.FlagLanguge langFrom_NameLang = Language.instance.getLangFrom_NameLang(value);
                Language.instance.setLangFrom_FlagLang(langFrom_NameLang);
                rateLabel.setText(""+ Language.instance.GetLang("lbRate"));
            }
        });


        rateButton = new GGroup();
        panel.addActor(rateButton);
        Actor rateButtonImage = UI.NewImage(LoaderGDX.GetTexture("bt_blue_setting"), 0, 0, Align.bottomLeft, rateButton);
        rateButton.setSize(
            rateButtonImage.getWidth(),
            rateButtonImage.getHeight()
        );
        // The button is bottom-centered at 5% of the panel height. Its origin is set to the center
        // below, so both the pulse in act and the press squeeze scale it in place.
        rateButton.setPosition(
            panel.getWidth() / 2f,
            panel.getHeight() * 0.05f,
            Align.bottom
        );
        UI.NewImage(LoaderGDX.GetTexture("icon_rate"), rateButton.getWidth() * .05f, rateButton.getHeight() / 2f, Align.left, rateButton);
        // The label sits 35 px right of center to clear the left-aligned icon, and it is bounded
        // to 72% by 80% of the button.
        rateLabel = UI.NewLabel("lbRate", true, Color.WHITE, .9f, rateButton.getWidth()/2f + 35, rateButton.getHeight()*0.54f, Align.center, rateButton.getWidth() *.72f, rateButton.getHeight() *.80f, rateButton);
        rateButton.setOrigin(Align.center);
        rateButton.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                GDX.ScaleSmooth(rateButton, 0.8f, 0.8f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The release calls AdsController.adProvider.rateApp after the base touchUp runs.
                AdsController.adProvider.rateApp();
            }
        });
        // Re-reads lbRate so the label shows the current language's text right after building.
        rateLabel.setText(""+ Language.instance.GetLang("lbRate"));
    }

}
