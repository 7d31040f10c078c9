package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.GSpine.MySpine;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;
import CalmeVo.ui.GUI;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import daily.reward.RewardSet;
import e5.i_2;
import app.ads2.AdsController;
import app.iap.IapPopup;
import game.GameManager;
import link.GameLink;
import l5.h_2;
import m5.m_2;
import n5.d;

import java.util.ArrayList;

public class Hud {
    public static Hud instance = null;
    public int dialogMode = 0;
    public GameManager game;
    public boolean waiting = false;
    public static boolean paused = false;
    public j4.j_2 camera;
    public Viewport viewport;
    public h_2 uiStage;
    public float scale = 0;
    public float unusedValue = 0f;
    public GGroup rootGroup, backgroundGroup, middleGroup;
    public ArrayList<PopupBase> screenListeners = new ArrayList<PopupBase>();
    public d blackoutGroup, noticeImage, overlayImage;
    public GGroup overlayGroup;
    public n5.g_2 noticeLabel;
    public GGroup exitGroup, boardGroup, yesButtonGroup, cancelButtonGroup, rateButtonGroup, bannerGroup;
    public n5.g_2  messageLabel, yesLabel, cancelLabel, rateLabel, titleLabel;
    public d cancelImage;
    public boolean fadingIn, fadingOut;
    public GGroup unusedGroup = new GGroup();
    public boolean locked = false;
    public boolean inputLocked = false;
    public boolean awaitingResult = false;
    public boolean inputBlocked = false;
    public boolean rateVisible = false;
    public boolean transitioning = false;
    public float transitionDelay = 0f;
    public MainMenuScreen mainMenu;
    public int pendingMode = 0;
    public ShopPopup menuPanel;
    public ClaimPopup dialog;
    public PopupBase pendingScreen = null;
    public GGroup noticeGroup;
    public boolean noticeShowing = false;
    public float noticeTargetY = 0;
    public LevelMapScene levelMapScreen = null;
    public GameLink gameLink;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Hud(GameManager game) {
        // The newest Hud replaces the static instance that the static callbacks and other screens
        // use.
        instance = this;
        this.game = game;
        camera = new j4.j_2();
        // The world stays at least 1920 by 1080 units, and one axis extends to match other aspect
        // ratios.
        viewport = new ExtendViewport(1920f, 1080f, camera);
        uiStage = new h_2(viewport, new t5.d());
        // Ratio of the stage value to the 1920 baseline; for example, 2400 gives 1.25. The exit
        // dialog is scaled by it.
        setScale(uiStage.n0() / 1920f);
        MySpine.setRenderer();
        initScreen();
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public boolean isFadingIn() {
        return fadingIn;
    }

    public j4.j_2 getCamera() {
        return camera;
    }

    public GameLink getGameLink() {
        return gameLink;
    }

    public PopupBase getScreen(String key) {
        switch (key) {
            case "menu": return MainMenuScreen.instance;
            case "gameplay": return GameHud.instance;
            case "levelmap": return LevelMapScene.instance;
            default: return null;
        }
    }

    public void addScreenListener(PopupBase screen) {
        // Duplicate registrations are ignored.
        if (!screenListeners.contains(screen)) {
            screenListeners.add(screen);
        }
    }

    public void removeScreenListener(PopupBase screen) {
        if (screenListeners.size() > 0 && screenListeners.contains(screen)) {
            screenListeners.remove(screen);
        }
    }

    public void openScene(String screenId) {
        switch (screenId) {
            case "menu":
                new MainMenuScreen(uiStage, rootGroup);
                break;
            case "levelmap":
                // The level map is built once; later requests reopen the same instance.
                if (levelMapScreen == null) {
                    levelMapScreen = new LevelMapScene(uiStage, rootGroup);
                } else {
                    LevelMapScene.instance.reopen();
                }
                break;
            case "gameplay":
                // Requires LevelMapScene.instance to exist, so "levelmap" must have been opened
                // before "gameplay".
                LevelMapScene.instance.dismiss();
                GameHud gameHud = new GameHud(game, uiStage, rootGroup);
                // Inserted below the blackout so a running fade still covers the new gameplay HUD.
                rootGroup.addActorBefore(blackoutGroup, gameHud);
                break;
        }
    }

    public static void onBackPressed(final Hud hud) {
        hud.handleBack();
    }

    public static void onVideoClosed() {
        // Expects VideoGiftPopup.instance to be set; showVideoGift requests the ad only when it
        // is.
        VideoGiftPopup videoGift = VideoGiftPopup.instance;
        videoGift.resetTimer(false, true);
    }

    public void showVideoGift() {
        VideoGiftPopup videoGift = VideoGiftPopup.instance;
        if (videoGift == null) return;
        GameManager.instance.showRewardedAd(() -> Hud.onVideoClosed(), null, "VideoGift");
    }

    public void render(float delta) {
        updateFrame(delta);
        uiStage.a0();
    }

    public void setInputBlocked(boolean blocked) {
        inputLocked = blocked;
    }

    public void setPendingScreen(boolean awaiting, PopupBase screen) {
        pendingScreen = screen;
        awaitingResult = awaiting;
    }

    public void setBlackout(float alpha, boolean visible) {
        blackoutGroup.setColor(0, 0, 0, alpha);
        blackoutGroup.setVisible(visible);
    }

    public void setAwaiting(boolean awaiting) {
        inputBlocked = awaiting;
    }

    /**
     * Groups are added in this order, so rootGroup's screens sit above the background and middle
     * groups, and overlayGroup above all three.
     */
    public final void initScreen() {
        backgroundGroup = new GGroup();
        middleGroup = new GGroup();
        rootGroup = new GGroup();
        uiStage.Q(backgroundGroup); // Add the group to the stage
        uiStage.Q(middleGroup); // Add the group to the stage
        uiStage.Q(rootGroup); // Add the group to the stage

        mainMenu = new MainMenuScreen(uiStage);
        menuPanel = new ShopPopup(uiStage);

        rootGroup.addActor(mainMenu);
        rootGroup.addActor(new SettingPopup(uiStage));
        rootGroup.addActor(menuPanel);
        rootGroup.addActor(new FreeGiftPopup(uiStage));
        rootGroup.addActor(new TutorialHand(uiStage));
        GameManager.instance.subscribeListener(uiStage);

        rootGroup.addActor(new IapPopup(uiStage));
        overlayGroup = new GGroup();
        uiStage.Q(overlayGroup); // Add the group to the stage
        overlayImage = UI.NewImage(new j4.b(0, 0, 0, 0.8f), 0, 0, 1, (int) uiStage.n0(), (int) uiStage.i0(), overlayGroup);
        overlayImage.setSize((int) uiStage.n0(), (int) uiStage.i0());
        overlayImage.setPosition(0, 0, 1);

        // The overlay image is centred on the group's origin, and the group is centred on the
        // stage.
        overlayGroup.setPosition((int) uiStage.n0() / 2, (int) uiStage.i0() / 2, 1);

        b4.i_2.d.c(true);
        setOverlayVisible(false);
    }

    public void setOverlayVisible(boolean visible) {
        overlayGroup.setVisible(visible);
    }


    public void buildNotice(GGroup parent) {
        parent.addActor(noticeGroup = new GGroup());
        noticeImage = UI.NewImage(LoaderGDX.GetTexture("ShadowNoti"), noticeGroup);
        noticeImage.setSize(uiStage.n0() * 0.7f, noticeImage.getHeight());
        noticeImage.setVisible(false);
        noticeGroup.setSize(noticeImage.getWidth(), noticeImage.getHeight());
        noticeGroup.setPosition(uiStage.n0() / 2f, uiStage.i0() * 0.35f, 1);
        noticeImage.setPosition(0, 0);

        noticeLabel = UI.NewLabel("", j4.b.s, 1.7f, noticeGroup.getWidth() / 2f,
                noticeGroup.getHeight() / 2f, 1,
                uiStage.n0() * 0.8f, 50, noticeGroup);

        noticeGroup.setOrigin(1);
        noticeGroup.setVisible(false);
        noticeGroup.setTouchable(l5.i_2.disabled);
    }

    /**
     * Must run after the constructor, since it uses rootGroup and mainMenu. Transitions and the
     * gameplay scene need the blackout created here.
     */
    public void setupUi() {
        buildNotice(rootGroup);
        (blackoutGroup = UI.NewImage(GUI.texture((int) uiStage.n0(), (int) uiStage.i0()), viewport.getWorldWidth() / 2f,
                viewport.getWorldHeight() / 2f, 1, uiStage.n0(), uiStage.i0(), rootGroup)).setOrigin(1);
        // Oversized by 10% and centred, so it extends 5% past every edge.
        blackoutGroup.setSize(uiStage.n0() * 1.1f, uiStage.i0() * 1.1f);
        blackoutGroup.setPosition(uiStage.n0() / 2f, uiStage.i0() / 2f, 1);
        blackoutGroup.setColor(j4.b.i);
        // Starts fully transparent, hidden and not touchable until a transition shows it.
        blackoutGroup.getColor().d = 0f;
        blackoutGroup.setTouchable(l5.i_2.disabled);
        blackoutGroup.setVisible(false);
        // Built after the blackout, so the exit dialog starts above it in rootGroup.
        buildExitDialog(rootGroup);
        TutorialHand.instance.init();
        FreeGiftPopup.instance.init();
        mainMenu.init();
        mainMenu.refresh();
        onHide();
        gameLink = new GameLink();
        GameManager.instance.setGameLink(getGameLink());
        IapPopup iap = IapPopup.instance;
        if (iap != null) {
            iap.init();
        }
    }

    public void startTransition(int mode, float delay) {
        // The delay argument becomes the blackout's starting alpha, which then fades out at 0.7
        // per second. A value of 0.5 clears in about 0.71 s.
        setBlackout(delay, true);
        transitionDelay = 0f;
        setInputBlocked(true);
        pendingMode = mode;
        setBlackoutState(false, true);
        // The last child index puts the blackout above every other child of rootGroup.
        blackoutGroup.setZIndex(rootGroup.getChildren().size - 1);
        transitioning = true;
    }

    public void showTransition(int mode) {
        transitionDelay = 0f;
        setInputBlocked(true);
        transitioning = false;
        pendingMode = mode;
        // Mode 3 adds 0.1 to both fade rates, so that transition is slightly faster.
        if (mode == 3) {
            transitionDelay = 0.1f;
        }
        blackoutGroup.setTouchable(l5.i_2.enabled);
        blackoutGroup.setVisible(true);
        setBlackoutState(true, false);
        // Raised above every other child of rootGroup, so the fade covers all screens, including
        // any added after setupUi.
        blackoutGroup.setZIndex(rootGroup.getChildren().size - 1);
    }

    public ClaimPopup showDialog(RewardSet rewards, PopupBase owner, String message) {
        return showDialogWithAction(rewards, owner, message, null);
    }

    public ClaimPopup showDialogCallback(RewardSet rewards, PopupBase owner, String message, Runnable callback) {
        return showDialogWithAction(rewards, owner, message, callback);
    }

    /**
     * A single ClaimPopup is created on first use and reused. Each call restarts it with the new
     * rewards and replaces the finish callback, which may be null.
     */
    public final ClaimPopup showDialogWithAction(RewardSet rewards, PopupBase owner, String message, Runnable callback) {
        if (dialog == null) {
            dialog = new ClaimPopup(uiStage);
            dialog.init();
            rootGroup.addActor(dialog);
        }
        if (dialog != null) {
            dialog.start(rewards, owner, message);
            dialog.setOnFinish(callback);
            dialog.showNextReward();
        }
        return dialog;
    }

    public void setWaiting(boolean value) { waiting = value; }
    public void setNoticeShown(boolean shown) { rateVisible = shown; }
    public void setLocked(boolean locked) { this.locked = locked; }

    public void bringToFront(l5.b actor) {
        rootGroup.removeActor(actor);
        rootGroup.addActor(actor);
    }

    public void showNotice(String text, j4.b color) {
        if (noticeLabel == null) return;
        noticeLabel.setColor(color);
        // Concatenation turns a null text into the word "null".
        noticeLabel.n(text + "");
        // The notice starts centred at 40% of the stage height and rises 200 units per second
        // until its centre passes half height plus 500. If i0() is 1080, it travels from 432 to
        // 1040, about 3.04 s.
        noticeTargetY = uiStage.i0() / 2f + 500;
        noticeGroup.setPosition(uiStage.n0() / 2f, uiStage.i0() * 0.4f, 1);
        noticeGroup.setVisible(true);
        // The backing width grows linearly with the length of the label's text, at 4% of n0() per
        // unit of length.
        noticeImage.setWidth((noticeLabel.d().length * (uiStage.n0() * 0.04f)));
        noticeImage.setPosition(noticeGroup.getWidth() / 2f, noticeGroup.getHeight() / 2f, 1);
        noticeShowing = true;
        // Re-adding moves the notice above everything else in rootGroup, including the blackout.
        bringToFront(noticeGroup);
    }

    public void showExitConfirm(int mode) {
        // Ignored during a fade or when the game manager does not allow play.
        if (isFadingIn() || isFadingOut()) return;
        if (!GameManager.instance.canPlay()) return;
        setWaiting(true);
        // Removing and re-adding puts the dialog on top of rootGroup.
        rootGroup.removeActor(exitGroup);
        rootGroup.addActor(exitGroup);
        dialogMode = mode;
        // Modes 3 and 4 move the cancel button to 30%, so every call first resets it to 70%.
        cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.7f,
                boardGroup.getHeight() * 0.05f, 4);
        exitGroup.setVisible(true);
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);
        // A pulse from an earlier rate dialog may have left a partial scale.
        rateButtonGroup.setScale(1f);
        rateButtonGroup.setVisible(false);
        GDX.ScaleSmooth(boardGroup, 1F, 1F, 0.05f);

