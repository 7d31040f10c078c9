/*
 * Builds and runs the in-game heads-up display: a top bar with level, score and time, hearts,
 * coins and stars, on-screen movement and fire pads, a boss bar, cutscene bars, warning banners
 * and small timed popups. init builds everything in a fixed order, because later builders read
 * sizes and positions from widgets made earlier. Touch pads turn presses into named key states on
 * the GameManager through setKeyPressed. They share the pressed, touching and hovering flags, so a
 * drag can move a held direction from one pad to the other. The use and action buttons keep
 * caller-supplied callbacks until clicked or hidden, and controlsEnabled gates pausing and firing.
 * Many methods near the end forward to the main ones under other names.
 */
package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import app.ads2.AdsController;
import tutorial.TutorialController;
import ui.GameUi;
import app.score.GiftVideoPopup;
import game.GameManager;
import hud.LifeHeart;
import hud.StarIcon;
import hud.WarningBanner;
import app.scene.GameScreen;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import widget.ImageBar;

/**
 * Gameplay HUD: top bar, on-screen controls, boss bar, cutscene bars and popups.
 */
public class GameHud extends PopupBase {
    /**
     * Set by the constructor to the most recently created HUD; requestPause checks it for null
     * before pausing the game.
     */
    public static GameHud instance;
    public Image warningBg;
    public Image pauseButtonBg;
    public GGroup timeGroup;
    public Image pauseIcon;
    public WarningBanner warningBottom;
    public GGroup useButton;
    public WarningBanner warningTop;
    public Label useLabel;
    public GGroup warningGroup;
    public GGroup blockerGroup;
    /**
     * Runs once on the next action-button click, and handleActionClick clears it before the ad or
     * equip branch runs.
     */
    public Runnable actionCallback;
    public Label bombCountLabel;
    /**
     * Read from the field when the ad or equip step completes, not when the button is clicked, so
     * whatever showActionButton stored last is what runs.
     */
    public Runnable actionSuccessCallback;
    public Image nextButton;
    /**
     * Runs when the rewarded ad reports failure; afterwards the button is hidden and all three
     * callbacks are set back to null.
     */
    public Runnable actionFailCallback;
    public GGroup actionButton;
    public GGroup bossBarGroup;
    public Image actionBlueBg;
    public GGroup moveGroup;
    public Image videoIcon;
    public GGroup bombCountGroup;
    public Image actionGreenBg;
    public GGroup pauseButton;
    public Label actionLabel;
    public GGroup fireArea;
    public GGroup fireButton;
    public GiftVideoPopup tutorialController;
    public GGroup leftArea;
    public GGroup leftButton;
    public GGroup rightArea;
    public GGroup rightButton;
    public GGroup downArea;
    public GGroup downButton;
    public GGroup upArea;
    public GGroup upButton;
    /**
     * True while the right pad is shown pressed; setRightPressed uses it so the grow animation
     * starts only on the change from released to pressed.
     */
    public boolean rightPressed;
    public boolean leftPressed;
    /**
     * True between touchDown and touchUp on the left pad; while set, enter and exit events return
     * early, so only the drag handler decides which direction is held.
     */
    public boolean leftTouching;
    public boolean leftHovering;
    public boolean rightTouching;
    public boolean rightHovering;
    public Image bombIcon;
    public GGroup coinLossPopup;
    public GGroup healthGroup;
    public GGroup heartLossPopup;
    public GGroup starsGroup;
    public Label timeLabel;
    public Label scoreLabel;
    public Label levelLabel;
    public boolean inputBlocked;
    public Label coinLabel;
    public GGroup controlsRoot;
    public GGroup cutsceneGroup;
    public GGroup labelLayer;
    public ProgressBar bossBar;
    public Image cinemaBarBottom;
    public Image cinemaBarTop;
    public GGroup scoreGroup;
    public GGroup levelGroup;
    public Label dialogLabel;
    /** The same widgets under the names ScorePanel reads them by (set where the widgets are built). */
    public GGroup videoGroup, videoBgGroup;
    public Image videoBgTop, videoBgBottom;
    public Label textLabel, fireCountLabel;
    public WarningBanner warningArrowLeft, warningArrowRight;
    public GGroup coinGroup;
    public Table topBar;
    public Label plusLabel;
    public GGroup dialogGroup = new GGroup();
    /**
     * Gates requestPause and firing; setActive keeps it equal to the active state, and
     * setControlsEnabled may override it afterwards.
     */
    public boolean controlsEnabled = false;
    /**
     * Written only by setTutorialMode.
     */
    public boolean locked = false;
    public float tweenTime = 0.05F;
    public boolean finished = false;
    public int counter = 0;
    /**
     * Number of stars earned. It can exceed the three icons because addStars stops adding only
     * once the count has already reached 3.
     */
    public int starCount = 0;
    /**
     * Fraction of HUD width used to size the movement pads. buildControls sets it to 0.15 before
     * the pads are built, giving the left pad 0.20 and the right pad 0.27 of the width.
     */
    public float moveAreaRatio = 0.2F;
    /**
     * Rest scale of the on-screen pad buttons; a pressed button grows to this plus 0.2, for
     * example 1.5 to 1.7 on iPad.
     */
    public float buttonScale = 1.0F;
    /**
     * Runs on the use button's touchUp, then showUseButton(false, ...) clears it, so it fires at
     * most once per showing.
     */
    public Runnable useCallback = null;
    // 1 = rewarded video button, 2 = equip button
    public int actionMode = 0;
    public GameManager controller;
    /**
     * Filled once by createLifeHearts; setHealth fills them by index from the first heart.
     */
    public ArrayList<LifeHeart> lifeHearts;
    /**
     * Holds the three StarIcons made in buildTopBar, lit in index order by setStars.
     */
    public ArrayList<StarIcon> starIcons;
    public PausePopup pauseOverlay;
    public WinLoseScreen resultOverlay;

    /**
     * Registers this HUD as the static instance and creates the pause and result overlays on the
     * same parent group at this HUD's size; no widgets exist until init runs.
     */
    public GameHud(GameManager controller, Stage stage, GGroup group) {
        super(stage, group);
        instance = this;
        this.controller = controller;
        lifeHearts = new ArrayList<>();
        starIcons = new ArrayList<>();
        pauseOverlay = new PausePopup(group, getWidth(), getHeight());
        resultOverlay = new WinLoseScreen(group, getWidth(), getHeight());
    }

    /**
     * x is in leftArea's own coordinates, because touch focus keeps drag events on the pad where
     * the touch began. Once the finger passes the pad's right edge it is over rightArea, which
     * starts there, so left is released and right pressed. Example: at 1280 wide the left pad is
     * 256 wide, so a drag to x 300 switches to right.
     */
    public final void onLeftDragged(Vector2 point) {
        if (point.x > leftArea.getWidth()) {
            setLeftPressed(false, false);
            setRightPressed(true, false);
        } else {
            setLeftPressed(true, false);
        }
    }

