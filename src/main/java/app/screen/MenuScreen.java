/*
 * Builds and runs the main menu popup. A root group holds a pulsing play button, a top bar with
 * the coin counter and settings, rank and no-ads buttons, and icons for the shop, quest, lucky
 * spin and video gift, most of them with a small dot badge. init must run first: it creates the
 * lucky spin panel, builds the layout, constructs and initializes the sibling popups, then chains
 * timers that start the pulse and later reveal the play button. showMenu, reached through open,
 * refreshes labels and resumes the sibling popups, and startGame calls exit and loads the level
 * map. Each frame, act animates the coin label, copies the countdown texts from the lucky spin and
 * video gift popups, and drives the pulse.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.LogicGDX;
import CalmeVo.UI;
import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import app.ads2.AdsController;
import app.audio.AudioManager;
import dailygift.DailyGiftPanel;
import com.badlogic.gdx.math.MathUtils;
import game.GameManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import luckyspin.LuckySpinPanel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import settings.GameSettings;
import app.level2.SkinManager;

public class MenuScreen extends PopupBase {
    /**
     * Points at the most recently constructed menu, because both constructors assign it.
     */
    public static MenuScreen instance = null;
    /** The same screen under the name SkinManager reads it by. */
    public static MenuScreen popup = null;
    /**
     * root is created in buildLayout and every other widget is parented to it, so the setup
     * methods can only run after root exists.
     */
    public GGroup root, playButton, noAdsIcon, questIcon, videoGiftIcon, luckySpinIcon,
            videoGiftDot, luckySpinDot, questDot;
    public Label playLabel, coinLabel, shopLabel, questBadge, luckySpinLabel, videoGiftLabel,
            luckySpinCount, videoGiftCount, questBannerLabel;
    /**
     * The coin value shown while the counter animates; onSelect compares it with GameManager's
     * coins to choose whether to count up or down.
     */
    public float displayedCoins;
    public int counter = 0;
    /**
     * pulsing enables the play-button pulse in act. pulseShrinking and pulseGrowing are its two
     * phases, and act hands off from one to the other. animating is set by onSelect and cleared by
     * act when the count reaches its target.
     */
    public boolean pulsing, pulseShrinking, pulseGrowing, started = false, animating;
    /**
     * 1 counts the coin label up and -1 counts it down; onSelect sets it.
     */
    public int coinDirection = 1;
    public LuckySpinPanel luckySpin;
    public DailyGiftPanel dailyGift;
    /**
     * Registers this menu in both static fields so other classes can reach it.
     */
    public MenuScreen(Stage g, GGroup p) {
        super(g, p);
        MenuScreen.instance = this;
        MenuScreen.popup = this;
    }

    /**
     * Reads the ads-removed flag from AdsController and hides the no-ads icon once ads are removed
     * and the icon is still visible.
     */
    public void updateNoAdsVisibility() {
        boolean hide = AdsController.isAdsRemoved();
        if (hide && noAdsIcon.isVisible()) noAdsIcon.setVisible(false);
        if (!hide&& !noAdsIcon.isVisible()) ;
    }

    /**
     * Places the lucky spin icon left-aligned at x=50 and 65% of root height, with a localized
     * banner near its base and a countdown label below it. A tap opens LuckySpinPopup.instance,
     * which init constructs after buildLayout, so the popup exists before any tap can happen.
     */
    public final void setupLuckySpin() {
        luckySpinIcon = (GGroup) GActor.gImage("icon_luckyspin")
                .parent(root).origin(1)
                .pos(50, root.getHeight() * 0.65f, 8)
                .get();
        GGroup banner = (GGroup) GActor.grTxtImg("banner_blue", "lbbniconspin",true)
                .parent(luckySpinIcon).origin(1)
                .pos(luckySpinIcon.getWidth() / 2, luckySpinIcon.getHeight() * 0.15f, 2)
                .get();
        luckySpinLabel = GDX.getLb(banner);
        luckySpinLabel.setY(5);
        LogicGDX.fit_label(luckySpinLabel,true,1.0f);
        // The countdown text starts empty; act overwrites it every frame with LuckySpinPopup's
        // time text.
        luckySpinCount = UI.NewLabel("", Color.WHITE, 0.5f, luckySpinIcon.getWidth() / 2, -luckySpinIcon.getHeight() * 0.35f, 1, luckySpinIcon.getWidth() * 2, luckySpinIcon.getHeight() * 0.2f, luckySpinIcon);
        luckySpinIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from touchDown makes scene2d deliver the matching touchUp, which
                // is where the popup is opened.
                GDX.ScaleSmooth(luckySpinIcon, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                LuckySpinPopup.instance.open();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // A badge dot group sized to its dot image and centered at 95% of the icon's width and
        // height. It starts hidden and is toggled through setBadgeVisible with index 1.
        luckySpinDot = new GGroup();
        luckySpinIcon.addActor(luckySpinDot);
        Actor ia2 = UI.NewImage(LoaderGDX.GetTexture("dot"), 0, 0, 12, luckySpinDot);
        luckySpinDot.setSize(ia2.getWidth(), ia2.getHeight());
        luckySpinDot.setPosition(luckySpinIcon.getWidth() * 0.95f, luckySpinIcon.getHeight() * 0.95f, 1);
        luckySpinDot.setVisible(false);
    }

    /**
     * Places the quest icon at 92% of root width and 30% of height, with a localized banner. A tap
     * opens QuestPopup. A dot carrying a count label sits just left of the icon; setQuestText and
     * setQuestDotVisible drive it.
     */
    public final void setupQuest() {
        questIcon = (GGroup) GActor.gImage("icon_quest")
                .parent(root).origin(1).pos(root.getWidth() * 0.92f, root.getHeight() * 0.3f, 1).get();
        GGroup banner = (GGroup) GActor.grTxtImg("banner_blue","lbbannerquest",true)
                .parent(questIcon).origin(1)
                .pos(questIcon.getWidth() / 2, questIcon.getHeight() * 0.15f, 2)
                .get();

        questBannerLabel = GDX.getLb(banner);
        questBannerLabel.setY(5);
        LogicGDX.fit_label(questBannerLabel,true,1.0f);
        questIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(questIcon, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                QuestPopup.instance.open();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        questDot = new GGroup();
        questIcon.addActor(questDot);
        Actor ia2 = UI.NewImage(LoaderGDX.GetTexture("dot"), 0, 0, 12, questDot);
        // Alignment 4 is bottom, so the dot group's bottom sits on the icon's bottom edge and its
        // center is at x=-15.
        questDot.setPosition(-15, 0, 4);
        // The count label is centered on the dot image, using the image's own size for the
        // position.
        questBadge = UI.NewLabel("0", Color.WHITE, 0.6f, ia2.getWidth() / 2, ia2.getHeight() / 2, 1, questDot);
        questDot.setVisible(false);
    }

    /**
     * Places the shop icon at 92% of root width and 65% of height, above the quest icon, and opens
     * ShopScreen when tapped.
     */
    public final void setupShop() {
        final GGroup shopIcon = (GGroup) GActor.gImage("icon_shop")
                .parent(root).origin(1)
                .pos(root.getWidth() * 0.92f, root.getHeight()*0.65f, 1)
                .get();

        GGroup banner = (GGroup) GActor.grTxtImg( "banner_blue","lbbannershop",true)
                .parent(shopIcon).origin(1)
                .pos(shopIcon.getWidth() / 2, shopIcon.getHeight() * 0.15f, 2)
                .get();

        shopLabel = GDX.getLb(banner);
        shopLabel.setY(5);
        LogicGDX.fit_label(shopLabel,true,1.0f);
        shopIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(shopIcon, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // MenuScreen.this passes the enclosing menu, not the anonymous listener, as the
                // caller of the shop.
                ShopScreen.instance.open(MenuScreen.this, false, false, 0);
                super.touchUp(event, x, y, pointer, button);

            }
        });
    }

    /**
     * Places the video gift icon left-aligned at x=50 and 30% of root height, below the lucky spin
     * icon. It has a banner, a countdown label and a badge dot laid out the same way as the lucky
     * spin icon's.
     */
    public final void setupVideoGift() {
        videoGiftIcon = (GGroup) GActor.gImage("icon_videogift")
                .parent(root).origin(1)
                .pos(50, root.getHeight() * 0.3f, 8)
                .get();

        GGroup banner = (GGroup) GActor.grTxtImg( "banner_blue","lbbniconvideogift",true)
                .parent(videoGiftIcon).origin(1)
                .pos(videoGiftIcon.getWidth() / 2, videoGiftIcon.getHeight() * 0.15f, 2)
                .get();

        videoGiftLabel = GDX.getLb(banner);
        videoGiftLabel.setY(5);
        LogicGDX.fit_label(videoGiftLabel,true,1.0f);
        // The text "00" is only shown until act first copies VideoGiftPopup's remaining time.
        videoGiftCount = UI.NewLabel("00", Color.WHITE, 0.5f, videoGiftIcon.getWidth() / 2, -videoGiftIcon.getHeight() * 0.35f, 1, videoGiftIcon.getWidth() * 2, videoGiftIcon.getHeight() * 0.2f, videoGiftIcon);
        videoGiftIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(videoGiftIcon, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The popup is null-checked because it is constructed in init only after
                // buildLayout has attached this listener.
                VideoGiftPopup s = VideoGiftPopup.instance;
                if (s != null) s.updateTimerState();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Badge dot toggled through setBadgeVisible with index 3, for example from
        // onGiftStatusChanged.
        videoGiftDot = new GGroup();
        videoGiftIcon.addActor(videoGiftDot);
        Actor ia2 = UI.NewImage(LoaderGDX.GetTexture("dot"), 0, 0, 12, videoGiftDot);
        videoGiftDot.setSize(ia2.getWidth(), ia2.getHeight());
        videoGiftDot.setPosition(videoGiftIcon.getWidth() * 0.95f, videoGiftIcon.getHeight() * 0.95f, 1);
        videoGiftDot.setVisible(false);
    }

    /**
     * root is added and sized to the full screen before any setup method runs, because each one
     * parents its widgets to root. The play button is 30% by 10% of the screen, centered at 20% of
     * the height.
     */
    public void buildLayout() {
        addActor(root = new GGroup());
        root.setSize(getWidth(), getHeight());
        root.addActor(playButton = new GGroup());
        playButton.setSize(getWidth() * 0.3f, getHeight() * 0.1f);
        playButton.setPosition(getWidth() / 2, getHeight() * 0.2f, 1);
        playLabel = UI.NewLabel("" + Language.instance.GetLang("lbtouchplay"),true, Color.WHITE, 1.5f, playButton.getWidth() / 2, playButton.getHeight() / 2, 1, playButton);
        playButton.setOrigin(1);
        // 1.3 × popupScale is the upper bound of the pulse in act, so the button starts at the top
        // of its cycle.
        playButton.setScale(1.3f * popupScale);
        playButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Rescales to the same 1.3 × popupScale base size it was given above.
                GDX.ScaleSmooth(playButton, 1.3f * popupScale, 1.3f * popupScale, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Stays hidden until the timer chain in init makes it visible.
        playButton.setVisible(false);
        setupTopBar();
        setupShop();
        setupQuest();
        setupLuckySpin();
        setupVideoGift();
    }

    /**
     * Builds a fixed 234×38 coin bar at x=35 and 90% of the height. It adds a settings button at
     * 95% of root width that opens settings tab 1, a rank button at 86% that calls
     * Hud.showExitConfirm(4), and a no-ads icon at 77%.
     */
    public final void setupTopBar() {
        final GGroup coinBar = new GGroup();
        coinBar.setSize(234, 38);
        root.addActor(coinBar);
        coinBar.setPosition(35, getHeight() * 0.9f);
        Actor coinBg1 = UI.NewImage(LoaderGDX.GetTexture("popup_coin"), coinBar);
        // Alignment 16 is right, so the popup_coin image's right edge sits at the bar's right end,
        // centered vertically. The coin icon below is centered on that same point.
        coinBg1.setPosition(coinBar.getWidth(), coinBar.getHeight() / 2, 16);
        Actor coinBg = UI.NewImage(LoaderGDX.GetTexture("coin"), coinBar);
        coinBg.setPosition(coinBar.getWidth(), coinBar.getHeight() / 2, 1);
        // The initial text is the GameSettings money value after a fixed zero prefix. showMenu and
        // the coin animation in act later replace it.
        coinLabel = UI.NewLabel("00000" + GameSettings.instance.getMoney(), Color.WHITE, 0.75f, coinBar.getWidth() * 0.4f, coinBar.getHeight() / 2, 1, coinBar);
        final GGroup settingBtn = new GGroup();
        root.addActor(settingBtn);
        Actor bg = UI.NewImage(LoaderGDX.getRegion("circle_blue"), settingBtn);
        // The button takes its size from its background image so the icon can be centered on it
        // and the origin can be set to the center.
        settingBtn.setSize(bg.getWidth(), bg.getHeight());
        settingBtn.setPosition(root.getWidth() * 0.95f, root.getHeight() * 0.9f, 1);
        bg.setPosition(0, 0);
        Actor settingIcon = UI.NewImage(LoaderGDX.GetTexture("icon_setting"), settingBtn);
        settingIcon.setPosition(settingBtn.getWidth() / 2, settingBtn.getHeight() / 2, 1);
        settingBtn.setOrigin(1);
        settingBtn.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(settingBtn, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SettingPopup.instance.openTab(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        final GGroup rankBtn = new GGroup();
        root.addActor(rankBtn);
        Actor bg1 = UI.NewImage(LoaderGDX.getRegion("circle_yellow"), rankBtn);
        rankBtn.setSize(bg1.getWidth(), bg1.getHeight());
        rankBtn.setPosition(root.getWidth() * 0.86f, root.getHeight() * 0.9f, 1);
        bg1.setPosition(0, 0);
        Actor rankIcon = UI.NewImage(LoaderGDX.getRegion("icon_rank"), rankBtn);
        rankIcon.setPosition(rankBtn.getWidth() / 2, rankBtn.getHeight() * 0.55f, 1);
        rankBtn.setOrigin(1);
        rankBtn.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(rankBtn, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Hud.instance.showExitConfirm(4);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The no-ads icon is sized from its image and positioned by its center, like the round
        // buttons.
        noAdsIcon = new GGroup();
        root.addActor(noAdsIcon);
        Actor noAdsIc = UI.NewImage(LoaderGDX.getRegion("icon_noADS"), noAdsIcon);
        noAdsIcon.setSize(noAdsIc.getWidth(), noAdsIc.getHeight());
        noAdsIcon.setPosition(root.getWidth() * 0.77f, root.getHeight() * 0.9f, 1);
        noAdsIc.setPosition(0, 0);
        noAdsIcon.setOrigin(1);
        noAdsIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(noAdsIcon, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                 super.touchUp(event, x, y, pointer, button);
            }
        });
        // Starts hidden, then updateNoAdsVisibility applies the ads-removed state.
        noAdsIcon.setVisible(false);
        updateNoAdsVisibility();
    }

    /**
     * Index 1 is the lucky spin dot and 3 is the video gift dot. Any other index, including one
     * for the quest dot, returns false.
     */
    public boolean isBadgeVisible(int idx) {
        switch (idx) {
            case 1:
                return luckySpinDot.isVisible();
            case 3: return videoGiftDot.isVisible();
        }
        return false;
    }

    /**
     * The video gift can be claimed (its timer ran out or a video is ready): the menu shows its badge
     * and asks for the "VideoGift" video, whose reward opens the gift (Hud.onVideoClosed).
     */
    public void onGiftStatusChanged(boolean timerReady, boolean adReady) {
        // The badge shows when either the timer or the ad is ready. Hud.showVideoGift is called in
        // every case, whatever the two flags are.
        setBadgeVisible(timerReady || adReady, 3);
        Hud.instance.showVideoGift();
    }

    /**
     * Intentionally empty; focus changes have no effect on the menu.
     */
    public void onFocusChanged(boolean focused) {
    }

    public final void showRoot() {
        root.setVisible(true);
    }

    public void setQuestText(String text) {
        questBadge.setText(text);
    }

    public void onLuckySpinEvent(String event) {
        if (luckySpin != null)
            luckySpin.handleEvent(event);
    }

    /**
     * Re-reads the lbtouchplay text only while the menu is shown and after buildLayout has created
     * the label.
     */
    public void refreshPlayLabel() {
        if (isShown() && playLabel != null)
            playLabel.setText("" + Language.instance.GetLang("lbtouchplay"));
    }

    public void setQuestDotVisible(boolean visible) {
        questDot.setVisible(visible);
    }

    public void updateDailyGift(boolean b, boolean showDot) {
        if (dailyGift != null) dailyGift.update(b, showDot);
    }

    /**
     * exit hides and removes the menu and unlocks the Hud before the level map is loaded, and then
     * the banner ad is hidden.
     */
    public void startGame() {
        exit();
        GameManager.instance.loadScreen(true, "levelmap");
        AdsController.adProvider.setBannerVisible(false);
    }

    /**
     * When isStop reports the menu as stopped, the method returns right after super.act, so the
     * coin count, the countdowns and the pulse all freeze.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (isStop()) return;
        // Counts the coin label up or down toward the current coin total
        if (animating) {
            if (coinDirection == 1) {
                if (displayedCoins < GameManager.instance.getCoins()) {
                    // Each frame adds 10% of the target total. Example: from 0 toward 500, the
                    // value climbs 0→50→…→500 over ten frames, and on the next frame the else
                    // branch writes the formatted total and clears animating.
                    displayedCoins += (GameManager.instance.getCoins() * 0.1f);
                    // The clamp keeps the shown value inside 0..coins even when a step overshoots
                    // the target.
                    coinLabel.setText("" + (int) MathUtils.clamp(displayedCoins, 0, GameManager.instance.getCoins()));
                } else {
                    coinLabel.setText("" + GDX.coolNumberFormat(GameManager.instance.getCoins()));
                    animating = false;
                }
            }
            if (coinDirection == -1) {
                // Counting down subtracts 10% of the target while the shown value is at or above
                // it. Example: from 600 toward 500, the value goes 600→550→500→450, then the else
                // branch shows 500 and stops. The clamp caps the intermediate texts at 500.
                if (displayedCoins >= GameManager.instance.getCoins()) {
                    displayedCoins -= (GameManager.instance.getCoins() * 0.1f);
                    coinLabel.setText("" + (int) MathUtils.clamp(displayedCoins, 0, GameManager.instance.getCoins()));
                } else {
                    coinLabel.setText("" + GDX.coolNumberFormat(GameManager.instance.getCoins()));
                    animating = false;
                }
            }
        }

        // Each frame the countdown labels mirror the popups' texts, as long as both the popups and
        // the labels exist.
        if (LuckySpinPopup.instance != null && luckySpinCount != null)
            luckySpinCount.setText("" + LuckySpinPopup.instance.getTimeText());
        if(VideoGiftPopup.instance != null  && videoGiftCount != null)
            videoGiftCount.setText("" + VideoGiftPopup.instance.getRemainingTimeText());


        // Pulses the play button between its base scale and 1.3x
        if (pulsing) {
            if (pulseShrinking) {
                if (playButton.getScaleX() > popupScale) {
                    // The scale moves 0.5 per second, so with popupScale 1 one leg from 1.3 to 1.0
                    // takes about 0.6 s.
                    float v = playButton.getScaleX() - 0.5f * delta;
                    playButton.setScale(v, v);
                } else {
                    pulseShrinking = false;
                    // Snapping to the exact bound removes the overshoot from the last step before
                    // the direction flips.
                    playButton.setScale(popupScale);
                    pulseGrowing = true;
                }
            }
            if (pulseGrowing) {
                if (playButton.getScaleX() < 1.3f * popupScale) {
                    float v = playButton.getScaleX() + 0.5f * delta;
                    playButton.setScale(v, v);
                } else {
                    pulseGrowing = false;
                    playButton.setScale(1.3f * popupScale);
                    pulseShrinking = true;
                }
            }
        }
    }

    @Override
    public void open() {
        showMenu();
    }

    /**
     * The direction is chosen from where the displayed value sits relative to the current coins,
     * and then act runs the animation.
     */
    @Override
    public void onSelect(int i) {
        super.onSelect(i);
        if (displayedCoins < GameManager.instance.getCoins()) coinDirection = 1;
        else coinDirection = -1;
        animating = true;
    }

    @Override
    public void init() {
        // The lucky spin panel is created before the layout, and the sibling popups are created
        // after it.
        luckySpin = new LuckySpinPanel(this, getWidth(), getHeight(), popupScale);
        buildLayout();
        // The code relies on each popup constructor publishing its static instance, because
        // instance.init() is called on those instances just below.
        new LuckySpinPopup(this, getWidth(), getHeight());
        new QuestPopup(this, getWidth(), getHeight());
        new DailyGiftPopup(this, getWidth(), getHeight());
        // The shop, settings, free gift and tutorial popups are initialized only when they are not
        // locked.
        if (!ShopScreen.instance.isLocked()) ShopScreen.instance.init();
        if (!SettingPopup.instance.isLocked()) SettingPopup.instance.init();
        new VideoGiftPopup(this, getWidth(), getHeight());

        LuckySpinPopup.instance.init();

        DailyGiftPopup.instance.init();
        QuestPopup.instance.init();
        VideoGiftPopup.instance.init();

        dailyGift = new DailyGiftPanel(this, getWidth(), getHeight());
        dailyGift.init();
        if (!FreeGiftPopup.instance.isLocked()) FreeGiftPopup.instance.init();
        if (!TutorialHand.instance.isLocked()) TutorialHand.instance.init();
        // The pulse starts in the shrinking phase because the button begins at its top scale.
        pulseShrinking = true;
        // 0.3 s after init the pulse starts; 0.3 s after that the daily gift is marked opened and
        // the play button is revealed.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                pulsing = true;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (DailyGiftPopup.instance != null)
                            DailyGiftPopup.instance.setGiftOpened(true);
                        // firstRun is static, so only the first pass of this chain in the process
                        // shows the adventure tip and disposes skins. That pass reveals the button
                        // after 0.05 s; every later pass reveals it after 0.02 s.
                        if (!firstRun) {
                            GameManager.showAdventureTip();
                            firstRun = true;
                            if (SkinManager.instance != null) SkinManager.instance.disposeSkins();
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    playButton.setVisible(true);
                                }
                            }, 0.05f);
                        } else {
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    playButton.setVisible(true);
                                }
                            }, 0.02f);
                        }
                    }
                }, 0.3f);
            }
        }, 0.3f);
    }

    /**
     * Calls LoaderGDX.unLoad for the Barry spine and the menu, lucky spin, daily gift, quest and
     * video gift atlases.
     */
    @Override
    public void loadAssets() {
        LoaderGDX.unLoad(GNode.Kind.spine, "Barry");
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_menu");
        String nameNode = GData.ins.getNameNode("screen_menu");
        // GData may map screen_menu to a different atlas node; that one is unloaded too when its
        // name differs.
        if (!nameNode.equals("screen_menu")) {
            LoaderGDX.unLoad(GNode.Kind.atlas, nameNode);
        }
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_luckyspin");
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_dailygift");
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_quest");
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_videogift");
    }

    /**
     * Undoes showMenu. It unlocks the Hud that showMenu locked, hides and removes the menu from
     * its parent, and then notifies the lucky spin panel.
     */
    public void exit() {
        Hud.instance.setLocked(false);
        hide();
        remove();
        luckySpin.onMenuClosed();
    }

    /**
     * Uses the same indices as isBadgeVisible; any other index is ignored.
     */
    public void setBadgeVisible(boolean visible, int idx) {
        switch (idx) {
            case 1:
                luckySpinDot.setVisible(visible);
                break;
            case 3:
                videoGiftDot.setVisible(visible);
                break;
        }
    }

    /**
     * If LuckySpinPopup or DailyGiftPopup has not been created, the method returns early. It then
     * skips the coin text refresh, the menu sound, the skin selection and the lucky spin and quest
     * refreshes.
     */
    public void showMenu() {
        QuestPopup questPopup = QuestPopup.instance;
        if (questPopup != null) questPopup.updateItems();
        Hud.instance.setLocked(true);
        playLabel.setText("" + Language.instance.GetLang("lbtouchplay"));
        showRoot();
        show();
        setStop(false);
        if (LuckySpinPopup.instance == null) return;
        LuckySpinPopup.instance.setStop(false);
        LuckySpinPopup.instance.refreshTime();
        if (DailyGiftPopup.instance == null) return;
        DailyGiftPopup.instance.setStop(false);
        coinLabel.setText("" + GameSettings.instance.getMoney());
        AudioManager.instance.play("afx_menu");
        if (SkinManager.instance != null) SkinManager.instance.selectCurrentSkin();
        luckySpin.onMenuShown();
        QuestPopup qp2 = QuestPopup.instance;
        if (qp2 != null) qp2.refreshItems(false);
    }

    /**
     * Constructor without a parent group; it registers the static fields just as the other
     * constructor does.
     */
    public MenuScreen(Stage g) {
        super(g);
        MenuScreen.instance = this;
        MenuScreen.popup = this;
    }

    /**
     * Shared by all instances for the life of the process; the first timer chain in init sets it
     * to true.
     */
    public static boolean firstRun = false;

    /**
     * Forwards to onSelect, which restarts the coin animation toward the current total.
     */
    public void setProgress(int i) {
        onSelect(i);
    }
}
