/*
 * Owns the single UI stage on a 1920 by 1080 extend viewport and everything layered on it: menu
 * and popup actors, a full-screen blackout used for screen transitions, a rising notice text and
 * one shared confirm dialog for exit, restart and rating prompts. The constructor builds the layer
 * groups and popups through initScreen, and setupUi must run afterwards to create the notice,
 * blackout and exit dialog that most other methods touch. Each frame render calls updateFrame,
 * which advances the stage, steps any blackout fade and the notice, and, when a fade reaches its
 * end, runs applyScreenAction to switch screens through GameManager. Screens reach this object
 * through the static instance.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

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
import com.badlogic.gdx.math.Interpolation;
import app.ads2.AdsController;
import app.iap.IapPopup;
import game.GameManager;
import input.KeyStates;
import link.GameLink;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class Hud {
    /**
     * Points at the most recently constructed Hud; the constructor assigns it before anything
     * else.
     */
    public static Hud instance = null;
    /**
     * Which prompt the exit dialog shows (0 exit, 1 back home, 2 restart, 3 all maps complete, 4
     * rate request); handleBack and hideExitDialog read it again after the dialog closes.
     */
    public int dialogMode = 0;
    public GameManager game;
    /**
     * True from showExitConfirm until the exit dialog's close animation finishes.
     */
    public boolean waiting = false;
    public static boolean paused = false;
    public OrthographicCamera camera;
    public Viewport viewport;
    public Stage uiStage;
    /**
     * Stage width divided by 1920, so 1 when the stage is exactly the minimum world width; the
     * exit dialog takes it as its scale.
     */
    public float scale = 0;
    public float unusedValue = 0f;
    public GGroup rootGroup, backgroundGroup, middleGroup;
    public ArrayList<PopupBase> screenListeners = new ArrayList<PopupBase>();
    public Image blackoutGroup, noticeImage, overlayImage;
    public GGroup overlayGroup;
    public Label noticeLabel;
    public GGroup exitGroup, boardGroup, yesButtonGroup, cancelButtonGroup, rateButtonGroup, bannerGroup;
    public Label  messageLabel, yesLabel, cancelLabel, rateLabel, titleLabel;
    public Image cancelImage;
    /**
     * fadingIn raises the blackout alpha each frame and fadingOut lowers it; updateFrame clears
     * each flag once its end alpha is reached.
     */
    public boolean fadingIn, fadingOut;
    public GGroup unusedGroup = new GGroup();
    public boolean locked = false;
    public boolean inputLocked = false;
    public boolean awaitingResult = false;
    public boolean inputBlocked = false;
    public boolean rateVisible = false;
    /**
     * Set only by startTransition; tells the end of a fade-out to run applyScreenAction, because
     * that path never fades in first.
     */
    public boolean transitioning = false;
    /**
     * Extra alpha per second added to both fade rates; reset to 0 by each transition start and at
     * the end of a fade-out.
     */
    public float transitionDelay = 0f;
    public MenuScreen mainMenu;
    /**
     * Screen switch applied by applyScreenAction (1 level map, 2 finish session, 4 game loop);
     * mode 4 also keeps the blackout opaque after its fade-in.
     */
    public int pendingMode = 0;
    public ShopScreen menuPanel;
    public ClaimPopup dialog;
    public PopupBase pendingScreen = null;
    public GGroup noticeGroup;
    public boolean noticeShowing = false;
    /**
     * Centre y at which a rising notice is hidden.
     */
    public float noticeTargetY = 0;
    /**
     * First LevelMapScreen created by openScene, reused on later opens.
     */
    public LevelMapScreen levelMapScreen = null;
    public GameLink gameLink;
    public KeyStates gameData;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Hud(GameManager game) {
        instance = this;
        this.game = game;
        camera = new OrthographicCamera();
        viewport = new ExtendViewport(1920f, 1080f, camera);
        uiStage = new Stage(viewport, new TwoColorPolygonBatch());
        // Read once here and not updated anywhere else in this class, so later resizes do not
        // change it.
        setScale(uiStage.getWidth() / 1920f);
        MySpine.setRenderer();
        // Builds layers and popups now; setupUi still has to be called before fades, notices or
        // the exit dialog can be used.
        initScreen();
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public boolean isFadingIn() {
        return fadingIn;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public boolean isAwaiting() {
        // Reads inputBlocked, the flag set by setAwaiting, not the inputLocked flag that
        // setInputBlocked changes.
        return inputBlocked;
    }

    public boolean isFading() {
        return fadingIn || fadingOut;
    }

    public GameLink getGameLink() {
        return gameLink;
    }

    public KeyStates getGameData() {
        return gameData;
    }

    /**
     * Maps a screen key to that screen class's static instance, which is null when no such screen
     * exists; any other key gives null.
     */
    public PopupBase getScreen(String key) {
        switch (key) {
            case "menu": return MenuScreen.instance;
            case "gameplay": return GameHud.instance;
            case "levelmap": return LevelMapScreen.instance;
            default: return null;
        }
    }

    public void addScreenListener(PopupBase screen) {
        // A screen already registered is skipped, so each listener appears at most once.
        if (!screenListeners.contains(screen)) {
            screenListeners.add(screen);
        }
    }

    public void removeScreenListener(PopupBase screen) {
        if (screenListeners.size() > 0 && screenListeners.contains(screen)) {
            screenListeners.remove(screen);
        }
    }

    /**
     * Unknown ids do nothing. The gameplay case needs both a live LevelMapScreen and the blackout
     * built by setupUi.
     */
    public void openScene(String screenId) {
        switch (screenId) {
            case "menu":
                new MenuScreen(uiStage, rootGroup);
                break;
            case "levelmap":
                if (levelMapScreen == null) {
                    levelMapScreen = new LevelMapScreen(uiStage, rootGroup);
                } else {
                    // Reuses the existing map and restarts it instead of building a second one.
                    LevelMapScreen.instance.setStop(false);
                }
                break;
            case "gameplay":
                LevelMapScreen.instance.dismiss();
                GameHud gameHud = new GameHud(game, uiStage, rootGroup);
                // Inserts the new gameplay HUD just below the blackout in draw order, so a running
                // fade still covers it.
                rootGroup.addActorBefore(blackoutGroup, gameHud);
                break;
        }
    }

    public static void onBackPressed(final Hud hud) {
        hud.handleBack();
    }

    /**
     * Runs when the rewarded video closes; it expects VideoGiftPopup.instance to exist, which
     * showVideoGift checked before starting the ad.
     */
    public static void onVideoClosed() {
        VideoGiftPopup videoGift = VideoGiftPopup.instance;
        videoGift.resetTimer(false, true);
    }

    public void showVideoGift() {
        VideoGiftPopup videoGift = VideoGiftPopup.instance;
        if (videoGift == null) return;
        // Hud.onVideoClosed is passed as the close callback of the ad tagged VideoGift.
        GameManager.instance.showRewardedAd(() -> Hud.onVideoClosed(), null, "VideoGift");
    }

    public void render(float delta) {
        // State is advanced before drawing so a fade step or notice move shows in the same frame.
        updateFrame(delta);
        uiStage.draw();
    }

    public void setInputBlocked(boolean blocked) {
        inputLocked = blocked;
    }

    public void setPendingScreen(boolean awaiting, PopupBase screen) {
        pendingScreen = screen;
        awaitingResult = awaiting;
    }

    /**
     * Sets black with the given alpha; setBlackoutState and updateFrame overwrite this colour
     * during fades.
     */
    public void setBlackout(float alpha, boolean visible) {
        blackoutGroup.setColor(0, 0, 0, alpha);
        blackoutGroup.setVisible(visible);
    }

    public void setAwaiting(boolean awaiting) {
        inputBlocked = awaiting;
    }

    /**
     * Actors in a stage draw in the order added, so backgroundGroup draws first, rootGroup above
     * middleGroup, and overlayGroup, added last, above everything.
     */
    public final void initScreen() {
        backgroundGroup = new GGroup();
        middleGroup = new GGroup();
        rootGroup = new GGroup();
        uiStage.addActor(backgroundGroup); // Add the group to the stage
        uiStage.addActor(middleGroup); // Add the group to the stage
        uiStage.addActor(rootGroup); // Add the group to the stage

        // setupUi later initialises mainMenu and the instances of TutorialHand and FreeGiftPopup,
        // so those popups are built here first.
        mainMenu = new MenuScreen(uiStage);
        menuPanel = new ShopScreen(uiStage);

        rootGroup.addActor(mainMenu);
        rootGroup.addActor(new SettingPopup(uiStage));
        rootGroup.addActor(menuPanel);
        rootGroup.addActor(new FreeGiftPopup(uiStage));
        rootGroup.addActor(new TutorialHand(uiStage));
        GameManager.instance.subscribeListener(uiStage);
        // The keys the level polls (LevelController.getKeyboard) come in beside the stage.
        GameManager.instance.subscribeKeys(gameData = new KeyStates());

        rootGroup.addActor(new IapPopup(uiStage));
        overlayGroup = new GGroup();
        uiStage.addActor(overlayGroup); // Add the group to the stage
        // An 80% black layer sized to the stage; centring it on the group's origin and then
        // centring the group on the stage makes it cover the whole screen.
        overlayImage = UI.NewImage(new Color(0, 0, 0, 0.8f), 0, 0, 1, (int) uiStage.getWidth(), (int) uiStage.getHeight(), overlayGroup);
        overlayImage.setSize((int) uiStage.getWidth(), (int) uiStage.getHeight());
        overlayImage.setPosition(0, 0, 1);

        overlayGroup.setPosition((int) uiStage.getWidth() / 2, (int) uiStage.getHeight() / 2, 1);

        // Keeps the Android back key from its default handling so updateFrame can react to key 4.
        Gdx.input.setCatchBackKey(true);
        // The overlay starts hidden until setOverlayVisible shows it.
        setOverlayVisible(false);
    }

    public void setOverlayVisible(boolean visible) {
        overlayGroup.setVisible(visible);
    }


    /**
     * Builds the notice under the given parent: a shadow image at 70% of stage width and a centred
     * green label, with the group centred at 35% of stage height. It stays hidden and untouchable,
     * so even while rising it never swallows touches.
     */
    public void buildNotice(GGroup parent) {
        parent.addActor(noticeGroup = new GGroup());
        noticeImage = UI.NewImage(LoaderGDX.GetTexture("ShadowNoti"), noticeGroup);
        noticeImage.setSize(uiStage.getWidth() * 0.7f, noticeImage.getHeight());
        noticeImage.setVisible(false);
        noticeGroup.setSize(noticeImage.getWidth(), noticeImage.getHeight());
        noticeGroup.setPosition(uiStage.getWidth() / 2f, uiStage.getHeight() * 0.35f, 1);
        noticeImage.setPosition(0, 0);

        noticeLabel = UI.NewLabel("", Color.GREEN, 1.7f, noticeGroup.getWidth() / 2f,
                noticeGroup.getHeight() / 2f, 1,
                uiStage.getWidth() * 0.8f, 50, noticeGroup);

        noticeGroup.setOrigin(1);
        noticeGroup.setVisible(false);
        noticeGroup.setTouchable(Touchable.disabled);
    }

    public void setupUi() {
        // Language callbacks of an earlier UI are dropped before this one registers its labels, so
        // the exit dialog and free-gift labels built ahead of the menu keep theirs.
        Language.instance.clearCbMap();
        // The notice is added before the blackout, so the blackout draws above it in rootGroup
        // until showNotice moves the notice to the front.
        buildNotice(rootGroup);
        (blackoutGroup = UI.NewImage(GUI.texture((int) uiStage.getWidth(), (int) uiStage.getHeight()), viewport.getWorldWidth() / 2f,
                viewport.getWorldHeight() / 2f, 1, uiStage.getWidth(), uiStage.getHeight(), rootGroup)).setOrigin(1);
        // Sized to 110% of the stage and centred so its edges stay off screen; it starts fully
        // transparent, hidden and untouchable.
        blackoutGroup.setSize(uiStage.getWidth() * 1.1f, uiStage.getHeight() * 1.1f);
        blackoutGroup.setPosition(uiStage.getWidth() / 2f, uiStage.getHeight() / 2f, 1);
        blackoutGroup.setColor(Color.BLACK);
        blackoutGroup.getColor().a = 0f;
        blackoutGroup.setTouchable(Touchable.disabled);
        blackoutGroup.setVisible(false);
        // The exit dialog is added after the blackout, so it draws above it until a transition
        // moves the blackout to the top.
        buildExitDialog(rootGroup);
        TutorialHand.instance.init();
        FreeGiftPopup.instance.init();
        mainMenu.init();
        mainMenu.showMenu();
        onHide();
        // The GameLink is created only after the menu is shown and handed to GameManager;
        // getGameLink returns null before this.
        gameLink = new GameLink();
        GameManager.instance.setGameLink(getGameLink());
        IapPopup iap = IapPopup.instance;
        if (iap != null) {
            iap.init();
        }
    }

    /**
     * Starts a fade-out from an already visible blackout; the second argument becomes the starting
     * alpha, not a time. With alpha 1 and frames of 1/60 s, updateFrame lowers alpha by about
     * 0.0117 per frame, about 1.43 s in all, and then runs applyScreenAction for the given mode
     * because transitioning is set.
     */
    public void startTransition(int mode, float delay) {
        setBlackout(delay, true);
        transitionDelay = 0f;
        setInputBlocked(true);
        pendingMode = mode;
        setBlackoutState(false, true);
        // Moves the blackout to the last child of rootGroup so it draws over every screen.
        blackoutGroup.setZIndex(rootGroup.getChildren().size - 1);
        transitioning = true;
    }

    /**
     * Fades the blackout in from transparent; at full alpha applyScreenAction switches screens and
     * a fade-out follows unless mode is 4. At 0.8 alpha per second the fade-in takes 1.25 s; mode
     * 3 adds 0.1, about 1.11 s. Input stays marked blocked until the fade-out ends.
     */
    public void showTransition(int mode) {
        transitionDelay = 0f;
        setInputBlocked(true);
        transitioning = false;
        pendingMode = mode;
        if (mode == 3) {
            transitionDelay = 0.1f;
        }
        // Enabled so touches land on the blackout, not on the screens beneath, while it darkens.
        blackoutGroup.setTouchable(Touchable.enabled);
        blackoutGroup.setVisible(true);
        setBlackoutState(true, false);
        blackoutGroup.setZIndex(rootGroup.getChildren().size - 1);
    }

    public ClaimPopup showDialog(RewardSet rewards, PopupBase owner, String message) {
        return showDialogWithAction(rewards, owner, message, null);
    }

    public ClaimPopup showDialogCallback(RewardSet rewards, PopupBase owner, String message, Runnable callback) {
        return showDialogWithAction(rewards, owner, message, callback);
    }

    /**
     * Builds one ClaimPopup on first use and reuses it afterwards; each call restarts it with the
     * new rewards, owner and message, replaces the finish callback (null when reached from
     * showDialog) and then calls showNextReward.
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

    /**
     * Removing and re-adding puts the actor last in rootGroup, so it draws above its siblings; an
     * actor with another parent ends up moved into rootGroup.
     */
    public void bringToFront(Actor actor) {
        rootGroup.removeActor(actor);
        rootGroup.addActor(actor);
    }

    /**
     * Does nothing until setupUi has built the label. The shadow width follows text length at 4%
     * of stage width per character: 10 characters on a 1920-wide stage give 768. The group starts
     * centred at 40% of stage height, and updateFrame raises it 200 units per second until its
     * centre passes half height plus 500; on a 1080-high stage that is 432 to 1040, about 3 s.
     */
    public void showNotice(String text, Color color) {
        if (noticeLabel == null) return;
        noticeLabel.setColor(color);
        noticeLabel.setText(text + "");
        noticeTargetY = uiStage.getHeight() / 2f + 500;
        noticeGroup.setPosition(uiStage.getWidth() / 2f, uiStage.getHeight() * 0.4f, 1);
        noticeGroup.setVisible(true);
        noticeImage.setWidth((noticeLabel.getText().length * (uiStage.getWidth() * 0.04f)));
        noticeImage.setPosition(noticeGroup.getWidth() / 2f, noticeGroup.getHeight() / 2f, 1);
        noticeShowing = true;
        bringToFront(noticeGroup);
    }

    public void showExitConfirm(int mode) {
        // Refused while the blackout fades or when GameManager.canPlay is false, so the dialog
        // never opens during a screen change.
        if (isFadingIn() || isFadingOut()) return;
        if (!GameManager.instance.canPlay()) return;
        setWaiting(true);
        // Re-adding puts the dialog last in rootGroup so it draws over the other popups.
        rootGroup.removeActor(exitGroup);
        rootGroup.addActor(exitGroup);
        dialogMode = mode;
        // Modes 3 and 4 move the cancel button to 30%, so every call first resets it to 80%.
        cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.8f,
                boardGroup.getHeight() * 0.05f, 4);
        exitGroup.setVisible(true);
        // All buttons start hidden and the board's scale returns to 1 after hideExitDialog
        // flattened it to 0 on the y axis; each mode then shows only the buttons it uses.
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);
        rateButtonGroup.setScale(1f);
        rateButtonGroup.setVisible(false);
        GDX.ScaleSmooth(boardGroup, 1F, 1F, 0.05f);

        bannerGroup.setVisible(false);
        // Cancel colours go back to white here because modes 3 and 4 grey them.
        cancelImage.setColor(new Color(1f, 1f, 1f, 1));
        cancelLabel.setColor(Color.WHITE);
        cancelButtonGroup.setVisible(true);

        switch (dialogMode) {
            case 0:
                cancelLabel.setText(Language.instance.GetLang("cancel"));
                this.messageLabel.setText(Language.instance.GetLang("DoYouWantToExitTheGame"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            case 1:
                cancelLabel.setText(Language.instance.GetLang("cancel"));
                this.messageLabel.setText(Language.instance.GetLang("DoYouWantToBackHome"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            case 2:
                this.cancelLabel.setText(Language.instance.GetLang("cancel"));
                this.messageLabel.setText(Language.instance.GetLang("DoYouWantToRestartTheGame"));
                this.yesButtonGroup.setVisible(true);
                this.cancelButtonGroup.setVisible(true);
                break;

            // All-maps-complete prompt: the banner title shows, cancel moves to 30% and reads
            // Later, and the rate button pulses from 1 down to 0.8 and back every 0.4 s until
            // hideExitDialog clears its actions.
            case 3:
                cancelImage.setColor(new Color(0.51f, 0.51f, 0.51f, 1));
                cancelLabel.setColor(new Color(0.847f, 0.843f, 0.843f, 1));
                this.titleLabel.setText(Language.instance.GetLang("Congrat"));
                bannerGroup.setVisible(true);
                cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,
                        boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.setText(Language.instance.GetLang("Later"));
                this.messageLabel.setText(Language.instance.GetLang("CompleteAllMap"));
                this.cancelButtonGroup.setVisible(true);
                this.rateButtonGroup.setVisible(true);
                SequenceAction rateAction = Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f));
                this.rateButtonGroup.addAction(Actions.forever(rateAction));

                GameManager.instance.closeOverlay();
                break;

            // Rate request: same layout as mode 3 with a two-line message, but GameManager's
            // overlay is left as it is.
            case 4:
                cancelImage.setColor(new Color(0.51f, 0.51f, 0.51f, 1));
                cancelLabel.setColor(new Color(0.847f, 0.843f, 0.843f, 1));
                this.titleLabel.setText(Language.instance.GetLang("RateGameB"));
                this.bannerGroup.setVisible(true);
                this.cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,
                        boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.setText(Language.instance.GetLang("Later"));
                this.messageLabel.setText(Language.instance.GetLang("LikeOurGame") + " ? \n"
                        + Language.instance.GetLang("PleaseRate"));
                this.cancelButtonGroup.setVisible(true);
                this.rateButtonGroup.setVisible(true);
                SequenceAction chain = Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f));
                this.rateButtonGroup.addAction(Actions.forever(chain));
                break;
        }

        // The chosen message is passed back through UI.SetText at scale 1 after the switch, so
        // every mode's text gets the same treatment.
        UI.SetText(messageLabel, this.messageLabel.getText().toString(), 1f, true);
    }

    /**
     * Gives the target a quick bounce through scales 1.2, 0.9, 1.1 and then 1, each step 0.05 s,
     * so about 0.2 s in all and ending at normal size. Each step starts from the completion action
     * of the one before, and actor there is that action's own actor field.
     */
    public static void pulseActor(final Actor target) {
        // each step clears the finished action from its actor before starting the next one
        GAction.ScaleTo(target, 1.2f, 1.2f, 0.05f, Interpolation.linear,new Action() { @Override public boolean act(float p) {
            actor.clearActions();
            GAction.ScaleTo(target,  0.9f, 0.9f, 0.05f,Interpolation.linear, new Action() { @Override public boolean act(float p){
                actor.clearActions();
                GAction.ScaleTo(target,  1.1f, 1.1f, 0.05f,Interpolation.linear, new Action() { @Override public boolean act(float p){
                    actor.clearActions();
                    GAction.ScaleTo(target,  1f, 1f, 0.05f,Interpolation.linear, new Action() { @Override public boolean act(float p){
                        actor.clearActions();
                        return true;  } });
                    return true;  } });
                return true;  }
            });
            return true;  }
        });
    }

    /**
     * Sets both fade flags as given. Starting a fade-in also resets the blackout to transparent,
     * shows it and lets it catch touches; a fade-out keeps the current alpha and starts from it.
     */
    public void setBlackoutState(boolean fadeInTrigger, boolean fadeOutTrigger) {
        fadingIn = fadeInTrigger;
        fadingOut = fadeOutTrigger;
        if (fadeInTrigger) {
            blackoutGroup.setColor(1, 1, 1, 0);
            blackoutGroup.setVisible(true);
            blackoutGroup.setTouchable(Touchable.enabled);
        }
    }

    public void updateFrame(float delta) {
        uiStage.act(delta);
        // 4 is the back key
        if (Gdx.input.isKeyJustPressed(4)) onShow();
        Gdx.input.isKeyJustPressed(61);

        // A fade-in ends the frame after alpha reaches 1: the screen switch runs while the screen
        // is black, then a fade-out starts unless pendingMode is 4, in which case the blackout
        // stays opaque and input stays blocked.
        if (fadingIn) {
            if (blackoutGroup.getColor().a >= 1f) {
                fadingIn = false;
                applyScreenAction();
                setBlackoutState(false, pendingMode != 4);
                blackoutGroup.setColor(0, 0, 0, 1f);
            } else {
                float alpha = blackoutGroup.getColor().a + (0.8f + transitionDelay) * delta;
                blackoutGroup.setColor(0, 0, 0, alpha);
            }
        }

        if (fadingOut) {
            // Below 0.8 alpha the blackout stops catching touches, so the screen beneath becomes
            // usable while the rest of the fade plays.
            if (blackoutGroup.getColor().a <= 0.8 && blackoutGroup.isTouchable()) {
                blackoutGroup.setTouchable(Touchable.disabled);
            }
            // End of the fade-out: a startTransition fade switches screens now, then the blackout
            // becomes hidden, transparent and untouchable and input is unblocked.
            if (blackoutGroup.getColor().a <= 0f) {
                if (transitioning) applyScreenAction();
                transitioning = false;
                fadingOut = false;
                blackoutGroup.setColor(0, 0, 0, 0f);
                blackoutGroup.setTouchable(Touchable.disabled);
                blackoutGroup.setVisible(false);
                setInputBlocked(false);
                transitionDelay = 0f;
            } else {
                float alpha = blackoutGroup.getColor().a - (0.7f + transitionDelay) * delta;
                blackoutGroup.setColor(0, 0, 0, alpha);
            }
        }

        // The notice rises until its centre passes noticeTargetY and is then hidden at once,
        // without fading.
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

    /**
     * The level map is closed first in every mode, so LevelMapScreen.instance must exist; mode 3
     * and any other unlisted mode only close the map.
     */
    public void applyScreenAction() {
        LevelMapScreen.instance.close();
        switch (pendingMode) {
            case 1: GameManager.instance.goToLevelMap(); break;
            case 2: GameManager.instance.finishSession(); break;
            case 4: GameManager.instance.startGameLoop(); break;
        }
    }

    /**
     * Builds the shared confirm dialog under parent: a 90% black full-stage backdrop, a board at
     * 70% of its texture size centred at 52.5% of stage height, a title banner centred on the
     * board's top edge, a message label and three 241 by 91 buttons. Alignment 4 in setPosition is
     * bottom, so each button's horizontal centre sits at its fraction of board width and its
     * bottom edge at 5% of board height.
     */
    public void buildExitDialog(Group parent) {
        parent.addActor(exitGroup = new GGroup());
        Actor bg = UI.NewImage(new Color(0, 0, 0, 0.9f), 0, 0, 12,
                (int) uiStage.getWidth(), (int) uiStage.getHeight(), exitGroup);
        bg.setSize((int) uiStage.getWidth(), (int) uiStage.getHeight());
        bg.setPosition(0, 0);
        exitGroup.setSize(uiStage.getWidth(), uiStage.getHeight());
        exitGroup.setOrigin(1);
        exitGroup.setScale(getScale());

        exitGroup.addActor(boardGroup = new GGroup());
        Actor boardBg = UI.NewImage(LoaderGDX.getRegion("board_setting"), boardGroup);
        boardBg.setSize(boardBg.getWidth() * 0.7f, boardBg.getHeight() * 0.7f);
        boardGroup.setSize(boardBg.getWidth(), boardBg.getHeight());
        boardGroup.setPosition(uiStage.getWidth() / 2f, uiStage.getHeight() * 0.525f, 1);
        boardBg.setPosition(0, 0);

        boardGroup.addActor(bannerGroup = new GGroup());
        Actor banner = UI.NewImage(LoaderGDX.getRegion("banner_setting"), bannerGroup);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        titleLabel = UI.NewLabel("RateGameB", true, Color.GOLD, 1.4f,
                bannerGroup.getWidth() / 2f, bannerGroup.getHeight() * 0.6f, 1,
                bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * 0.8f, bannerGroup);
        UI.SetText(titleLabel, titleLabel.getText().toString(), 1f, true);
        banner.setPosition(0, 0);
        bannerGroup.setPosition(boardGroup.getWidth() / 2f, boardGroup.getHeight(), 1);
        bannerGroup.setVisible(false);

        messageLabel = UI.NewLabel("", Color.WHITE, 1.4f,
                boardGroup.getWidth() / 2f, boardGroup.getHeight() * 0.58f, 1,
                boardGroup.getWidth() * 0.88f, boardGroup.getHeight() * 0.65f, boardGroup);
        boardGroup.setOrigin(1);

        boardGroup.addActor(yesButtonGroup = new GGroup());
        Actor yesBtnImg = UI.NewImage(LoaderGDX.getRegion("btn_green_setting"), yesButtonGroup);
        yesBtnImg.setSize(241, 91);
        yesButtonGroup.setSize(yesBtnImg.getWidth(), yesBtnImg.getHeight());
        yesButtonGroup.setPosition(boardGroup.getWidth() * 0.2f, boardGroup.getHeight() * 0.05f, 4);
        yesBtnImg.setPosition(0, 0);
        yesLabel = UI.NewLabel("Yes", true, Color.WHITE, 0.7f,
                yesButtonGroup.getWidth() / 2f, yesButtonGroup.getHeight() * 0.55f, 1,
                yesButtonGroup.getWidth(), yesButtonGroup.getHeight(), yesButtonGroup);
        UI.SetText(yesLabel, yesLabel.getText().toString(), 0.7f, true);
        yesButtonGroup.setOrigin(1);
        // Yes goes through onBackPressed to handleBack, which acts on dialogMode.
        yesButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(yesButtonGroup, 1F, 1F, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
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
        cancelLabel = UI.NewLabel("cancel", true, Color.WHITE, 0.7f,
                cancelButtonGroup.getWidth() / 2f, cancelButtonGroup.getHeight() * 0.52f, 1,
                cancelButtonGroup.getWidth(), cancelButtonGroup.getHeight() * 0.9f, cancelButtonGroup);
        cancelButtonGroup.setOrigin(1);
        UI.SetText(cancelLabel, cancelLabel.getText().toString(), 0.7f, true);

        // Cancel only closes the dialog.
        cancelButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(cancelButtonGroup, 1F, 1F, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hideExitDialog();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        boardGroup.addActor(rateButtonGroup = new GGroup());
        Actor rateBtnBg = UI.NewImage(LoaderGDX.getRegion("btn_yel_settingt"), 0, 0, 12, rateButtonGroup);
        rateBtnBg.setSize(241, 91);
        rateButtonGroup.setSize(rateBtnBg.getWidth(), rateBtnBg.getHeight());
        rateButtonGroup.setPosition(boardGroup.getWidth() * 0.7f, boardGroup.getHeight() * 0.05f, 4);
        rateLabel = UI.NewLabel("5", Color.WHITE, 1.0f,
                rateButtonGroup.getWidth() * 0.35f, rateButtonGroup.getHeight() * 0.52f, 1,
                rateButtonGroup.getWidth(), rateButtonGroup.getHeight() * 0.9f, rateButtonGroup);
        Actor star = UI.NewImage(LoaderGDX.getRegion("icon_star_rate"), 0, 0, 12, rateButtonGroup);
        star.setSize(star.getWidth(), star.getHeight());
        star.setPosition(rateButtonGroup.getWidth() * 0.8f, rateButtonGroup.getHeight() * 0.52f, 1);
        rateButtonGroup.setOrigin(1);

        // Rate closes the dialog first, then calls rateGame on AdsController.adProvider.
        rateButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(rateButtonGroup, 1F, 1F, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hideExitDialog();
                AdsController.adProvider.rateGame();
            }
        });

        exitGroup.setVisible(false);
        // Called once at build time so the dialog starts closed with a flattened board; dialogMode
        // is still 0 here, so no gift popup is tried.
        hideExitDialog();
    }

    public final void onUpdateHook() {

    }

    public final void onShow() {

    }

    /**
     * Stops the rate button's pulse and hides the buttons at once, then flattens the board's y
     * scale to 0 over 0.1 s; only when that finishes is the dialog hidden and waiting cleared.
     * After modes 3 and 4 it then asks FreeGiftPopup to try showing a skin.
     */
    public void hideExitDialog() {
        rateButtonGroup.clearActions();
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);

        GDX.ScaleSmooth(boardGroup, 1f, 0f, 0.1f, new Runnable() {
            @Override
            public void run() {
                exitGroup.setVisible(false);
                setWaiting(false);
                if (dialogMode == 3 || dialogMode == 4) {
                    FreeGiftPopup gift = FreeGiftPopup.instance;
                    if (gift != null) gift.tryShowSkin();
                }
            }
        });
    }

    public final void onHide() {     }


    /**
     * Hides the dialog, then acts on the mode it was opened with: 0 ends the process, 2 restarts
     * through GameManager.startGame, 3 calls rateGame and 4 requestReview; mode 1 and any other
     * mode only close it.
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

    /**
     * Busy only while a blackout fade runs; an open exit dialog does not count.
     */
    public boolean isBusy() {
        return isFading();
    }
}