    /**
     * Pressing clears LEFT before setting RIGHT, so the game never sees both directions held. On
     * release the grow animation is reversed. released is true only from touchUp, and it also
     * clears LEFT, which a drag onto the left pad may have set during the same touch.
     */
    public final void setRightPressed(boolean pressed, boolean released) {
        if (pressed) {
            if (!rightPressed) {
                GAction.ScaleTo(rightButton, buttonScale + 0.2F, buttonScale + 0.2F, 0.05F, Interpolation.linear, null);
            }
            rightPressed = true;
            controller.setKeyPressed("LEFT", false);
            controller.setKeyPressed("RIGHT", true);
        } else {
            GAction.ScaleTo(rightButton, buttonScale, buttonScale, 0.05F, Interpolation.linear, null);
            if (released) {
                controller.setKeyPressed("LEFT", false);
            }
            controller.setKeyPressed("RIGHT", false);
            rightPressed = false;
        }
    }

    /**
     * rightArea's left edge is its origin, so a negative x means the finger has slid back onto the
     * left pad. The right direction is then released and left pressed; otherwise right stays held.
     */
    public final void onRightDragged(Vector2 point) {
        if (point.x < 0.0F) {
            setLeftPressed(true, false);
            setRightPressed(false, false);
        } else {
            setRightPressed(true, false);
        }
    }

    /**
     * Pauses only when the HUD is registered, its controls are enabled and it is showing, so taps
     * during cutscenes or before start do nothing.
     */
    public void requestPause() {
        if (instance != null && isControlsEnabled() && isShowing()) {
            GameManager.instance.pauseAndStop();
        }
    }

    /**
     * Zeroing starCount and then adding zero stars redraws every star icon as off. The boss bar's
     * value is left as is; showBossBar(true) zeroes it when the bar next appears.
     */
    public void resetHud() {
        starCount = 0;
        addStars(0);
        plusLabel.setVisible(false);
        bossBarGroup.setVisible(false);
    }

    public void fire() {
        controller.fire();
    }

    /**
     * Each showing starts the bar empty; hiding keeps the last value.
     */
    public void showBossBar(boolean show) {
        if (show) {
            bossBar.setValue(0.0F);
            bossBarGroup.setVisible(true);
        } else {
            bossBarGroup.setVisible(false);
        }
    }

    /**
     * ScorePanel.activate: the HUD is active while the level plays, and only then do its controls
     * (and the keys, LevelManager.handleKeyInput) act. controlsEnabled is set before
     * setControlsEnabled, which calls setActive(true) again.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active != controlsEnabled) {
            controlsEnabled = active;
            if (active) setControlsEnabled(true);
        }
    }

    /**
     * setActive(true) runs first whatever the argument, so the HUD is always active afterwards.
     * Enabling shows the root and the pause, fire and move pads and runs onStart; the down pad
     * always ends hidden here, and setDownButtonVisible must be called to show it.
     */
    public void setControlsEnabled(boolean enabled) {
        setActive(true);
        controlsEnabled = enabled;
        setControlsVisible(enabled, enabled, false);
        if (controlsEnabled) {
            onStart();
        }
    }

    /**
     * The anchor's local origin is converted to stage coordinates, and the label is placed there
     * plus the offset inside labelLayer. Adding the label to labelLayer takes it out of its old
     * group, so it draws after the other controls. align is a scene2d alignment; 1 centres the
     * label on the point.
     */
    public final void attachLabel(Label label, GGroup anchor, float offsetX, float offsetY, int align) {
        Vector2 stagePos = anchor.localToStageCoordinates(new Vector2());
        labelLayer.addActor(label);
        label.setPosition(stagePos.x + offsetX, stagePos.y + offsetY, align);
    }

    /**
     * The value is clamped to 0 through the heart count, and heart i is filled when i is below it.
     * Example: 4 hearts and health 2.5 fill hearts 0, 1 and 2, because 2 is below 2.5, and empty
     * heart 3. A value of 0 or less empties them all.
     */
    public void setHealth(float health, boolean animate, boolean effect) {
        if (health > lifeHearts.size()) {
            health = lifeHearts.size();
        }
        if (health < 0.0F) {
            health = 0.0F;
        }
        for (int i = 0; i < lifeHearts.size(); i++) {
            if (i < health && health > 0.0F) {
                lifeHearts.get(i).setFilled(true, animate, effect);
            } else {
                lifeHearts.get(i).setFilled(false, animate, effect);
            }
        }
    }

    /**
     * Lights the first starCount icons and turns the rest off; zero or a negative count lights
     * none, and any count of 3 or more lights all three.
     */
    public void setStars(int starCount) {
        this.starCount = starCount;
        for (int i = 0; i < starIcons.size(); i++) {
            if (i < this.starCount) {
                starIcons.get(i).setActive(true);
            } else {
                starIcons.get(i).setActive(false);
            }
        }
    }

    /**
     * actionCallback runs and is cleared first. In mode 1 a rewarded ad is requested, and its
     * success or failure callback runs before the button is hidden. In mode 2 the success callback
     * runs at once and the button is hidden. Hiding resets the mode to -1 and nulls all callbacks,
     * so a second click does nothing more.
     */
    public final void handleActionClick() {
        Runnable runnable = actionCallback;
        if (runnable != null) {
            runnable.run();
        }
        actionCallback = null;
        if (actionMode == 1) {
            GameManager.instance.showRewardedAd(new Runnable() {
                @Override
                public void run() {
                    Runnable success = GameHud.this.actionSuccessCallback;
                    if (success != null) {
                        success.run();
                    }
                    GameHud.this.showActionButton(false, -1, new Vector2(0.0F, 0.0F), null, null, null);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Runnable fail = GameHud.this.actionFailCallback;
                    if (fail != null) {
                        fail.run();
                    }
                    GameHud.this.showActionButton(false, -1, new Vector2(0.0F, 0.0F), null, null, null);
                }
            }, "");
        }
        if (actionMode == 2) {
            Runnable success = actionSuccessCallback;
            if (success != null) {
                success.run();
            }
            showActionButton(false, -1, new Vector2(0.0F, 0.0F), null, null, null);
        }
    }

    /**
     * The order matters. controlsRoot must exist before the top bar and pads attach to it.
     * buildTopBar creates the labels that buildControls and setCoins write to. labelLayer is made
     * last, so the labels moved into it by attachLabel draw above everything else in controlsRoot.
     */
    public final void buildHud() {
        addActor(controlsRoot = new GGroup());
        videoGroup = controlsRoot;
        addActor(blockerGroup = new GGroup());
        blockerGroup.setSize(getWidth(), getHeight());
        blockerGroup.setPosition(0.0F, 0.0F);
        blockerGroup.setTouchable(Touchable.disabled);
        blockerGroup.setVisible(false);
        buildTopBar();
        buildControls();
        buildOverlays();
        buildCoinLossPopup();
        buildHeartLossPopup();
        new GameUi(this);
        setOpacity(0.0F);
        setContentTouchable(Touchable.disabled);
        setStars(0);
        setCoins(GameManager.instance.getCoins());
        buildUseButton();
        buildActionButton();
        controller.onHudCreated();
        // Created only after every builder and controller.onHudCreated have run; as controlsRoot's
        // last child it is drawn after the other controls.
        labelLayer = new GGroup();
        controlsRoot.addActor(labelLayer);
        // Each label is centred on its top-bar group, except the coin label, whose bottom-left
        // corner (align 12) sits at 40% of the coin group's width and 5 units up. These positions
        // depend on topBar.layout() having placed the groups in buildTopBar.
        attachLabel(timeLabel, timeGroup, timeGroup.getWidth() / 2.0F, timeGroup.getHeight() / 2.0F, 1);
        attachLabel(scoreLabel, scoreGroup, scoreGroup.getWidth() / 2.0F, scoreGroup.getHeight() / 2.0F, 1);
        attachLabel(coinLabel, coinGroup, coinGroup.getWidth() * 0.4F, 5.0F, 12);
        attachLabel(bombCountLabel, bombCountGroup, bombCountGroup.getWidth() / 2.0F, bombCountGroup.getHeight() / 2.0F, 1);
        attachLabel(levelLabel, levelGroup, levelGroup.getWidth() / 2.0F, levelGroup.getHeight() / 2.0F, 1);
    }