        bannerGroup.setVisible(false);
        // Modes 3 and 4 grey the cancel button, so its colours are reset first.
        cancelImage.setColor(new j4.b(1f, 1f, 1f, 1));
        cancelLabel.setColor(j4.b.e);
        cancelButtonGroup.setVisible(true);

        switch (dialogMode) {
            case 0:
                cancelLabel.n(Language.instance.GetLang("cancel"));
                this.messageLabel.n(Language.instance.GetLang("DoYouWantToExitTheGame"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            case 1:
                cancelLabel.n(Language.instance.GetLang("cancel"));
                this.messageLabel.n(Language.instance.GetLang("DoYouWantToBackHome"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            case 2:
                this.cancelLabel.n(Language.instance.GetLang("cancel"));
                this.messageLabel.n(Language.instance.GetLang("DoYouWantToRestartTheGame"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            case 3:
                cancelImage.setColor(new j4.b(0.51f, 0.51f, 0.51f, 1));
                cancelLabel.setColor(new j4.b(0.847f, 0.843f, 0.843f, 1));
                this.titleLabel.n(Language.instance.GetLang("Congrat"));
                bannerGroup.setVisible(true);
                cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,
                        boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.n(Language.instance.GetLang("Later"));
                this.messageLabel.n(Language.instance.GetLang("CompleteAllMap"));
                this.cancelButtonGroup.setVisible(true);
                this.rateButtonGroup.setVisible(true);
                m_2 rateAction = m5.a.q(m5.a.o(0.8f, 0.8f, 0.2f), m5.a.o(1f, 1f, 0.2f));
                this.rateButtonGroup.addAction(m5.a.j(rateAction));

                GameManager.instance.closeOverlay();
                break;

            case 4:
                cancelImage.setColor(new j4.b(0.51f, 0.51f, 0.51f, 1));
                cancelLabel.setColor(new j4.b(0.847f, 0.843f, 0.843f, 1));
                this.bannerGroup.setVisible(true);
                this.cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,
                        boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.n(Language.instance.GetLang("Later"));
                this.messageLabel.n(Language.instance.GetLang("LikeOurGame") + " ? \n"
                        + Language.instance.GetLang("PleaseRate"));
                this.cancelButtonGroup.setVisible(true);
                this.rateButtonGroup.setVisible(true);
                m_2 chain = m5.a.q(m5.a.o(0.8f, 0.8f, 0.2f), m5.a.o(1f, 1f, 0.2f));
                this.rateButtonGroup.addAction(m5.a.j(chain));
                break;
        }

        // Re-fits the message after the switch has set its text.
        UI.SetText(messageLabel, this.messageLabel.d().toString(), 1f, true);
    }

    /**
     * Scales to 1.2, 0.9 and 1.1, then settles at 1, each step taking 0.05 s, for 0.2 s in total.
     */
    public static void pulseActor(final l5.b actor) {
        // each step clears the finished action from its actor before starting the next one
        GAction.ScaleTo(actor, 1.2f, 1.2f, 0.05f, i_2.a,new l5.a() { @Override public boolean a(float p) {
            a_4.clearActions();
            GAction.ScaleTo(actor,  0.9f, 0.9f, 0.05f,i_2.a, new l5.a() { @Override public boolean a(float p){
                a_4.clearActions();
                GAction.ScaleTo(actor,  1.1f, 1.1f, 0.05f,i_2.a, new l5.a() { @Override public boolean a(float p){
                    a_4.clearActions();
                    GAction.ScaleTo(actor,  1f, 1f, 0.05f,i_2.a, new l5.a() { @Override public boolean a(float p){
                        a_4.clearActions();
                        return true;  } });
                    return true;  } });
                return true;  }
            });
            return true;  }
        });
    }

    public void setBlackoutState(boolean fadeInTrigger, boolean fadeOutTrigger) {
        fadingIn = fadeInTrigger;
        fadingOut = fadeOutTrigger;
        if (fadeInTrigger) {
            // Only the alpha of 0 matters here; updateFrame sets the colour back to black on its
            // first fade step.
            blackoutGroup.setColor(1, 1, 1, 0);
            blackoutGroup.setVisible(true);
            blackoutGroup.setTouchable(l5.i_2.enabled);
        }
    }

    public void updateFrame(float delta) {
        uiStage.P(delta);
        // 4 is the back key
        if (b4.i_2.d.j(4)) onShow();
        b4.i_2.d.j(61);

        if (fadingIn) {
            if (blackoutGroup.getColor().d >= 1f) {
                fadingIn = false;
                applyScreenAction();
                // Once fully opaque, the pending action runs and the fade-out starts, except in
                // mode 4, where the blackout stays black and input stays blocked.
                setBlackoutState(false, pendingMode != 4);
                blackoutGroup.setColor(0, 0, 0, 1f);
            } else {
                // Alpha rises by (0.8 + transitionDelay) per second. At delta 1/60 and no delay,
                // that is about 0.0133 per frame, so 0 to 1 takes about 1.25 s; mode 3 uses 0.9
                // per second, about 1.11 s.
                float alpha = blackoutGroup.getColor().d + (0.8f + transitionDelay) * delta;
                blackoutGroup.setColor(0, 0, 0, alpha);
            }
        }

        if (fadingOut) {
            // From alpha 0.8 down, the blackout stops catching touches, but inputLocked stays set
            // until alpha reaches 0.
            if (blackoutGroup.getColor().d <= 0.8 && blackoutGroup.isTouchable()) {
                blackoutGroup.setTouchable(l5.i_2.disabled);
            }
            if (blackoutGroup.getColor().d <= 0f) {
                // transitioning is set only by startTransition, so that path runs the action after
                // the fade-out; showTransition runs it after the fade-in instead.
                if (transitioning) applyScreenAction();
                transitioning = false;
                fadingOut = false;
                blackoutGroup.setColor(0, 0, 0, 0f);
                blackoutGroup.setTouchable(l5.i_2.disabled);
                blackoutGroup.setVisible(false);
                setInputBlocked(false);
                transitionDelay = 0f;
            } else {
                // Alpha falls by (0.7 + transitionDelay) per second, so a fade-out from 1 takes
                // about 1.43 s, or 1.25 s in mode 3.
                float alpha = blackoutGroup.getColor().d - (0.7f + transitionDelay) * delta;
                blackoutGroup.setColor(0, 0, 0, alpha);
            }
        }

        if (noticeShowing) {
            if (noticeGroup.getY(1) > noticeTargetY) {
                noticeShowing = false;
                noticeGroup.setVisible(false);
            } else {
                noticeGroup.setY(noticeGroup.getY() + delta * 200);
            }
        }

        onUpdateHook();
    }

    public void applyScreenAction() {
        // Also requires LevelMapScene.instance. The map is closed for every mode, including modes
        // with no case below.
        LevelMapScene.instance.close();
        switch (pendingMode) {
            case 1: GameManager.instance.goToLevelMap(); break;
            case 2: GameManager.instance.finishSession(); break;
            case 4: GameManager.instance.startGameLoop(); break;
        }
    }

    public void buildExitDialog(l5.e parent) {
        parent.addActor(exitGroup = new GGroup());
        l5.b bg = UI.NewImage(new j4.b(0, 0, 0, 0.9f), 0, 0, 12,
                (int) uiStage.n0(), (int) uiStage.i0(), exitGroup);
        bg.setSize((int) uiStage.n0(), (int) uiStage.i0());
        bg.setPosition(0, 0);
        exitGroup.setSize(uiStage.n0(), uiStage.i0());
        exitGroup.setOrigin(1);
        // Scaled around its centre by the stage-to-1920 ratio.
        exitGroup.setScale(getScale());

        exitGroup.addActor(boardGroup = new GGroup());
        l5.b boardBg = UI.NewImage(LoaderGDX.getRegion("board_setting"), boardGroup);
        boardBg.setSize(boardBg.getWidth() * 0.7f, boardBg.getHeight() * 0.7f);
        boardGroup.setSize(boardBg.getWidth(), boardBg.getHeight());
        boardGroup.setPosition(uiStage.n0() / 2f, uiStage.i0() * 0.525f, 1);
        boardBg.setPosition(0, 0);

        boardGroup.addActor(bannerGroup = new GGroup());
        l5.b banner = UI.NewImage(LoaderGDX.getRegion("banner_setting"), bannerGroup);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        titleLabel = UI.NewLabel("RateGameB", true, j4.b.y, 1.4f,
                bannerGroup.getWidth() / 2f, bannerGroup.getHeight() * 0.6f, 1,
                bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * 0.8f, bannerGroup);
        UI.SetText(titleLabel, titleLabel.d().toString(), 1f, true);
        banner.setPosition(0, 0);
        bannerGroup.setPosition(boardGroup.getWidth() / 2f, boardGroup.getHeight(), 1);
        bannerGroup.setVisible(false);

        messageLabel = UI.NewLabel("", j4.b.e, 1.4f,
                boardGroup.getWidth() / 2f, boardGroup.getHeight() * 0.58f, 1,
                boardGroup.getWidth() * 0.88f, boardGroup.getHeight() * 0.65f, boardGroup);
        boardGroup.setOrigin(1);

        boardGroup.addActor(yesButtonGroup = new GGroup());
        l5.b yesBtnImg = UI.NewImage(LoaderGDX.getRegion("btn_green_setting"), yesButtonGroup);
        yesBtnImg.setSize(241, 91);
        yesButtonGroup.setSize(yesBtnImg.getWidth(), yesBtnImg.getHeight());
        // Align 4 puts the button's bottom edge at 5% of the board height; x is the button's
        // centre.
        yesButtonGroup.setPosition(boardGroup.getWidth() * 0.2f, boardGroup.getHeight() * 0.05f, 4);
        yesBtnImg.setPosition(0, 0);
        yesLabel = UI.NewLabel("Yes", true, j4.b.e, 0.7f,
                yesButtonGroup.getWidth() / 2f, yesButtonGroup.getHeight() * 0.55f, 1,
                yesButtonGroup.getWidth(), yesButtonGroup.getHeight(), yesButtonGroup);
        UI.SetText(yesLabel, yesLabel.d().toString(), 0.7f, true);
        yesButtonGroup.setOrigin(1);
        yesButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(l5.f event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(yesButtonGroup, 1F, 1F, 0.05f);
                return true;
            }
            @Override
            public void touchUp(l5.f event, float x, float y, int pointer, int button) {
                // Yes goes through handleBack, so its effect depends on dialogMode.
                Hud.onBackPressed(Hud.this);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        boardGroup.addActor(cancelButtonGroup = new GGroup());
        cancelImage = UI.NewImage(LoaderGDX.getRegion("btn_red_setting"), cancelButtonGroup);
        cancelImage.setSize(241, 91);
        cancelButtonGroup.setSize(cancelImage.getWidth(), cancelImage.getHeight());
        cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.8f, boardGroup.getHeight() * 0.05f, 4);
        cancelImage.setPosition(0, 0);
        cancelLabel = UI.NewLabel("cancel", true, j4.b.e, 0.7f,
                cancelButtonGroup.getWidth() / 2f, cancelButtonGroup.getHeight() * 0.52f, 1,
                cancelButtonGroup.getWidth(), cancelButtonGroup.getHeight() * 0.9f, cancelButtonGroup);
        cancelButtonGroup.setOrigin(1);
        UI.SetText(cancelLabel, cancelLabel.d().toString(), 0.7f, true);

        cancelButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(l5.f event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(cancelButtonGroup, 1F, 1F, 0.05f);
                return true;
            }
            @Override
            public void touchUp(l5.f event, float x, float y, int pointer, int button) {
                hideExitDialog();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        boardGroup.addActor(rateButtonGroup = new GGroup());
        l5.b rateBtnBg = UI.NewImage(LoaderGDX.getRegion("btn_yel_settingt"), 0, 0, 12, rateButtonGroup);
        rateBtnBg.setSize(241, 91);
        rateButtonGroup.setSize(rateBtnBg.getWidth(), rateBtnBg.getHeight());
        rateButtonGroup.setPosition(boardGroup.getWidth() * 0.7f, boardGroup.getHeight() * 0.05f, 4);
        rateLabel = UI.NewLabel("5", j4.b.e, 1.0f,
                rateButtonGroup.getWidth() * 0.35f, rateButtonGroup.getHeight() * 0.52f, 1,
                rateButtonGroup.getWidth(), rateButtonGroup.getHeight() * 0.9f, rateButtonGroup);
        l5.b star = UI.NewImage(LoaderGDX.getRegion("icon_star_rate"), 0, 0, 12, rateButtonGroup);
        star.setSize(star.getWidth(), star.getHeight());
        star.setPosition(rateButtonGroup.getWidth() * 0.8f, rateButtonGroup.getHeight() * 0.52f, 1);
        rateButtonGroup.setOrigin(1);

        rateButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(l5.f event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(rateButtonGroup, 1F, 1F, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(l5.f event, float x, float y, int pointer, int button) {
                // Rate always hides the dialog and then calls rateGame, whatever the mode.
                super.touchUp(event, x, y, pointer, button);
                hideExitDialog();
                AdsController.adProvider.rateGame();
            }
        });

        exitGroup.setVisible(false);
        // Leaves the board scaled to zero height, so the next showExitConfirm grows it back to
        // full size.
        hideExitDialog();
    }

    public final void onUpdateHook() {

    }

    public final void onShow() {

    }

    public void hideExitDialog() {
        // Stops the rate button's pulse started in modes 3 and 4.
        rateButtonGroup.clearActions();
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);

        // The board shrinks to zero height over 0.1 s. The group is hidden and waiting is cleared
        // only after that.
        GDX.ScaleSmooth(boardGroup, 1f, 0f, 0.1f, new Runnable() {
            @Override
            public void run() {
                exitGroup.setVisible(false);
                setWaiting(false);
                // After a completion or rate prompt, the free gift popup may offer a skin.
                if (dialogMode == 3 || dialogMode == 4) {
                    FreeGiftPopup gift = FreeGiftPopup.instance;
                    if (gift != null) gift.tryShowSkin();
                }
            }
        });
    }

    public final void onHide() {     }


    /**
     * The hide animation starts first. Mode 0 ends the process at once, and mode 1 only hides the
     * dialog.
     */
    public final void handleBack() {
        hideExitDialog();
        switch (dialogMode) {
            case 0: System.exit(0); break;
            case 2: GameManager.instance.startGame(); break;
            case 3: AdsController.adProvider.rateGame(); break;
            case 4: AdsController.adProvider.requestReview(); break;
        }
    }

}