    /**
     * Builds the boss bar, the cutscene group with its two cinema bars, dialog label and next
     * button, and the warning group with its background and two banners. Each starts hidden or
     * collapsed.
     */
    public void buildOverlays() {
        addActor(bossBarGroup = new GGroup());
        Actor barBg = UI.NewImage(LoaderGDX.getRegion("bgbar_boss"), bossBarGroup);
        Actor barBorder = UI.NewImage(LoaderGDX.getRegion("borderbar_boss"), bossBarGroup);
        bossBarGroup.setSize(barBorder.getWidth(), barBorder.getHeight());
        // Centre of the bar group sits at mid-width, 85% of the HUD height.
        bossBarGroup.setPosition(getWidth() / 2.0F, getHeight() * 0.85F, 1);
        bossBarGroup.setOrigin(1);
        (bossBar = new ImageBar(539, 51, "borderbar_boss", "fillBar_boss", bossBarGroup))
                .setPosition(bossBarGroup.getWidth() / 2.0F, bossBarGroup.getHeight() / 2.0F, 1);
        bossBarGroup.setTouchable(Touchable.disabled);
        barBorder.setPosition(0.0F, 0.0F);
        barBg.setPosition(bossBarGroup.getWidth() / 2.0F, bossBarGroup.getHeight() / 2.0F, 1);
        // Moving the border to the last child index draws it over the background and the fill bar
        // added after it.
        barBorder.setZIndex(bossBarGroup.getChildren().size - 1);
        UI.NewLabel("BOSS", Color.YELLOW, 0.7F, bossBarGroup.getWidth() / 2.0F, bossBarGroup.getHeight() * 0.55F, 1,
                bossBarGroup.getWidth(), bossBarGroup.getHeight(), bossBarGroup).setAlignment(1);
        bossBar.setValue(0.0F);
        bossBarGroup.setVisible(false);
        addActor(cutsceneGroup = new GGroup());
        videoBgGroup = cutsceneGroup;
        cutsceneGroup.setSize(getWidth(), getHeight());
        (cinemaBarBottom = UI.NewImage(LoaderGDX.getRegion("video_bg"), cutsceneGroup)).setWidth(getWidth());
        videoBgBottom = cinemaBarBottom;
        cinemaBarBottom.setPosition(0.0F, 0.0F);
        cinemaBarBottom.setOrigin(4);
        cinemaBarBottom.setScaleY(0.0F);
        (cinemaBarTop = UI.NewImage(LoaderGDX.getRegion("video_bg"), cutsceneGroup)).setWidth(getWidth());
        videoBgTop = cinemaBarTop;
        // The top bar's top-left corner (align 10) is pinned to the HUD's top edge, with its
        // origin on its top edge, so it grows downward from there as it scales up.
        cinemaBarTop.setPosition(0.0F, getHeight(), 10);
        cinemaBarTop.setOrigin(2);
        cinemaBarTop.setScaleY(0.0F);
        cutsceneGroup.addActor(dialogGroup);
        dialogGroup.setSize(getWidth(), 168.0F);
        dialogLabel = UI.NewLabel("", Color.WHITE, 1.0F, dialogGroup.getWidth() / 2.0F - 50.0F, dialogGroup.getHeight() / 2.0F, 1,
                dialogGroup.getWidth() * 0.9F, dialogGroup.getHeight(), dialogGroup);
                textLabel = dialogLabel;
        (nextButton = UI.NewImage(LoaderGDX.getRegion("bt_next"), cutsceneGroup))
                .setPosition(cutsceneGroup.getWidth() * 0.9F, dialogGroup.getHeight() / 2.0F, 8);
        nextButton.setOrigin(1);
        // A touch on the next button plays a short scale animation; on release it asks the
        // GameManager to refresh offers.
        nextButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(GameHud.this.nextButton, 1.0F, 0.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameManager.instance.refreshOffers();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        cutsceneGroup.setVisible(false);
        dialogGroup.setVisible(false);
        addActor(warningGroup = new GGroup());
        warningGroup.setSize(getWidth(), getHeight());
        (warningBg = UI.NewImage(LoaderGDX.getRegion("warning_bg"), warningGroup)).setSize(getWidth(), getHeight());
        warningBg.setPosition(0.0F, 0.0F);
        // The bottom banner is pinned at the HUD's bottom-left and the top banner at its top-left
        // corner; both are also kept under their arrow names.
        warningBottom = new WarningBanner(new Vector2(0.0F, 0.0F), 12, warningGroup, 0);
        warningArrowRight = warningBottom;
        warningTop = new WarningBanner(new Vector2(0.0F, getHeight()), 10, warningGroup, 180);
        warningArrowLeft = warningTop;
        warningGroup.setVisible(false);
    }

    /**
     * The use button starts hidden at the origin; showUseButton moves it and stores the callback
     * its touchUp runs.
     */
    public void buildUseButton() {
        (useButton = new GGroup()).setOrigin(1);
        addActor(useButton);
        Actor buttonBg = UI.NewButton(LoaderGDX.GetTexture("bt_blue_gp"), 0.0F, 0.0F, 12, useButton);
        buttonBg.setSize(buttonBg.getWidth(), buttonBg.getHeight());
        useButton.setSize(buttonBg.getWidth(), buttonBg.getHeight());
        useButton.setPosition(0.0F, 0.0F, 4);
        (useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.6F, useButton.getWidth() / 2.0F, useButton.getHeight() / 2.0F, 1,
                useButton)).setAlignment(1);
        useButton.setOrigin(1);
        useButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The callback runs before the button hides itself, and hiding clears the stored
                // callback.
                if (GameHud.this.useCallback != null) {
                    GameHud.this.useCallback.run();
                }
                GameHud.this.showUseButton(false, new Vector2(0.0F, 0.0F), null);
            }
        });
        useButton.setVisible(false);
    }

    /**
     * Blue and green backgrounds and the video icon share one group; showActionButton picks which
     * of them are visible for each mode.
     */
    public void buildActionButton() {
        addActor(actionButton = new GGroup());
        actionBlueBg = UI.NewImage(LoaderGDX.GetTexture("bt_blue_gp"), actionButton);
        actionGreenBg = UI.NewImage(LoaderGDX.GetTexture("btn_green_gp"), actionButton);
        actionButton.setSize(actionBlueBg.getWidth(), actionBlueBg.getHeight());
        // Parked centred at 1.2 times the HUD height, above the visible area, until
        // showActionButton moves it.
        actionButton.setPosition(getWidth() * 0.5F, getHeight() * 1.2F, 1);
        actionButton.setOrigin(1);
        actionBlueBg.setPosition(0.0F, 0.0F);
        actionGreenBg.setPosition(0.0F, 0.0F);
        (actionLabel = UI.NewLabel("WatchVideo", Color.WHITE, 0.6F, actionButton.getWidth() * 0.35F,
                actionButton.getHeight() / 2.0F + 5.0F, 8, actionButton.getWidth() * 0.65F, actionButton.getHeight() * 0.9F,
                actionButton)).setAlignment(1);
        actionLabel.getStyle().font.getData().setLineHeight(65.0F);
        actionLabel.setWrap(true);
        (videoIcon = UI.NewImage(LoaderGDX.GetTexture("icon_video_gp"), actionButton))
                .setPosition(actionButton.getWidth() * 0.07F, actionButton.getHeight() / 2.0F, 8);
        actionButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(GameHud.this.actionButton, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameHud.this.handleActionClick();
            }
        });
        actionButton.setVisible(false);
    }

    /**
     * The touch area is 15% of the width by 20% of the height, with its bottom-right corner (align
     * 20) at the HUD's lower-right. The image and button ignore touches, so the whole area acts as
     * the hit zone.
     */
    public final void buildDownButton() {
        downArea = new GGroup();
        controlsRoot.addActor(downArea);
        downArea.setSize(getWidth() * 0.15F, getHeight() * 0.2F);
        downArea.setPosition(getWidth(), 0.0F, 20);
        downArea.setOrigin(1);
        downButton = new GGroup();
        downArea.addActor(downButton);
        Actor buttonImage = UI.NewImage(LoaderGDX.getRegion("bt_down_gp"), 0.0F, 0.0F, 4, downButton);
        buttonImage.setSize(buttonImage.getWidth() * uiScale, buttonImage.getHeight() * uiScale);
        buttonImage.setTouchable(Touchable.disabled);
        buttonImage.setOrigin(1);
        downButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0.0F, 0.0F);
        downButton.setOrigin(1);
        downButton.setPosition(downArea.getWidth() / 2.0F, downArea.getHeight() * 0.1F, 4);
        downButton.setTouchable(Touchable.disabled);
        downArea.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameHud.this.notifyControl(7);
                float scale = GameHud.this.buttonScale;
                GAction.ScaleTo(GameHud.this.downButton, scale + 0.2F, scale + 0.2F, 0.05F, Interpolation.linear, null);
                // DOWN stays held until touchUp on the same area releases it.
                GameHud.this.controller.setKeyPressed("DOWN", true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float scale = GameHud.this.buttonScale;
                GAction.ScaleTo(GameHud.this.downButton, scale, scale, 0.05F, Interpolation.linear, null);
                GameHud.this.controller.setKeyPressed("DOWN", false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Must be built after buildUpButton. The area's bottom-right corner is placed at upArea's left
     * edge, 5 units above the bottom, so the fire pad sits directly left of the jump pad.
     */
    public final void buildFireButton() {
        fireArea = new GGroup();
        controlsRoot.addActor(fireArea);
        fireArea.setSize(getWidth() * 0.15F, getHeight() * 0.3F);
        fireArea.setPosition(upArea.getX(), 5.0F, 20);
        fireArea.setOrigin(1);
        fireButton = new GGroup();
        fireArea.addActor(fireButton);
        Actor buttonImage = UI.NewImage(LoaderGDX.getRegion("bt_fire_gp"), 0.0F, 0.0F, 4, fireButton);
        buttonImage.setSize(buttonImage.getWidth() * uiScale, buttonImage.getHeight() * uiScale);
        buttonImage.setTouchable(Touchable.disabled);
        buttonImage.setOrigin(1);
        fireButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        (bombIcon = UI.NewImage(LoaderGDX.getRegion("icon_fire_bomb"), fireButton))
                .setPosition(fireButton.getWidth() / 2.0F, fireButton.getHeight() / 2.0F, 1);
        buttonImage.setPosition(0.0F, 0.0F);
        fireButton.setOrigin(1);
        fireButton.setPosition(fireArea.getWidth() / 2.0F, fireArea.getHeight() * 0.08F, 4);
        fireButton.setTouchable(Touchable.disabled);
        fireArea.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // notifyControl runs on every touch, but the button animates and fires only while
                // controls are enabled.
                GameHud.this.notifyControl(5);
                if (GameHud.this.isControlsEnabled()) {
                    float scale = GameHud.this.buttonScale;
                    GAction.ScaleTo(GameHud.this.fireButton, scale + 0.2F, scale + 0.2F, 0.05F, Interpolation.linear, null);
                    GameHud.this.fire();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameHud.this.controller.setKeyPressed("SPACE", false);
                float scale = GameHud.this.buttonScale;
                GAction.ScaleTo(GameHud.this.fireButton, scale, scale, 0.05F, Interpolation.linear, null);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The count badge is 20% of the button's size, with its bottom-right corner at the
        // button's right edge, 20% of the way up.
        bombCountGroup = new GGroup();
        fireButton.addActor(bombCountGroup);
        bombCountGroup.setSize(fireButton.getWidth() * 0.2F, fireButton.getHeight() * 0.2F);
        bombCountGroup.setPosition(fireButton.getWidth(), fireButton.getHeight() * 0.2F, 20);
        bombCountLabel = UI.NewLabel("10", Color.WHITE, 0.8F, bombCountGroup.getWidth() / 2.0F, bombCountGroup.getHeight() / 2.0F, 1,
                bombCountGroup);
        fireCountLabel = bombCountLabel;
        bombCountGroup.setOrigin(1);
    }

    /**
     * Built inside moveGroup at the lower-left, 0.20 of the width by 0.4 of the height once
     * buildControls has set the ratio. The button is anchored bottom-centre at 8% of the area's
     * height.
     */
    public final void buildLeftButton() {
        leftArea = new GGroup();
        moveGroup.addActor(leftArea);
        leftArea.setSize(getWidth() * (moveAreaRatio + 0.05F), getHeight() * 0.4F);
        leftArea.setPosition(0.0F, 0.0F);
        leftButton = new GGroup();
        leftArea.addActor(leftButton);
        Actor buttonImage = UI.NewImage(LoaderGDX.getRegion("bt_left_gp"), 0.0F, 0.0F, 4, leftButton);
        buttonImage.setSize(buttonImage.getWidth() * uiScale, buttonImage.getHeight() * uiScale);
        buttonImage.setTouchable(Touchable.disabled);
        buttonImage.setOrigin(1);
        leftButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0.0F, 0.0F);
        leftButton.setOrigin(1);
        leftButton.setTouchable(Touchable.disabled);
        leftButton.setPosition(leftArea.getWidth() / 2.0F, leftArea.getHeight() * 0.08F, 4);
        leftArea.setOrigin(1);
        // enter and exit press and release left when the pointer slides in or out without a touch
        // held on this pad. touchDown marks the touch, touchDragged can move the held direction to
        // the right pad, and touchUp clears the touch and both directions.
        leftArea.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (GameHud.this.leftTouching) {
                    return;
                }
                GameHud.this.leftHovering = true;
                GameHud.this.setLeftPressed(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (GameHud.this.leftTouching) {
                    return;
                }
                GameHud.this.leftHovering = false;
                GameHud.this.setLeftPressed(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameHud.this.notifyControl(1);
                GameHud.this.leftHovering = false;
                GameHud.this.leftTouching = true;
                GameHud.this.setLeftPressed(true, false);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                GameHud.this.onLeftDragged(new Vector2(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameHud.this.leftTouching = false;
                GameHud.this.setLeftPressed(false, true);
            }
        });
    }

    /**
     * Placed by its lower-left corner at 1% of the width and 85% of the height, and hidden until
     * setControlsVisible shows it.
     */
    public final void buildPauseButton() {
        pauseButton = new GGroup();
        controlsRoot.addActor(pauseButton);
        pauseButtonBg = UI.NewImage(LoaderGDX.getRegion("bt_green_gp"), pauseButton);
        pauseButton.setSize(pauseButtonBg.getWidth(), pauseButtonBg.getHeight());
        pauseIcon = UI.NewImage(LoaderGDX.getRegion("icon_pause_gp"), pauseButton);
        pauseButton.setPosition(getWidth() * 0.01F, getHeight() * 0.85F);
        pauseButton.setOrigin(1);
        pauseButtonBg.setPosition(0.0F, 0.0F);
        pauseButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The animation and the achievement apply only while the game runs; the pause
                // itself is requested on touchUp, where requestPause applies its own checks.
                if (GameManager.instance.isGameRunning()) {
                    GameManager.instance.setAchievementUnlocked(true, "sf_pause");
                    GDX.ScaleSmooth(GameHud.this.pauseButton, 1.0F, 1.0F, 0.05F);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameHud.this.requestPause();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        pauseButton.setVisible(false);
    }

    /**
     * Must follow buildLeftButton, because it starts at the left pad's right edge. At 1280 wide
     * the two pads span 256 and then 345.6 units with no gap, which onLeftDragged and
     * onRightDragged rely on.
     */
    public final void buildRightButton() {
        rightArea = new GGroup();
        moveGroup.addActor(rightArea);
        rightArea.setSize(getWidth() * (moveAreaRatio + 0.12F), getHeight() * 0.4F);
        rightArea.setPosition(leftArea.getWidth(), 0.0F);
        rightButton = new GGroup();
        rightArea.addActor(rightButton);
        Actor buttonImage = UI.NewImage(LoaderGDX.getRegion("bt_right_gp"), 0.0F, 0.0F, 4, rightButton);
        buttonImage.setSize(buttonImage.getWidth() * uiScale, buttonImage.getHeight() * uiScale);
        buttonImage.setTouchable(Touchable.disabled);
        buttonImage.setOrigin(1);
        rightButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0.0F, 0.0F);
        rightButton.setOrigin(1);
        // Placed by its lower-left corner at 10% of the area's width, unlike the other pads, which
        // are anchored bottom-centre.
        rightButton.setPosition(rightArea.getWidth() * 0.1F, rightArea.getHeight() * 0.08F);
        rightButton.setTouchable(Touchable.disabled);
        rightArea.setOrigin(1);
        rightArea.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (GameHud.this.rightTouching) {
                    return;
                }
                GameHud.this.rightHovering = true;
                GameHud.this.setRightPressed(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (GameHud.this.rightTouching) {
                    return;
                }
                GameHud.this.rightHovering = false;
                GameHud.this.setRightPressed(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameHud.this.notifyControl(1);
                GameHud.this.rightHovering = false;
                GameHud.this.rightTouching = true;
                GameHud.this.setRightPressed(true, false);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                GameHud.this.onRightDragged(new Vector2(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameHud.this.rightTouching = false;
                GameHud.this.setRightPressed(false, true);
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * 15% of the width by 60% of the height, with its bottom-right corner at the HUD's
     * lower-right. It overlaps the down pad's spot until setDownButtonVisible lifts it above that
     * pad.
     */
    public final void buildUpButton() {
        upArea = new GGroup();
        controlsRoot.addActor(upArea);
        upArea.setOrigin(1);
        upArea.setSize(getWidth() * 0.15F, getHeight() * 0.6F);
        upArea.setPosition(getWidth(), getHeight() * 0.0F, 20);
        upArea.setOrigin(1);
        upButton = new GGroup();
        upArea.addActor(upButton);
        Actor buttonImage = UI.NewImage(LoaderGDX.getRegion("bt_up_gp"), 0.0F, 0.0F, 4, upButton);
        buttonImage.setSize(buttonImage.getWidth() * uiScale, buttonImage.getHeight() * uiScale);
        buttonImage.setTouchable(Touchable.disabled);
        buttonImage.setOrigin(1);
        upButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0.0F, 0.0F);
        upButton.setOrigin(1);
        upButton.setPosition(upArea.getWidth() / 2.0F, upArea.getHeight() * 0.1F, 4);
        upButton.setTouchable(Touchable.disabled);
        upArea.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Three control notifications go out, in this order, before UP is pressed.
                GameHud.this.notifyControl(4);
                GameHud.this.notifyControl(3);
                GameHud.this.notifyControl(2);
                float scale = GameHud.this.buttonScale;
                GAction.ScaleTo(GameHud.this.upButton, scale + 0.2F, scale + 0.2F, 0.05F, Interpolation.linear, null);
                GameHud.this.controller.setKeyPressed("UP", true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float scale = GameHud.this.buttonScale;
                GAction.ScaleTo(GameHud.this.upButton, scale, scale, 0.05F, Interpolation.linear, null);
                GameHud.this.controller.setKeyPressed("UP", false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * A top-aligned table 45% of the width and 50 high is pinned by its top-centre (align 2) at
     * 95% of the height. Level, score and time groups each use the same background stretched to
     * 1.4 times its width, with an icon on the left edge and a centred label.
     */
    public void buildTopBar() {
        (topBar = new Table()).top();
        topBar.setSize(getWidth() * 0.45F, 50.0F);
        topBar.setPosition(getWidth() * 0.5F, getHeight() * 0.95F, 2);
        timeGroup = new GGroup();
        Actor timeBg = UI.NewImage(LoaderGDX.getRegion("gp_popup_coin"), timeGroup);
        timeBg.setSize(timeBg.getWidth() * 1.4F, timeBg.getHeight());
        timeGroup.setSize(timeBg.getWidth(), timeBg.getHeight());
        timeBg.setPosition(0.0F, 0.0F);
        UI.NewImage(LoaderGDX.getRegion("gp_icon_time"), 0.0F, timeGroup.getHeight() / 2.0F, 1, timeGroup);
        timeGroup.setOrigin(1);
        Color textColor = Color.WHITE;
        timeLabel = UI.NewLabel("SSS", textColor, 0.7F, timeGroup.getWidth() / 2.0F, timeGroup.getHeight() / 2.0F, 1, timeGroup);
        levelGroup = new GGroup();
        Actor levelBg = UI.NewImage(LoaderGDX.getRegion("gp_popup_coin"), levelGroup);
        levelBg.setSize(levelBg.getWidth() * 1.4F, levelBg.getHeight());
        levelGroup.setSize(levelBg.getWidth(), levelBg.getHeight());
        levelBg.setPosition(0.0F, 0.0F);
        UI.NewImage(LoaderGDX.getRegion("gp_icon_lv"), 0.0F, levelGroup.getHeight() / 2.0F, 1, levelGroup);
        levelLabel = UI.NewLabel("1", textColor, 0.7F, levelGroup.getWidth() / 2.0F, levelGroup.getHeight() / 2.0F, 1, levelGroup);
        scoreGroup = new GGroup();
        Actor scoreBg = UI.NewImage(LoaderGDX.getRegion("gp_popup_coin"), scoreGroup);
        scoreBg.setSize(scoreBg.getWidth() * 1.4F, scoreBg.getHeight());
        scoreGroup.setSize(scoreBg.getWidth(), scoreBg.getHeight());
        scoreBg.setPosition(0.0F, 0.0F);
        UI.NewImage(LoaderGDX.getRegion("gp_icon_score"), 0.0F, levelGroup.getHeight() / 2.0F, 1, scoreGroup);
        scoreLabel = UI.NewLabel("" + GDX.coolNumberFormat(0L), textColor, 0.7F, scoreGroup.getWidth() / 2.0F,
                scoreGroup.getHeight() / 2.0F, 1, scoreGroup);
        // expand gives each of the three cells an equal share of the table's width.
        topBar.add(levelGroup).expand();
        topBar.add(scoreGroup).expand();
        topBar.add(timeGroup).expand();
        controlsRoot.addActor(topBar);
        // Laying out now fixes the groups' positions, which attachLabel later converts to stage
        // coordinates.
        topBar.layout();
        healthGroup = new GGroup();
        controlsRoot.addActor(healthGroup);
        healthGroup.setSize(150.0F, 50.0F);
        healthGroup.setPosition(getWidth() * 0.1F, getHeight() * 0.9F);
        coinGroup = new GGroup();
        controlsRoot.addActor(coinGroup);
        coinGroup.setSize(150.0F, 35.0F);
        // The coin group's top-left corner (align 10) sits at the health group's horizontal
        // middle, directly below it.
        coinGroup.setPosition(healthGroup.getX() + healthGroup.getWidth() * 0.5F, healthGroup.getY() - coinGroup.getHeight(), 10);
        Actor coinImage = UI.NewImage(LoaderGDX.getRegion("item_coin_small"), coinGroup);
        coinImage.setPosition(0.0F, coinGroup.getHeight() / 2.0F, 8);
        coinImage.setOrigin(16);
        (coinLabel = UI.NewLabel("" + GDX.coolNumberFormat(0L), Color.GOLD, 0.7F, getWidth() / 2.0F, getHeight() / 2.0F, 1,
                coinGroup)).setHeight(coinGroup.getHeight());
        coinLabel.setPosition(coinImage.getWidth(), 5.0F, 12);
        coinLabel.setAlignment(8);
        starsGroup = new GGroup();
        controlsRoot.addActor(starsGroup);
        starsGroup.setSize(200.0F, 50.0F);
        // The stars start past the table's right edge, by 5% of the table's width.
        starsGroup.setPosition(topBar.getX() + topBar.getWidth() * 1.05F, getHeight() * 0.92F);
        // Exactly three icons are made, matching the cap checked in addStars.
        for (int i = 0; i < 3; i++) {
            StarIcon star = new StarIcon(i, starsGroup.getHeight() / 2.0F, starsGroup);
            starIcons.add(star);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The popup starts at scale 0; showCoinLoss treats a zero x-scale as idle and returns early
     * otherwise.
     */
    public void buildCoinLossPopup() {
        addActor(coinLossPopup = new GGroup());
        Actor coinImage = UI.NewImage(LoaderGDX.getRegion("coin_rotate_0"), coinLossPopup.getWidth(),
                coinLossPopup.getHeight() / 2.0F, 8, coinLossPopup);
        coinLossPopup.setSize(coinImage.getWidth(), coinImage.getHeight());
        coinImage.setPosition(0.0F, 0.0F);
        UI.NewLabel("-10", Color.WHITE, 1.0F, 0.0F, coinLossPopup.getHeight() / 2.0F, 16, coinLossPopup);
        coinLossPopup.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        coinLossPopup.setOrigin(1);
        coinLossPopup.setScale(0.0F);
        coinLossPopup.setVisible(false);
    }

    @Override
    public void onResume() {
        onStart();
    }

    public void buildHeartLossPopup() {
        (plusLabel = UI.NewLabel("+", Color.GREEN, 1.6F, getWidth() / 2.0F, getHeight() / 2.0F, 1, this)).setVisible(false);
        heartLossPopup = new GGroup();
        controlsRoot.addActor(heartLossPopup);
        heartLossPopup.setSize(50.0F, 50.0F);
        heartLossPopup.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        Actor heartImage = UI.NewImage(LoaderGDX.getRegion("heart_show"), heartLossPopup.getWidth(),
                heartLossPopup.getHeight() / 2.0F, 1, heartLossPopup);
        // The heart image is shrunk to 70%, and the popup is resized to match before being centred
        // again.
        heartImage.setSize(heartImage.getWidth() * 0.7F, heartImage.getHeight() * 0.7F);
        heartLossPopup.setSize(heartImage.getWidth(), heartImage.getHeight());
        heartLossPopup.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        heartImage.setPosition(0.0F, 0.0F);
        UI.NewLabel("-", Color.WHITE, 1.0F, 0.0F, heartLossPopup.getHeight() * 0.5F, 16, heartLossPopup.getWidth(),
                heartLossPopup.getHeight(), heartLossPopup).setAlignment(1);
        heartLossPopup.setOrigin(1);
        heartLossPopup.setVisible(false);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void setCoins(int coins) {
        super.setCoins(coins);
        // The label always shows the count prefixed with x, formatted by GDX.coolNumberFormat.
        coinLabel.setText("x" + GDX.coolNumberFormat(coins));
    }

    /**
     * buildPauseButton and the pad builders run in this order because each pad reads sizes or
     * positions from one built earlier. On iPad every pad button is scaled by 1.5; otherwise the
     * scale stays at 1.
     */
    public void buildControls() {
        boolean ipad = GDX.isIpad();
        moveAreaRatio = 0.15F;
        buttonScale = ipad ? 1.5F : 1.0F;
        moveGroup = new GGroup();
        controlsRoot.addActor(moveGroup);
        buildPauseButton();
        buildLeftButton();
        buildRightButton();
        buildUpButton();
        buildFireButton();
        buildDownButton();
        if (ipad) {
            leftButton.setScale(buttonScale);
            rightButton.setScale(buttonScale);
            upButton.setScale(buttonScale);
            fireButton.setScale(buttonScale);
            downButton.setScale(buttonScale);
        }
        // %03d pads to three digits, for example 45 becomes 045; 300 is the starting display.
        timeLabel.setText(String.format("%03d", 300));
    }

    /**
     * The tutorial popup is created once on the level's layer 1 and reused on later calls.
     */
    public void showTutorial(GameScreen level) {
        if (tutorialController == null) {
            tutorialController = new GiftVideoPopup(level.getLayer(1));
        }
        tutorialController.show();
    }

    /**
     * Only the first call creates hearts; later calls are ignored while any hearts exist. Each
     * heart is centred vertically in healthGroup.
     */
    public void createLifeHearts(int count, float value) {
        if (lifeHearts.size() > 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            LifeHeart heart = new LifeHeart(value, i, healthGroup.getHeight() / 2.0F, healthGroup);
            lifeHearts.add(heart);
        }
    }

    public void notifyControl(int control) {
        GameManager.instance.onControlPressed(control);
    }

    /**
     * initBase must run before buildHud, and the overlays are initialised only after the HUD's
     * widgets exist.
     */
    @Override
    public void init() {
        initBase();
        buildHud();
        pauseOverlay.init();
        resultOverlay.init();
    }

    public GGroup getControlsRoot() {
        return controlsRoot;
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    public boolean isInputBlocked() {
        return inputBlocked;
    }

    public void hideTutorial() {
        GiftVideoPopup tutorial = tutorialController;
        if (tutorial != null) {
            tutorial.hide();
        }
    }

    /**
     * The map atlas index is one above the level id, so level id 0 unloads texture_game_map_1.
     */
    @Override
    public void unloadAssets() {
        GNode.Kind atlas = GNode.Kind.atlas;
        LoaderGDX.unLoad(atlas, "screen_gameplay");
        LoaderGDX.unLoad(atlas, "screen_pause");
        LoaderGDX.unLoad(atlas, "texture_game");
        LoaderGDX.unLoad(atlas, "texture_game_map_" + (GameManager.instance.getLevelId() + 1));
    }

    /**
     * Adding is skipped once the count is 3 or more, but a single add can pass it. Example: at 2
     * stars, adding 2 gives 4, and setStars then lights all three icons.
     */
    public void addStars(int amount) {
        int count = this.starCount;
        if (count < 3) {
            this.starCount = count + amount;
        }
        setStars(this.starCount);
    }

    public void bindKeyboard(TutorialController controls) {
        controls.bind(this, leftArea, rightArea, upArea, downArea, fireArea, bombCountLabel, moveGroup);
    }

    public void setTutorialCallbacks(Runnable first, Runnable second, Runnable third) {
        GiftVideoPopup tutorial = tutorialController;
        if (tutorial != null) {
            tutorial.setCallbacks(first, second, third);
        }
    }

    /**
     * Showing the down pad lifts upArea so its bottom sits on top of the down pad at the right
     * edge. Hiding it drops upArea back to the bottom. The up button is re-anchored bottom-centre
     * in both cases.
     */
    public void setDownButtonVisible(boolean visible) {
        if (visible && (!downArea.isVisible() || downArea.getY() != downArea.getHeight())) {
            downArea.setVisible(true);
            downArea.setTouchable(Touchable.enabled);
            upArea.setPosition(getWidth(), downArea.getHeight(), 20);
            upButton.setPosition(upArea.getWidth() / 2.0F, upArea.getHeight() * 0.1F, 4);
        } else if (downArea.isVisible() && !visible) {
            downArea.setVisible(false);
            downArea.setTouchable(Touchable.disabled);
            upArea.setPosition(getWidth(), getHeight() * 0.0F, 20);
            upButton.setPosition(upArea.getWidth() / 2.0F, upArea.getHeight() * 0.1F, 4);
        }
    }

    /**
     * Only showing acts: all controls and their root are hidden and the blocker is raised. Passing
     * false leaves the HUD as it is.
     */
    public void showCutscene(boolean show) {
        if (show) {
            setControlsVisible(false, false, false);
            setBlockerVisible(true);
        }
    }

    /**
     * The new region is drawn at twice its pixel size and re-centred on the fire button with a
     * centre origin.
     */
    public void setBombIcon(String regionName) {
        TextureRegion region = LoaderGDX.getRegion(regionName);
        bombIcon.setDrawable(new TextureRegionDrawable(region));
        bombIcon.setSize(region.getRegionWidth() * 2, region.getRegionHeight() * 2);
        bombIcon.setPosition(fireButton.getWidth() / 2.0F, fireButton.getHeight() / 2.0F, 1);
        bombIcon.setOrigin(1);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * position is a fraction of the stage size. Example: (0.5, 0.25) on a 1280×720 stage puts the
     * button's bottom-centre (align 4) at (640, 180). Removing and re-adding makes it the last
     * child, so it draws on top.
     */
    public void showUseButton(boolean show, Vector2 position, Runnable onUse) {
        if (show) {
            useButton.remove();
            addActor(useButton);
            Vector2 stagePos = new Vector2(getStage().getWidth() * position.x, getStage().getHeight() * position.y);
            useButton.setPosition(stagePos.x, stagePos.y, 4);
        }
        useButton.setVisible(show);
        useCallback = onUse;
    }

    /**
     * With mode 1, the button stays hidden unless a rewarded ad is ready. Mode 1 shows the blue
     * background, video icon and watch-video text. Mode 2 shows the green background and centred
     * equip text. Placement is by stage fraction, as in showUseButton.
     */
    public void showActionButton(boolean show, int mode, Vector2 position, Runnable onClick, Runnable onSuccess,
                                 Runnable onFail) {
        actionMode = -1;
        if (show && mode == 1 && !AdsController.iAds.isRewardedReady()) {
            show = false;
        }
        if (show && mode > 0) {
            actionGreenBg.setVisible(false);
            actionBlueBg.setVisible(false);
            videoIcon.setVisible(false);
            actionMode = mode;
            actionLabel.setPosition(actionButton.getWidth() * 0.35F, actionButton.getHeight() / 2.0F + 5.0F, 8);
            if (actionMode == 1) {
                videoIcon.setVisible(true);
                actionBlueBg.setVisible(true);
                actionLabel.setText("" + Language.instance.GetLang("WatchVideo"));
            }
            if (actionMode == 2) {
                actionGreenBg.setVisible(true);
                actionLabel.setText("" + Language.instance.GetLang("Equip"));
                actionLabel.setPosition(actionButton.getWidth() * 0.5F, actionButton.getHeight() / 2.0F + 5.0F, 1);
            }
            // Re-adding moves the button to the end of the child list, so it draws above other HUD
            // widgets.
            actionButton.remove();
            addActor(actionButton);
            Vector2 stagePos = new Vector2(getStage().getWidth() * position.x, getStage().getHeight() * position.y);
            actionButton.setPosition(stagePos.x, stagePos.y, 4);
        }
        // The callbacks are replaced even when hiding, so a hide call with nulls drops any pending
        // callbacks.
        actionButton.setVisible(show);
        actionCallback = onClick;
        actionSuccessCallback = onSuccess;
        actionFailCallback = onFail;
    }

    public void setBlockerVisible(boolean visible) {
        if (visible) {
            // Re-adding makes the blocker the last child, so it draws above the HUD's other
            // widgets.
            addActor(blockerGroup);
        }
        blockerGroup.setVisible(visible);
    }

    /**
     * The heart popup is centred and scaled up over 0.4 s. At 0.5 s it starts a 2.5 s move to 1.1
     * times the HUD height, off the top edge. At 3 s a shrink to zero is started and the popup is
     * hidden.
     */
    public void showHeartLoss() {
        heartLossPopup.setVisible(true);
        heartLossPopup.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        GDX.ScaleSmooth(heartLossPopup, 1.0F, 1.0F, 0.4F);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(GameHud.this.heartLossPopup, GameHud.this.getWidth() / 2.0F, 1.1F * GameHud.this.getHeight(), 1,
                        2.5F, Interpolation.linear, null);
            }
        }, 0.5F);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GDX.ScaleSmooth(GameHud.this.heartLossPopup, 0.0F, 0.0F, 0.2F);
                GameHud.this.heartLossPopup.setVisible(false);
            }
        }, 3.0F);
    }

    /**
     * Releases resources and deactivates the HUD. It ends with controlsEnabled false and every
     * control hidden, then detaches the HUD from its parent.
     */
    public void close() {
        release();
        setActive(false);
        setControlsEnabled(false);
        remove();
    }

    /**
     * The popup is centred and scaled up over 0.4 s. It drifts off the top edge from 0.5 s and
     * shrinks back to zero from 3 s. Calls made while the scale is not zero are ignored, so at
     * most one animation runs at a time.
     */
    public void showCoinLoss() {
        if (coinLossPopup.getScaleX() != 0.0F) {
            return;
        }
        coinLossPopup.setVisible(true);
        coinLossPopup.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        GDX.ScaleSmooth(coinLossPopup, 1.0F, 1.0F, 0.4F);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(GameHud.this.coinLossPopup, GameHud.this.getWidth() / 2.0F, 1.1F * GameHud.this.getHeight(), 1,
                        2.5F, Interpolation.linear, null);
            }
        }, 0.5F);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GDX.ScaleSmooth(GameHud.this.coinLossPopup, 0.0F, 0.0F, 0.2F);
            }
        }, 3.0F);
    }

    /**
     * position is a fraction of the stage size. The new label rises 50 units over 0.5 s, and its
     * completion action clears its actions and removes the label, so each call leaves nothing
     * behind.
     */
    public void showFloatingText(String text, Vector2 position, Color color) {
        Vector2 stagePos = new Vector2(getStage().getWidth() * position.x, getStage().getHeight() * position.y);
        Label label = UI.NewLabel("" + text, color, 0.7F, stagePos.x, stagePos.y, 1, this);
        GAction.MoveTo(label, stagePos.x, stagePos.y + 50.0F, 1, 0.5F, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                label.remove();
                return false;
            }
        });
    }

    public void showTutorialHand(boolean show, Vector2 position) {
        GiftVideoPopup tutorial = tutorialController;
        if (tutorial != null) {
            tutorial.setPanelVisible(show, position);
        }
    }

    /**
     * This mirrors setRightPressed. Pressing clears RIGHT before setting LEFT. A touch release
     * also clears RIGHT, which dragging onto the right pad may have set.
     */
    public final void setLeftPressed(boolean pressed, boolean released) {
        if (pressed) {
            if (!leftPressed) {
                GAction.ScaleTo(leftButton, buttonScale + 0.2F, buttonScale + 0.2F, 0.05F, Interpolation.linear, null);
            }
            leftPressed = true;
            controller.setKeyPressed("RIGHT", false);
            controller.setKeyPressed("LEFT", true);
        } else {
            GAction.ScaleTo(leftButton, buttonScale, buttonScale, 0.05F, Interpolation.linear, null);
            if (released) {
                controller.setKeyPressed("RIGHT", false);
            }
            controller.setKeyPressed("LEFT", false);
            leftPressed = false;
        }
    }

    /**
     * visible covers pause, fire, left, right, up and the bomb count; downVisible covers only the
     * down pad. rootVisible toggles controlsRoot, which holds all of them plus the top bar, so
     * false hides everything inside it.
     */
    public void setControlsVisible(boolean visible, boolean rootVisible, boolean downVisible) {
        controlsRoot.setVisible(rootVisible);
        pauseButton.setVisible(visible);
        fireArea.setVisible(visible);
        leftArea.setVisible(visible);
        rightArea.setVisible(visible);
        upArea.setVisible(visible);
        fireArea.setVisible(visible);
        bombCountLabel.setVisible(visible);
        downArea.setVisible(downVisible);
        pauseButton.setVisible(visible);
    }

    /**
     * Reports whether controls are enabled.
     */
    public boolean isPopupOpen() {
        return isControlsEnabled();
    }

    /**
     * Only stores the flag in locked.
     */
    public void setTutorialMode(boolean tutorialMode) {
        this.locked = tutorialMode;
    }

    public void showPopup(boolean show, Vector2 position, Runnable onUse) {
        showUseButton(show, position, onUse);
    }

    public void showButtonPopup(boolean show, int mode, Vector2 position, Runnable onClick, Runnable onSuccess, Runnable onFail) {
        showActionButton(show, mode, position, onClick, onSuccess, onFail);
    }

    public void setDimVisible(boolean visible) {
        setBlockerVisible(visible);
    }

    /**
     * Subject to the same rule as showCoinLoss: ignored while a previous coin popup has not shrunk
     * back to zero.
     */
    public void animateCoin() {
        showCoinLoss();
    }

    public void setTutorialHighlight(boolean show, Vector2 position) {
        showTutorialHand(show, position);
    }

    public void reset() {
        resetHud();
    }

    public void setBossVisible(boolean show) {
        showBossBar(show);
    }

    public void setBombSlots(float health, boolean animate, boolean effect) {
        setHealth(health, animate, effect);
    }

    public void setDownVisible(boolean visible) {
        setDownButtonVisible(visible);
    }

    public void initTutorial(GameScreen level) {
        showTutorial(level);
    }

    public GGroup getRootGroup() {
        return getControlsRoot();
    }

    public void clearTutorial() {
        hideTutorial();
    }

    public void layoutTo(TutorialController controls) {
        bindKeyboard(controls);
    }

    public void animateHeart() {
        showHeartLoss();
    }

    public void setProgress(int coins) {
        setCoins(coins);
    }

    /**
     * Sets the star count and the lit star icons, not the hearts.
     */
    public void setLives(int starCount) {
        setStars(starCount);
    }

    /**
     * Runs the full close sequence and detaches the HUD.
     */
    public void dismiss() {
        close();
    }

    /**
     * Creates hearts only on the first call.
     */
    public void addBombSlots(int count, float value) {
        createLifeHearts(count, value);
    }

    /** True while the level is paused. */
    public boolean isPaused() {
        // False while the controller has no game screen; otherwise true only in the PAUSE phase.
        return controller.gameScreen != null && controller.gameScreen.phase == app.level2.LevelController.LevelPhase.PAUSE;
    }
}
