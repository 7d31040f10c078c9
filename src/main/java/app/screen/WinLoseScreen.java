/*
 * Drives the end-of-level popup. showResult lays out either the win panel (score, up to three
 * stars, an x2 coin offer) or the lose panel (a five-second countdown with ad and coin revive
 * buttons). playWinAnimation then bounces the panel and chains the rest of the sequence through
 * action callbacks and libGDX Timer tasks. The per-frame act method runs the countdown, applies
 * dimmer taps that take a second off it, and spawns random fireworks while fireworksActive is set.
 * Ad and coin requests go to GameManager with private handlers such as onReviveGranted,
 * onResetRound and onDoubleMoneyWon passed as callbacks. build must run before anything else
 * because it creates every actor the other methods touch, and hideAll shrinks the panel, resets
 * the stars and detaches the popup.
 */
package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;
import app.audio.AudioManager;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import game.GameManager;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

import layout.UiScale;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import settings.GameSettings;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * WinLoseScreen
 * =================
 * Shown after a level ends. Reused for:
 * - MODE_WIN (1)
 * - MODE_LOSE (2).
 */
public class WinLoseScreen extends PopupBase {

    /**
     * Assigned in the constructor, so each newly built popup replaces the previous one as the
     * static handle.
     */
    public static WinLoseScreen instance;

    // Values of the mode passed to showResult.
    public static final int MODE_WIN = 1;
    public static final int MODE_LOSE = 2;

    // One star of the three-star rating.
    public class StarRating extends GGroup {
        // Star visuals.
        public Image filledStar;
        /**
         * The empty outline stays visible under the filled star until the fill scale animation
         * completes; setFilled(false, ...) shows it again.
         */
        public Image emptyStar;

        // Group constructor with scale and placement.
        public StarRating(float posX, float posY, float scale, GGroup root) {
            // Transform is enabled so the group's own rotation (buildLayout tilts star1 and star3
            // by plus and minus 20 degrees) and scale apply to its children.
            setTransform(true);
            root.addActor(this);

            emptyStar = UI.NewImage(LoaderGDX.GetTexture("star_empty_wl"), this);
            // The group takes the scaled texture size, so with scale 2 a 60 by 58 texture gives a
            // 120 by 116 star.
            emptyStar.setSize(emptyStar.getWidth() * scale, emptyStar.getHeight() * scale);
            setSize(emptyStar.getWidth(), emptyStar.getHeight());
            // Alignment 1 is libGDX Align.center, so posX and posY give the star's center inside
            // the parent, and setOrigin(1) makes rotation and scaling pivot there too.
            setPosition(posX, posY, 1);
            setOrigin(1);
            emptyStar.setPosition(getWidth() / 2, 0, 4);

            // The empty star ends at the group's bottom-left corner, and since the group was sized
            // to it, it fills the group exactly.
            emptyStar.setPosition(0, 0);

            // The filled star copies the empty star's final size and gets a center origin, so the
            // shrink from scale 7 in setFilled lands it on top of the outline.
            filledStar = UI.NewImage(LoaderGDX.GetTexture("star_wl"), this);
            filledStar.setSize(emptyStar.getWidth(), emptyStar.getHeight());
            filledStar.setPosition(getWidth() / 2, 0, 4);
            filledStar.setOrigin(1);

            // Start in “empty” state.
            filledStar.setVisible(false);
            filledStar.setVisible(false);
            // Besides hiding the filled star, setFilled(false, 0) primes the scale of 7 and zero
            // alpha that the fill animation starts from.
            setFilled(false, 0);
        }

        /**
         * Plays the sound and the tiny particle effect when a star is awarded.
         */
        public void playStarEffect(int suffix) {
            // suffix is the one-based star index from setFilled, so the three stars build the keys
            // sf_starpoint_1 to sf_starpoint_3.
            GameManager.instance.setAchievementUnlocked(true, "sf_starpoint_" + suffix);

            // Placed at half the star's width and height in the star's own coordinates, so the
            // burst appears at the star's center.
            new Particle("sf_star_1").parent(this)
                    .pos(getWidth() / 2.0f, getHeight() / 2.0f).start();
        }

        /**
         * Switch between filled and empty visuals.
         */
        public void setFilled(boolean filled, final int i) {
            // i is the star's index in the row and sets both the delay and the effect suffix:
            // stars 0, 1 and 2 start filling at 0, 0.7 and 1.4 seconds. The filled image becomes
            // visible at once but still has alpha 0 and scale 7 from the empty state, so nothing
            // shows until the task runs.
            if (filled) {
                filledStar.setVisible(true);

                // Stagger fill animations so multiple stars “pop” one‑by‑one.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // Shrinks from the primed scale of 7 to 1 in 0.3 seconds while fading in
                        // over 0.5 seconds; the empty outline is hidden only from the completion
                        // action, so it fills the gap until the filled star lands.
                        GAction.ScaleTo(filledStar, 1, 1, 0.3f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float deltaTime) {
                                emptyStar.setVisible(false);
                                return true;
                            }
                        });
                        GAction.FadeIn(filledStar, 0.5f);
                        // Passing i + 1 makes the effect key one-based.
                        playStarEffect(i + 1);
                    }
                }, i * 0.7f);
            } else {
                // Primes the next fill: scale 7 with alpha 0 is the starting point the scheduled
                // animation shrinks and fades from.
                filledStar.setScale(7);
                filledStar.setColor(1, 1, 1, 0);
                filledStar.setVisible(false);
                emptyStar.setVisible(true);
            }
        }
    }

    // Groups.
    public GGroup winPanel;
    /**
     * winPanel and losePanel both fill panel and are swapped by showResult, while scoreGroup,
     * buttonsGroup and the two revive groups sit directly on panel and serve both modes.
     */
    public GGroup losePanel;
    public GGroup panel;
    /**
     * hideAll parks this with its bottom on winPanel's top edge, and playWinAnimation slides its
     * center to 1.05 of the panel height.
     */
    public GGroup winBanner;
    public GGroup replayButton;
    public GGroup homeButton;
    public GGroup playGroup;
    public GGroup buttonsGroup;
    public GGroup loseBanner;
    /**
     * Stays hidden until the banner slide in playWinAnimation finishes; hideAll hides it again.
     */
    public GGroup starsGroup;
    /**
     * The x2 button on the win panel; it is revealed only when AdsController.adProvider reports an
     * ad available, and releasing it runs showDoubleMoneyAd.
     */
    public GGroup doubleMoneyGroup;
    public GGroup scoreGroup;
    /**
     * Holds coinGainLabel; it rests at scale 0, and showCoinGain scales it up and back down.
     */
    public GGroup fireworkGroup;
    public GGroup coinGroup;
    /**
     * reviveGroup offers the ad revive and reviveCoinGroup the coin revive; both respond only
     * while the countdown runs with time left.
     */
    public GGroup reviveGroup;
    public GGroup reviveCoinGroup;
    /**
     * Full-screen x2 modal built by buildDoubleRewardPopup; doubleRewardPanel is its card and
     * watchButtonGroup its pulsing Watch button.
     */
    public GGroup doubleRewardPopup;
    public GGroup doubleRewardPanel;
    public GGroup watchButtonGroup;

    // Backdrop & text etc.
    public Image dimmer;

    // Texts.
    public Label victoryLabel;
    public Label coinGainLabel;
    public Label scoreValueLabel;
    public Label bestValueLabel;
    public Label myScoreLabel;
    public Label bestScoreLabel;
    public Label stageLabel;
    /**
     * Shows the whole seconds left, truncated, so 4.7 seconds reads 4; it is blanked when time
     * runs out.
     */
    public Label countdownLabel;
    public Label loseLabel;
    public Label doubleMoneyLabel;
    public Label reviveLabel;
    public Label reviveCostLabel;
    public Label doubleRewardLabel;
    /**
     * Filled with GameManager.getEnergy() each time the x2 modal opens.
     */
    public Label coinCountLabel;
    public Label watchLabel;
    public Label skipLabel;

    // Background image of the ad revive button.
    public Image reviveBase;

    // Looping coin particle.
    public Particle coinParticle;

    // Play button graphic and its original Y.
    public Image playButtonImage;
    /**
     * Base image of the coin revive button; updateReviveCoinButton applies the icon style to it.
     */
    public Image reviveCoinButton;

    // Star visuals in a group (3 stars).
    public ArrayList<StarRating> stars = new ArrayList<>();

    /**
     * State
     */

    // Countdown for the “continue?” (lose) phase (in seconds).
    public float countdown = 0f;
    /**
     * countingDown gates the decrement in act, the dimmer tap and both revive buttons; countdown
     * only moves while it is true.
     */
    public boolean countingDown; // Is the countdown currently active?

    // 0 none, 1 win, 2 lose.
    public int mode;
    /**
     * Stored by showResult and printed in the stage label once the countdown expires.
     */
    public int stage;
    // 0..3.
    public int starCount = 0;
    /**
     * Last whole second for which a tick was signalled. Starting from 5, the first frame below 5.0
     * makes (int) countdown 4, which equals lastSecond - 1, so the tick fires and lastSecond
     * becomes 4.
     */
    public int lastSecond;
    /**
     * Set by a dimmer tap and consumed on the next act, where it takes one second off a running
     * countdown.
     */
    public boolean tickPending = false;
    // When true, the screen spawns random fireworks.
    public boolean fireworksActive = false;
    // Delay until the next random firework (in seconds).
    public float fireworkTimer = 0.5f;
    // Whether the player already revived this cycle.
    public boolean revived = false;
    /**
     * Bottom Y of playGroup, captured in buildLayout before its scale is set.
     */
    public float playY = 0f;

    /**
     * Constructor
     */
    public WinLoseScreen(GGroup parent, float x, float y) {
        super(parent, x, y);
        instance = this;
        setBaseAlpha(0.8f);
    }

    /**
     * Layout / State Helpers
     */

    public boolean isRevived() {
        return revived;
    }

    public void setRevived(boolean revived2) {
        // Read by updateReviveCoinButton, which hides the coin revive button while this is true.
        revived = revived2;
    }

    // Revive granted: close the popup and reset the countdown.
    private void onReviveGranted() {
        // Success callback handed to GameManager.reviveWithCoins. Input is disabled and hideAll
        // starts the shrink-out; the revived flag then keeps the coin button hidden on the next
        // lose screen.
        UiScale.disableInput();
        setRevived(true);
        hideAll();
        GameManager.instance.setAchievementUnlocked(true, "afx_revive");
        // Reset the countdown to 5s.
        countdown = 5f;
        // Stopping the countdown keeps act out of the time's-up branch while the popup shrinks;
        // countdown is back to the full five seconds.
        countingDown = false;
    }

    // Resets the countdown and closes the popup.
    private void onResetRound() {
        // Passed to reviveWithAd as its first callback; it stops the countdown and hides the popup
        // through resetRound.
        resetRound();
    }

    // Restart the countdown and show the replay button again.
    private void resumeCountdown() {
        // Passed to reviveWithAd as its second callback. The countdown resumes from whatever time
        // is left, since showReviveAd never changes countdown, and the replay button is laid out
        // again.
        countingDown = true;
        showResetAd();
    }

    // Player won the doubled reward.
    private void onDoubleMoneyWon() {
        // Show a little “+N” toast then the end buttons.
        showCoinGain(GameManager.instance.getEnergy());
        // The amount shown and later credited is GameManager.getEnergy(), read when this callback
        // runs; it is the same source as the x2 button's label. The end buttons are revealed
        // afterwards.
        showEndButtons();
    }

    // Player skipped ad.
    private void onDoubleMoneyCanceled() {
        // Skipping still reveals the play button, provided the modal's close callback has made
        // buttonsGroup visible.
        showEndButtons();
    }

    // Places an actor at the given anchor.
    public static void layoutAt(Actor actor, Vector2 anchor) {
        // Every delayed reveal ends here; UiScale.layoutActor places the actor at the given
        // anchor.
        UiScale.layoutActor(actor, anchor);
    }

    private void applyReviveStyle() {
        // applyReviveStyle and applyReviveCoinStyle are the two choices dismissVisibleRevive picks
        // between; both style a revive group at UiScale.anchorPosition.
        PopupBase.applyIconStyle(reviveGroup, UiScale.anchorPosition);
    }

    private void applyReviveCoinStyle() {
        PopupBase.applyIconStyle(reviveCoinGroup, UiScale.anchorPosition);
    }

    /**
     * Public Life Cycle
     */
    @Override
    public void build() {
        // Order matters: buildLayout creates panel, the dimmer and every row,
        // buildDoubleRewardPopup adds the modal above them, and prepare then calls hideAll, which
        // dereferences those actors.
        initBase();
        buildLayout();
        buildDoubleRewardPopup();
        prepare();
    }

    @Override
    public void unloadAssets() {
        // Releases the screen_winlose atlas through LoaderGDX.
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_winlose");
    }

    @Override
    public void refresh() {
    }

    // Set up the popup to a known state: hidden and idle.
    public void prepare() {
        // Runs at the end of build. hideAll starts the same shrink-and-detach sequence used when
        // closing, so a freshly built popup ends hidden, with empty stars and a five-second
        // countdown.
        countingDown = false;
        hideAll();
        countdown = 5;
        countingDown = false;
        GameManager.instance.disableOffers();
    }

    // Fully hide the screen.
    // Also stops particles and clears the pending screen.
    public void hideAll() {
        // Cancels any bounce, banner slide or lose-banner scale still running, so the shrink below
        // is the only action driving panel.
        panel.clearActions();
        loseBanner.clearActions();
        winBanner.clearActions();

        UiScale.disableInput();
        // Tells the HUD that no screen is pending.
        Hud.instance.setPendingScreen(false, null);
        // Stop continuous VFX.
        coinParticle.stop();
        // Random fireworks in act stop at once, before the shrink finishes.
        fireworksActive = false;
        dimmer.setVisible(false);
        GameManager.instance.setAchievementUnlocked(false, "afx_game_win");
        GameManager.instance.setAchievementUnlocked(false, "afx_game_lose");
        // Animate the panel to zero scale and hide everything at the end.
        GAction.ScaleTo(panel, 0, 0, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float deltaTime) {
                // The shrink lasts 0.1 seconds, and this completion does the reset. Each star
                // returns to scale 7 with alpha 0, both sub-panels and button rows are hidden, and
                // winBanner is parked with its bottom on winPanel's top edge so the next win
                // replays the slide. detach and hide come last, after the actors are reset.
                actor.clearActions();
                // Reset star fill so next show plays full animation.
                for (int i = 0; i < stars.size(); i++) {
                    StarRating star = stars.get(i);
                    star.setFilled(false, 0);
                }

                winPanel.setVisible(false);
                losePanel.setVisible(false);
                reviveCoinGroup.setVisible(false);
                reviveGroup.setVisible(false);
                buttonsGroup.setVisible(false);
                winBanner.setPosition(winPanel.getWidth() / 2, winPanel.getHeight(), Align.bottom);
                starsGroup.setVisible(false);
                detach();
                hide();
                return false;
            }
        });
        // Clears the WinLose flag that showResult sets.
        AdsController.instance.setSeasonFlag("WinLose", false);
    }

    // Spawns a firework particle at the given position.
    public void spawnFirework(Vector2 pos, int index) {
        // index picks the effect by name suffix: this class uses 1 for the per-star bursts, 3 for
        // the random fireworks in act and 4 for the center burst. Each call creates a new Particle
        // parented to the popup and scaled by 2.
        Particle firework = new Particle("Fireworks" + index).parent(this).pos(pos.x, pos.y);
        firework.setScaleUI(2);
        firework.start();
    }

    // Shows “Watch” to double reward; “Skip” to proceed.
    public void showDoubleReward() {

        // Texts are read from Language on every show, so a language change is picked up. The modal
        // starts at scale 0 and grows to 1.5, the same scale buildDoubleRewardPopup left it at.
        doubleRewardLabel.setText(Language.instance.GetLang("Recievedx2"));
        watchLabel.setText(Language.instance.GetLang("Watch"));
        skipLabel.setText(Language.instance.GetLang("Skip"));

        doubleRewardPopup.setScale(0);
        doubleRewardPopup.setVisible(true);

        GAction.ScaleTo(doubleRewardPopup, 1.5f, 1.5f, 0.1f, Interpolation.linear, new Action() {

            @Override
            public boolean act(float deltaTime) {
                // After the 0.1-second grow, the Watch button appears, the coin count shows the
                // current energy value, both labels are refit with UI.SetText, and the ScaleForver
                // pulse starts on the button.
                watchButtonGroup.setVisible(true);
                coinCountLabel.setText(GameManager.instance.getEnergy() + "");
                UI.SetText(coinCountLabel, coinCountLabel.getText().toString(), 1.0f, true);
                UI.SetText(doubleRewardLabel, doubleRewardLabel.getText().toString(), 0.9f, true);
                GAction.ScaleForver(watchButtonGroup, 0.8f, 1f, 0.2f);
                onWatchAdDone();
                return true;
            }
        });
    }

    // Show the results UI (win or lose).
    public void showResult(int mode, int stage, int pStar, int score) {
        // Entry point after a level ends. pStar is used as given: a value above 3 still fills all
        // three stars, and 0 or less takes the no-star path in playWinAnimation.
        this.mode = mode;
        this.stage = stage;

        // Clearing panel's actions also drops the shrink started by an earlier hideAll, so its
        // completion cannot detach the popup again after reattach.
        panel.clearActions();
        clearActions();
        reattach();
        coinParticle.start(false);

        doubleMoneyGroup.setVisible(false);
        reviveGroup.setVisible(false);
        // Shows or hides the coin revive button according to the revived flag before either layout
        // is applied.
        updateReviveCoinButton();
        // Default score row position; the lose case moves it down to 0.55 of the panel height.
        scoreGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.7f, 1);

        // Star rating given by caller (0..3).
        starCount = pStar;
        // Texts.
        myScoreLabel.setText(Language.instance.GetLang("MYSCORE") + " :");
        bestScoreLabel.setText(Language.instance.GetLang("BESTSCORE") + " :");
        // Scores go through GDX.coolNumberFormat, with a leading space separating them from the
        // caption labels.
        scoreValueLabel.setText(" " + GDX.coolNumberFormat(score));
        // Best score comes from GameSettings at show time; score is only the value passed in.
        bestValueLabel.setText(" " + GDX.coolNumberFormat(GameSettings.instance.getScore()));
        UI.SetText(bestValueLabel, bestValueLabel.getText().toString(), 0.55f, true);

        // Position the replay and home buttons.
        replayButton.setPosition(winPanel.getWidth() / 2, 75, Align.center);
        // Win layout puts replay at the center and home at 20% of the width; the lose case moves
        // replay to 60% and shifts the whole button row 70 units right.
        homeButton.setPosition(winPanel.getWidth() * 0.2f, 75, Align.center);
        // The win panel sits at 40% of the screen height; the lose case re-centers it at 50%.
        panel.setPosition(getWidth() / 2, getHeight() * 0.4f, Align.center);

        // A mode other than MODE_WIN or MODE_LOSE matches neither case and keeps the previous
        // layout, yet the popup is still shown and animated.
        switch (this.mode) {
            case MODE_WIN:
                // Reset stars; they are filled by the win animation.
                for (int i = 0; i < stars.size(); i++) {
                    // Stars are emptied here so the staggered fill in playWinAnimation starts from
                    // scale 7 and alpha 0.
                    StarRating star = stars.get(i);
                    star.setFilled(false, 0);
                }

                // The x2 button shows GameManager.getEnergy(), the same source onDoubleMoneyWon
                // later credits.
                doubleMoneyLabel.setText(GameManager.instance.getEnergy() + "");

                buttonsGroup.setX(0);
                // Buttons stay hidden until the stars and the x2 offer finish; playWinAnimation
                // reveals them.
                buttonsGroup.setVisible(false);
                scoreGroup.setVisible(true);
                reviveCoinGroup.setVisible(false);
                reviveGroup.setVisible(false);
                playGroup.setVisible(true);
                losePanel.setVisible(false);
                // Win UI shows ‘winPanel’ only.
                winPanel.setVisible(true);
                break;
            case MODE_LOSE:
                // Start countdown (5 seconds), show revive buttons (ad + coins).
                panel.setPosition(getWidth() / 2, getHeight() * 0.5f, Align.center);
                // Lose layout: the dimmer appears and catches taps that take a second off the
                // countdown. countdown and lastSecond both start at 5, so the label reads 5 and
                // the first tick fires when it drops below 5.
                dimmer.setVisible(true);
                countdown = 5;
                lastSecond = (int) countdown;
                countdownLabel.setText((int) countdown + "");
                buttonsGroup.setX(70);
                buttonsGroup.setVisible(false);
                scoreGroup.setVisible(false);
                // loseBanner and scoreGroup wait for the countdown to expire; act shows them
                // together with the stage number.
                loseBanner.setVisible(false);
                stageLabel.setPosition(losePanel.getWidth() / 2, losePanel.getHeight() * 0.9f, Align.center);
                // During the countdown the stage label asks to continue; act swaps it for the
                // stage number and moves it to 65% height.
                stageLabel.setText(Language.instance.GetLang("lbContinue") + " ?");
                replayButton.setPosition(winPanel.getWidth() * 0.6f, 75, Align.center);
                homeButton.setPosition(winPanel.getWidth() * 0.2f, 75, Align.center);
                scoreGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.55f, 1);
                playGroup.setVisible(false);
                losePanel.setVisible(true);
                winPanel.setVisible(false);
                break;
        }
        // Open popup.
        show();
        // Kick the animations.
        playWinAnimation();
        // Marks this screen as open for AdsController; hideAll clears the same flag.
        AdsController.instance.setSeasonFlag("WinLose", true);
        GameManager.maybeShowAdventureTip();
    }

    /**
     * Dynamic buttons for the revive logic (ad / coins / dismiss).
     */

    // Player used coins to revive.
    public final void offerRevive() {
        // Reached only from the coin button while the countdown runs; onReviveGranted is passed as
        // the callback for a granted revive.
        GameManager.instance.reviveWithCoins(this::onReviveGranted);
    }

    // Show rewarded ad for revive; if canceled, resume the countdown.
    public final void showReviveAd() {
        // Input is disabled and the ad button hidden before the ad request, which keeps a second
        // tap from reaching it; countingDown is untouched, so the countdown keeps running
        // meanwhile.
        UiScale.disableInput();
        reviveGroup.setVisible(false);
        GameManager.instance.reviveWithAd(this::onResetRound, this::resumeCountdown);
    }

    // Watch an ad for the x2 reward.
    public final void showDoubleMoneyAd() {
        // Both x2 entry points, the panel button and the modal's Watch button, come here. The
        // modal shrinks to 0 in 0.05 seconds, and its completion reveals buttonsGroup, stops both
        // pulses and hides the modal; the ad request below is made right after the shrink starts,
        // without waiting for it.
        doubleMoneyGroup.setVisible(false);
        watchButtonGroup.setVisible(false);
        // Hide modal.
        GAction.ScaleTo(doubleRewardPopup, 0, 0, 0.05f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float deltaTime) {
                buttonsGroup.setVisible(true);
                // Stop the pulse animation for the watch button.
                watchButtonGroup.clearActions();
                doubleMoneyGroup.clearActions();
                // Hide modal after a tiny scale animation ends.
                doubleRewardPopup.setVisible(false);
                return true;
            }
        });
        // onDoubleMoneyWon and onDoubleMoneyCanceled are the two callbacks, and DoubleMoney is the
        // tag passed along.
        GameManager.instance.showRewardedAd(this::onDoubleMoneyWon, this::onDoubleMoneyCanceled, "DoubleMoney");
    }

    /**
     * Act / Draw
     */
    @Override
    public void act(float delta) {
        // super.act runs first, so this frame's actions and their callbacks run before the
        // countdown logic below.
        super.act(delta);

        // A tap on the dimmer during the countdown takes one second off it.
        if (tickPending) {
            // A pending tap is consumed once per frame and dropped if the countdown has stopped or
            // reached zero; a tap at 3.4 seconds leaves 2.4.
            if (countingDown) {
                if (countdown > 0) {
                    countdown -= 1;
                }
            }
            tickPending = false;
        }

        // Countdown to “run out = time to decide”.
        if (countingDown) {
            if (countdown > 0) {

                // The frame's delta is subtracted before the label update. Since (int) truncates
                // toward zero, a value like -0.2 still shows 0 for one frame before the expiry
                // branch runs.
                countdown -= delta;
                // A tick is signalled only when the whole-second value is exactly one below
                // lastSecond, for example 3.01 to 2.98 gives 2 against a lastSecond of 3.
                if ((int) countdown == lastSecond - 1) {
                    lastSecond = (int) countdown;
                    GameManager.instance.setAchievementUnlocked(true, "sf_time_count");
                }
                countdownLabel.setText((int) countdown + "");
            } else {
                // Time’s up -> switch to lose visuals.
                GameManager.instance.setAchievementVisible(false, "afx_game_lose");
                GameManager.instance.setAchievementUnlocked(true, "afx_game_lose");
                countdownLabel.setText("");
                reviveCoinGroup.setVisible(false);
                reviveGroup.setVisible(false);

                countingDown = false;
                // Shrink countdown panel, drop in end buttons and “reset” option.
                GAction.ScaleTo(panel, 0, 0, 0.1f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float deltaTime) {
                        scoreGroup.setVisible(true);
                        loseBanner.setVisible(true);
                        // Alignment 1 is center; the label drops from 90% to 65% of the lose panel
                        // height to make room for the banner.
                        stageLabel.setPosition(losePanel.getWidth() / 2, losePanel.getHeight() * 0.65f, 1);
                        // The localized Stage word is followed by the number stored by showResult.
                        stageLabel.setText(Language.instance.GetLang("Stage") + " " + stage);
                        buttonsGroup.setVisible(true);
                        GDX.ScaleSmooth(loseBanner, 1.4f, 1f, 0.1f);
                        GDX.ScaleSmooth(panel, 1.2f, 1f, 0.1f);
                        // showResetAd lays out the replay button only if it is visible.
                        showResetAd();
                        return true;
                    }
                });
            }
        }

        // Spawn periodic fireworks during "Win celebration".
        if (fireworksActive) {
            // fireworkTimer counts down by frame time. At zero or below, an effect-3 burst spawns
            // at a random point within the middle 60% of the screen on each axis, and the timer
            // resets to 0.8 seconds. The first burst comes 0.5 seconds in, then roughly every 0.8
            // seconds.
            if (fireworkTimer > 0) {
                fireworkTimer -= delta;
            } else {
                float x = GDX.RandomFloat(getWidth() * 0.2f, getWidth() * 0.8f);
                float y = GDX.RandomFloat(getHeight() * 0.2f, getHeight() * 0.8f);
                spawnFirework(new Vector2(x, y), 3);
                AudioManager.instance.playRandom(1, 6, "sf_firework_");
                fireworkTimer = 0.8f;
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    // Bounce the panel, then run the win or lose flow.
    public final void playWinAnimation() {
        // Bounce: panel scales to 1.2, 0.9, 1.1 and back to 1 in four 0.1-second steps. Each step
        // starts from the previous step's completion after clearing panel's actions, so the win or
        // lose flow begins after about 0.4 seconds.
        GAction.ScaleTo(panel, 1.2f, 1.2f, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float deltaTime) {
                actor.clearActions();
                GAction.ScaleTo(panel, 0.9f, 0.9f, 0.1f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float deltaTime) {
                        actor.clearActions();
                        GAction.ScaleTo(panel, 1.1f, 1.1f, 0.1f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float deltaTime) {
                                actor.clearActions();
                                GAction.ScaleTo(panel, 1f, 1f, 0.1f, Interpolation.linear, new Action() {
                                    @Override
                                    public boolean act(float deltaTime) {
                                        actor.clearActions();
                                        // Only MODE_WIN takes the win branch; any other mode
                                        // value, including MODE_LOSE, starts the countdown.
                                        if (mode == MODE_WIN) {
                                            // The banner slides for 0.4 seconds until its center
                                            // sits at 1.05 of the win panel height, then bounces
                                            // while the stars row appears.
                                            GAction.MoveTo(winBanner, winPanel.getWidth() / 2, winPanel.getHeight() * 1.05f, Align.center, 0.4f, Interpolation.linear, new Action() {
                                                @Override
                                                public boolean act(float deltaTime) {
                                                    actor.clearActions();
                                                    // Stars become visible in the empty state showResult
                                                    // reset them to.
                                                    GDX.ScaleSmooth(winBanner, 1.3f, 1f, 0.1f);
                                                    starsGroup.setVisible(true);
                                                    // With no stars, the center burst, the random
                                                    // fireworks and the x2 offer (or the end buttons
                                                    // when no ad is available) start immediately instead
                                                    // of after the star sequence.
                                                    if (starCount <= 0) {
                                                        spawnFirework(new Vector2(getWidth() / 2, getHeight() / 2), 4);
                                                        fireworkTimer = 0.5f;
                                                        fireworksActive = true;

                                                        // With an ad available, the pulsing x2 button and
                                                        // the modal appear; otherwise the end button row is
                                                        // revealed and the play button laid out.
                                                        if (AdsController.adProvider.isAvailable()) {
                                                            // Show 2x panel and the modal.
                                                            doubleMoneyGroup.setVisible(true);
                                                            GAction.ScaleForver(doubleMoneyGroup, 0.8f, 1f, 0.2f);
                                                            showDoubleReward();
                                                            onWatchAdDone();
                                                        } else {
                                                            buttonsGroup.setVisible(true);
                                                            doubleMoneyGroup.setVisible(false);
                                                            reviveGroup.setVisible(false);
                                                            showEndButtons();
                                                        }

                                                        // closeOverlay runs once per win animation: here
                                                        // when there are no stars, otherwise from the last
                                                        // star's task.
                                                        GameManager.instance.closeOverlay();
                                                    }

                                                    // Animate stars sequentially and add a small delay between awards.
                                                    for (int i = 0; i < stars.size(); i++) {
                                                        final StarRating star = stars.get(i);
                                                        if (i < starCount) {
                                                            // Only stars whose index is below starCount are
                                                            // filled; the rest stay as empty outlines.
                                                            star.setFilled(true, i);
                                                        }

                                                        // The firework task is scheduled once, with the first star.
                                                        if (i == 0) Timer.schedule(new Timer.Task() {
                                                            @Override
                                                            public void run() {
                                                                // This task runs starCount times 0.8 seconds after
                                                                // the banner lands (2.4 seconds for three stars, at
                                                                // once for none). It fires a center burst, then
                                                                // schedules one task per earned star one second
                                                                // apart, so with three stars the bursts fall at 3.4,
                                                                // 4.4 and 5.4 seconds.
                                                                spawnFirework(new Vector2(getWidth() / 2, getHeight() / 2), 4);
                                                                // Play a different “firework” SFX variant.
                                                                AudioManager.instance.playRandom(1, 6, "firework_");

                                                                // This i is the task's own loop variable, copied to
                                                                // index for the inner task; starCount is read when
                                                                // the task runs, not when it was scheduled.
                                                                for (int i = 0; i < starCount; i++) {
                                                                    final int index = i;
                                                                    Timer.schedule(new Timer.Task() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Index 0 bursts top-left and index 1 top-right.
                                                                            // Only indexes 0 to 2 have a position, so extra
                                                                            // indexes from a larger starCount just play the
                                                                            // sound and, for the last one, finish the sequence.
                                                                            if (index == 0) {
                                                                                spawnFirework(new Vector2(getWidth() * 0.2f, getHeight() * 0.8f), 1);
                                                                            }
                                                                            if (index == 1) {
                                                                                spawnFirework(new Vector2(getWidth() * 0.8f, getHeight() * 0.8f), 1);
                                                                            }
                                                                            if (index == 2) {
                                                                                // Index 2 bursts at half the screen width and
                                                                                // height.
                                                                                spawnFirework(new Vector2(getWidth() * 0.5f, getHeight() / 2), 1);
                                                                            }

                                                                            // The last earned star's task finishes the sequence:
                                                                            // the x2 button or the end buttons here, then below
                                                                            // the random fireworks and, when an ad is available,
                                                                            // the modal.
                                                                            if (index == starCount - 1) {
                                                                                if (AdsController.adProvider.isAvailable()) {
                                                                                    doubleMoneyGroup.setVisible(true);
                                                                                    GAction.ScaleForver(doubleMoneyGroup, 0.8f, 1f, 0.2f);
                                                                                    onWatchAdDone();
                                                                                } else {
                                                                                    buttonsGroup.setVisible(true);

                                                                                    doubleMoneyGroup.setVisible(false);
                                                                                    reviveGroup.setVisible(false);
                                                                                    showEndButtons();
                                                                                }
                                                                            }
                                                                            AudioManager.instance.playRandom(1, 6, "firework_");

                                                                            // The random fireworks start together with the last
                                                                            // star's firework, and the x2 modal with them only
                                                                            // when a rewarded ad is available.
                                                                            if (index == starCount - 1) {
                                                                                fireworkTimer = 0.5f;
                                                                                fireworksActive = true;
                                                                                if (AdsController.adProvider.isAvailable()) showDoubleReward();

                                                                                GameManager.instance.closeOverlay();
                                                                            }
                                                                        }
                                                                    }, (1 + i) * 1);
                                                                }
                                                            }
                                                        }, starCount * 0.8f);
                                                    }
                                                    return false;
                                                }
                                            });
                                        } else {
                                            // Lose flow: start the countdown and show the revive options.
                                            countingDown = true;
                                            // Only the ad revive group is forced visible; the coin
                                            // group keeps the visibility updateReviveCoinButton
                                            // gave it in showResult.
                                            reviveGroup.setVisible(true);
                                            // Picks which revive button to animate, from whichever
                                            // groups are visible now.
                                            dismissVisibleRevive();
                                        }
                                        return false;
                                    }
                                });
                                return false;
                            }
                        });
                        return false;
                    }
                });
                return false;
            }
        });
    }

    /**
     * UI Construction Helpers
     */

    // Shows the coin revive button, or hides it once the player has revived.
    public final void updateReviveCoinButton() {
        // Coin revive is offered until the revived flag is set; in the already-revived case
        // PopupBase.applyIcon runs on the popup instead.
        if (!isRevived()) {
            reviveCoinGroup.setVisible(true);
            PopupBase.applyIconStyle(reviveCoinButton, UiScale.anchorPosition);
        } else {
            reviveCoinGroup.setVisible(false);
            PopupBase.applyIcon(this);
        }
    }

    // Reveal the replay button.
    public final void showResetAd() {
        // replayButton is both checked and laid out, so a hidden replay button is left untouched.
        tryShowAt(replayButton, UiScale.delayPosition);
    }

    // Reveal the play button if the bottom buttons are visible.
    public final void showEndButtons() {
        // buttonsGroup is the gate and playGroup the target, so callers make buttonsGroup visible
        // first, as the win, skip and time's-up paths do.
        showIfVisible(buttonsGroup, playGroup, UiScale.delayPosition);
    }

    public final void tryShowAt(Actor actor, Vector2 anchor) {
        // The same actor serves as the visibility check and the layout target.
        showIfVisible(actor, actor, anchor);
    }

    // Lays out the target after a delay, but only while the checked actor is visible.
    public final void showIfVisible(Actor check, Actor target, Vector2 anchor) {
        // Input is disabled on every call, even when the check fails and nothing is scheduled.
        UiScale.disableInput();
        if (check.isVisible()) {
            delayedLayout(target, anchor);
        }
    }

    public final void delayedLayout(Actor actor, Vector2 anchor) {
        // The layout waits PopupBase.animDuration and is scheduled on the HUD's root group, not on
        // this popup.
        GDX.delay(Hud.instance.rootGroup, PopupBase.animDuration, () -> layoutAt(actor, anchor));
    }

    // Animate whichever revive button is on screen.
    public final void dismissVisibleRevive() {
        // The two Runnables only name the styling methods, and the branch below runs at most one.
        // With both groups visible only the coin style runs; with neither, the call just disables
        // input.
        UiScale.disableInput();
        // Prepare two little runnable styles.
        Runnable reviveAction = this::applyReviveStyle;
        Runnable reviveCoinAction = this::applyReviveCoinStyle;

        boolean reviveB = reviveGroup.isVisible();
        boolean reviveC = reviveCoinGroup.isVisible();

        // The coin button wins if both are on screen.
        if (reviveB && reviveC) {
            reviveCoinAction.run();
        } else if (reviveB) {
            reviveAction.run();
        } else if (reviveC) {
            reviveCoinAction.run();
        }
        // If neither is visible, nothing to do.
    }

    // Animates the watch button into place.
    public final void onWatchAdDone() {
        // Called from the modal's opening callback and from both places where the x2 offer
        // appears, so the style can be applied more than once per show.
        PopupBase.applyIconStyle(watchButtonGroup, UiScale.anchorPosition);
    }

    // Show coins gained, then hide the label after a second and add the coins.
    public void showCoinGain(final int value) {
        // Timeline: the label grows to full scale in 0.5 seconds, holds for one second, and
        // shrinks in 0.5 seconds. Only then is the coin particle stopped and value added through
        // addCoins, about 2 seconds after the call.
        coinGainLabel.setText("+" + value);
        coinParticle.start();
        GameManager.instance.setAchievementUnlocked(true, "sf_big_coin");

        GAction.ScaleTo(fireworkGroup, 1f, 1f, 0.5f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float deltaTime) {
                actor.clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(fireworkGroup, 0, 0, 0.5f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float deltaTime) {
                                actor.clearActions();
                                coinParticle.stop();
                                GameManager.instance.addCoins(value);
                                return false;
                            }
                        });
                    }
                }, 1);
                return false;
            }
        });
    }

    /**
     * Bigger UI Assembly
     */

    public final void buildLayout() {
        // Basic full‑screen dimmer.
        dimmer = UI.NewImage(new Color(0, 0, 0, 0.75f), 0, 0, 12, (int) getWidth(), (int) getHeight(), this);
        // At 1.1 times the screen size and centered, the dimmer overhangs each edge by 5%.
        dimmer.setSize(getWidth() * 1.1f, getHeight() * 1.1f);

        dimmer.setPosition(getWidth() / 2, getHeight() / 2, 1);

        dimmer.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A tap counts only while the countdown runs; act applies it on the next frame.
                if (countingDown) {
                    tickPending = true;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Hidden until a lose result; hideAll hides it again.
        dimmer.setVisible(false);
        panel = new GGroup();
        // Root panel.
        addActor(panel);

        Actor panelBG = UI.NewImage(LoaderGDX.GetTexture("popup_wl"), panel);
        // The panel is the popup_wl texture at 1.2 times its size. winPanel, losePanel and the row
        // groups are all sized from the panel, so changing this factor rescales the whole layout.
        panelBG.setSize(panelBG.getWidth() * 1.2f, panelBG.getHeight() * 1.2f);
        panel.setSize(panelBG.getWidth(), panelBG.getHeight());
        // Center origin (1), so the bounce and the shrink scale around the panel's middle.
        panel.setPosition(getWidth() / 2, getHeight() * 0.4f, 1);
        panel.setOrigin(1);
        // Backgrounds are moved to 0,0 after their group is sized, so the texture fills the group;
        // each button below repeats this step.
        panelBG.setPosition(0, 0);

        // WIN UI block.
        winPanel = new GGroup();
        panel.addActor(winPanel);
        winPanel.setSize(panel.getWidth(), panel.getHeight());

        winBanner = new GGroup();
        winPanel.addActor(winBanner);
        // “VICTORY” banner at top.
        Actor banner = UI.NewImage(LoaderGDX.GetTexture("banner_win"), winBanner);
        banner.setSize(banner.getWidth() * 1.2f, banner.getHeight() * 1.2f);
        winBanner.setSize(banner.getWidth(), banner.getHeight());
        // Build-time banner position; hideAll and playWinAnimation move it later.
        winBanner.setPosition(winPanel.getWidth() / 2, winPanel.getHeight() * 0.9f, Align.bottom);
        banner.setPosition(0, 0);
        winBanner.setOrigin(1);

        victoryLabel = UI.NewLabel("VICTORY", true, Color.WHITE, 1.2f, winBanner.getWidth() / 2,
                winBanner.getHeight() * 0.7f, Align.center, winBanner.getWidth() * 0.7f, winBanner.getHeight(), winBanner);
        UI.SetText(victoryLabel, victoryLabel.getText().toString(), 1.2f, true);

        starsGroup = new GGroup();
        starsGroup.setSize(winPanel.getWidth(), winPanel.getHeight() * 0.2f);
        winPanel.addActor(starsGroup);
        // Bottom edge at 1.27 of the win panel height, above the panel, with the row 20% of the
        // panel tall.
        starsGroup.setPosition(winPanel.getWidth() / 2, winPanel.getHeight() * 1.27f, Align.bottom);

        // Three stars: left, center (larger), right.
        StarRating star1 = new StarRating(starsGroup.getWidth() * 0.1f, starsGroup.getHeight() / 2, 1.5f, starsGroup);
        // Stars are added to the list left, center, right, which is also the order of their fill
        // delays.
        star1.setRotation(20);

        // The center star is larger (scale 2 against 1.5) and higher, at 77% of the row height
        // against 50%.
        StarRating star2 = new StarRating(starsGroup.getWidth() / 2, starsGroup.getHeight() * 0.77f, 2f, starsGroup);

        StarRating star3 = new StarRating(starsGroup.getWidth() * 0.9f, starsGroup.getHeight() / 2, 1.5f, starsGroup);
        star3.setRotation(-20);
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);

        starsGroup.setVisible(false);

        // Big green “x2” button.
        doubleMoneyGroup = new GGroup();
        winPanel.addActor(doubleMoneyGroup);
        Actor buttonImage = UI.NewImage(LoaderGDX.GetTexture("btn_green_gp"), doubleMoneyGroup);
        buttonImage.setSize(237f, 90f);
        doubleMoneyGroup.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        // The x2 button is centered at 45% of the win panel height.
        doubleMoneyGroup.setPosition(winPanel.getWidth() / 2, winPanel.getHeight() * 0.45f, Align.center);

        // Side ad icon.
        Actor adIcon = UI.NewImage(LoaderGDX.GetTexture("icon_video_wl"), doubleMoneyGroup);
        adIcon.setPosition(doubleMoneyGroup.getWidth() * 0.05f, doubleMoneyGroup.getHeight() * 0.55f, Align.left);

        buttonImage.setPosition(0, 0);
        // Coins label.
        doubleMoneyLabel = UI.NewLabel("160", Color.WHITE, 0.55f, doubleMoneyGroup.getWidth() * 0.55f,
                doubleMoneyGroup.getHeight() / 2, Align.center, doubleMoneyGroup.getWidth() * 0.6f, doubleMoneyGroup.getHeight(), doubleMoneyGroup);
        // Coin icon.
        Actor coinIcon = UI.NewImage(LoaderGDX.GetTexture("icon_coin_wl"), doubleMoneyGroup);
        coinIcon.setPosition(doubleMoneyGroup.getWidth() * 0.9f, doubleMoneyGroup.getHeight() / 2, Align.center);

        // Center origin, so the pulse and press scaling pivot around the button's middle.
        doubleMoneyGroup.setOrigin(1);

        doubleMoneyGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(doubleMoneyGroup, 1f, 1f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                showDoubleMoneyAd();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Score panel.
        scoreGroup = new GGroup();
        panel.addActor(scoreGroup);
        scoreGroup.setSize(panel.getWidth() * 0.85f, panel.getHeight() * 0.15f);
        // Starting position; showResult moves it for each mode.
        scoreGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.7f, 1);
        // “MYSCORE” and “BESTSCORE” rows.
        GGroup scorePanel = new GGroup();
        scoreGroup.addActor(scorePanel);
        scorePanel.setSize(scoreGroup.getWidth(), scoreGroup.getHeight());
        scorePanel.setPosition(0, 0);

        // myScoreLabel is left-aligned at x 0 and scoreValueLabel right-aligned at the row's right
        // edge, both on the row's vertical middle.
        myScoreLabel = UI.NewLabel("SCORE", new Color(0.306f, 0.031f, 0.0f, 1), 0.85f,
                0, scorePanel.getHeight() / 2, Align.left, scorePanel);
        scoreValueLabel = UI.NewLabel("", Color.WHITE, 0.85f,
                scorePanel.getWidth(), scorePanel.getHeight() / 2, Align.right, scorePanel.getWidth() * 0.65f, scorePanel.getHeight(), scorePanel);

        GGroup scoreBody = new GGroup();
        scoreGroup.addActor(scoreBody);
        scoreBody.setSize(scoreGroup.getWidth(), scoreGroup.getHeight() / 3);
        // scoreBody is a third of the row's height at a fixed offset of 5, 60, and is hidden right
        // after, so the best-score row is built and updated by showResult but not shown.
        scoreBody.setPosition(5, 60);

        bestScoreLabel = UI.NewLabel("BESTSCORE", new Color(0.306f, 0.031f, 0.0f, 1), 0.65f,
                0, scorePanel.getHeight() / 2, Align.left, scoreBody);
        // showResult overwrites this text on every call.
        bestValueLabel = UI.NewLabel("111" + GameSettings.instance.getScore(), Color.WHITE, 0.5f,
                scoreBody.getWidth(), scoreBody.getHeight() / 2, Align.right, scoreBody.getWidth() * 0.44f, scoreBody.getHeight(), scoreBody);

        scoreBody.setVisible(false);

        // Bottom action buttons: reset, home, play.
        buttonsGroup = new GGroup();
        panel.addActor(buttonsGroup);
        // The button row is 10% of the panel tall and sits 5% above its bottom; the buttons are
        // centered at y 75 inside it.
        buttonsGroup.setSize(panel.getWidth(), panel.getHeight() * 0.1f);
        buttonsGroup.setPosition(0, panel.getHeight() * 0.05f);

        replayButton = new GGroup();
        buttonsGroup.addActor(replayButton);
        buttonImage = UI.NewImage(LoaderGDX.GetTexture("btn_red_wl"), replayButton);
        replayButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        replayButton.setPosition(winPanel.getWidth() / 2, 75, Align.center);
        replayButton.setOrigin(1);

        // 1.2 is the resting scale, and the touchDown ScaleSmooth call uses the same value.
        replayButton.setScale(1.2f);
        buttonImage.setPosition(0, 0);
        adIcon = UI.NewImage(LoaderGDX.GetTexture("icon_reset_wl"), replayButton.getWidth() / 2, replayButton.getHeight() * 0.55f, Align.center, replayButton);

        replayButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(replayButton, 1.2f, 1.2f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Replay hides the popup before asking GameManager to start the game, while the
                // play button below calls retryLevel before hideAll.
                hideAll();

                GameManager.instance.startGame();

                super.touchUp(event, x, y, pointer, button);
            }
        });

        homeButton = new GGroup();
        buttonsGroup.addActor(homeButton);
        buttonImage = UI.NewImage(LoaderGDX.GetTexture("btn_green_wl"), homeButton);
        homeButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        homeButton.setPosition(winPanel.getWidth() * 0.2f, 75, Align.center);
        homeButton.setOrigin(1);
        homeButton.setScale(1.2f);
        buttonImage.setPosition(0, 0);
        adIcon = UI.NewImage(LoaderGDX.GetTexture("icon_home_wl"), homeButton.getWidth() / 2, homeButton.getHeight() * 0.55f, Align.center, homeButton);

        homeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(homeButton, 1.2f, 1.2f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameManager.instance.goToLevelMap();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        playGroup = new GGroup();
        buttonsGroup.addActor(playGroup);
        playButtonImage = UI.NewImage(LoaderGDX.GetTexture("btn_blue_wl"), playGroup);
        playGroup.setSize(playButtonImage.getWidth(), playButtonImage.getHeight());
        playGroup.setPosition(winPanel.getWidth() * 0.8f, 75, Align.center);

        // Alignment 4 is bottom, so playY is the button's bottom edge in buttonsGroup coordinates
        // before scaling.
        playY = playGroup.getY(4);
        playGroup.setOrigin(1);
        // Scale 1.2 about the center origin, like replay and home.
        playGroup.setScale(1.2f);

        playButtonImage.setPosition(0, 0);

        adIcon = UI.NewImage(LoaderGDX.GetTexture("icon_play_wl"), playGroup.getWidth() / 2, playGroup.getHeight() * 0.55f, Align.center, playGroup);

        playGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(playGroup, 1.2f, 1.2f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Play asks GameManager to retry the level, then hides the popup.
                GameManager.instance.retryLevel();
                hideAll();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Revive (ad) button row.
        reviveGroup = new GGroup();
        panel.addActor(reviveGroup);

        // The ad revive button is bt_blue_wl at 85% size, anchored by its right edge at 95% of the
        // panel width and 15% of its height; the coin button below mirrors it from the left edge.
        reviveBase = UI.NewImage(LoaderGDX.GetTexture("bt_blue_wl"), reviveGroup);
        reviveBase.setSize(reviveBase.getWidth() * 0.85f, reviveBase.getHeight() * 0.85f);
        reviveGroup.setSize(reviveBase.getWidth(), reviveBase.getHeight());
        reviveGroup.setPosition(panel.getWidth() * 0.95f, panel.getHeight() * 0.15f, Align.right);
        reviveGroup.setOrigin(1);
        reviveGroup.setScale(1.2f);

        (reviveLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.9f, reviveGroup.getWidth() / 2 + 33,
                reviveGroup.getHeight() / 2, Align.center, reviveGroup.getWidth() * 0.65f, reviveGroup.getHeight() * 0.95f, reviveGroup)).setWrap(true);

        reviveBase.setPosition(0, 0);

        adIcon = UI.NewImage(LoaderGDX.GetTexture("icon_video_wl"), reviveGroup.getWidth() * 0.02f, reviveGroup.getHeight() / 2, Align.left, reviveGroup);
        // The video icon is shrunk to 80% and placed again after the resize, so it stays
        // left-anchored and vertically centered.
        adIcon.setSize(adIcon.getWidth() * 0.8f, adIcon.getHeight() * 0.8f);
        adIcon.setPosition(reviveGroup.getWidth() * 0.02f, reviveGroup.getHeight() / 2, Align.left);

        UI.SetText(reviveLabel, reviveLabel.getText().toString(), 0.9f, true);

        reviveGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(reviveGroup, 1.2f, 1.2f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A tap counts only while the countdown runs with time left, so taps before
                // playWinAnimation starts the countdown, or after it expires, are ignored.
                if (countingDown) {
                    if (countdown > 0) {
                        showReviveAd();
                    }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Revive by using coins .
        reviveCoinGroup = new GGroup();
        panel.addActor(reviveCoinGroup);

        reviveCoinButton = UI.NewImage(LoaderGDX.GetTexture("bt_blue_wl"), reviveCoinGroup);

        // Sized from reviveBase, so the coin group has the same measurements as the ad revive
        // group; the cost label below relies on that when it reads reviveGroup's size.
        reviveCoinButton.setSize(reviveBase.getWidth(), reviveBase.getHeight());
        reviveCoinGroup.setSize(reviveBase.getWidth(), reviveBase.getHeight());

        reviveCoinGroup.setPosition(panel.getWidth() * 0.05f, panel.getHeight() * 0.15f, Align.left);
        reviveCoinGroup.setOrigin(1);

        // The cost text is fixed and not kept in a field, so nothing in this class changes it.
        UI.NewLabel("200", Color.YELLOW, 0.6f, reviveCoinGroup.getWidth() * 0.6f, reviveCoinGroup.getHeight() * 0.7f, Align.center, doubleMoneyGroup.getWidth() * 0.6f,
                doubleMoneyGroup.getHeight(), reviveCoinGroup);
        coinIcon = UI.NewImage(LoaderGDX.GetTexture("icon_coin_wl"), reviveCoinGroup);
        coinIcon.setOrigin(1);
        coinIcon.setScale(1.2f);
        coinIcon.setPosition(reviveCoinGroup.getWidth() * 0.3f, reviveCoinGroup.getHeight() * 0.5f, Align.right);

        reviveCostLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.65f,
                reviveGroup.getWidth() * 0.6f, reviveGroup.getHeight() * 0.35f, Align.center, reviveCoinGroup.getWidth() * 0.95f, reviveCoinGroup.getHeight() * 0.3f, reviveCoinGroup);

        reviveCoinButton.setPosition(0, 0);
        // The coin revive also rests at scale 1.2, matching its press scale.
        reviveCoinGroup.setScale(1.2f);

        reviveCoinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(reviveCoinGroup, 1.2f, 1.2f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Same guard as the ad revive button: ignored unless the countdown is running with
                // time left.
                if (countingDown) {
                    if (countdown > 0) {
                        offerRevive();
                    }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Lose UI (shows the 5-second countdown + “CONTINUE/RESET” CTA).
        losePanel = new GGroup();
        panel.addActor(losePanel);
        losePanel.setSize(panel.getWidth(), panel.getHeight());
        // Alignment 2 is top, so the lose panel's top-center sits 100 units above the panel's top
        // edge.
        losePanel.setPosition(panel.getWidth() / 2, panel.getHeight() + 100, 2);

        loseBanner = new GGroup();
        losePanel.addActor(loseBanner);
        banner = UI.NewImage(LoaderGDX.GetTexture("banner_lose"), loseBanner);
        banner.setSize(banner.getWidth() * 0.8f, banner.getHeight() * 0.8f);
        loseBanner.setSize(banner.getWidth(), banner.getHeight());
        // The lose banner is 80% of its texture, centered at 85% of the lose panel height, with a
        // center origin for the bounce when time runs out.
        loseBanner.setPosition(losePanel.getWidth() / 2, losePanel.getHeight() * 0.85f, Align.center);
        loseBanner.setOrigin(Align.center);
        banner.setPosition(0, 0);

        loseLabel = UI.NewLabel("LOSE", true, Color.WHITE, 2,
                loseBanner.getWidth() / 2, loseBanner.getHeight() * 0.7f, Align.center, loseBanner);

        stageLabel = UI.NewLabel("", new Color(0.537f, 0.537f, 0.537f, 1), 1.5f,
                losePanel.getWidth() / 2, losePanel.getHeight() * 0.85f, Align.center, losePanel.getWidth() * 1.1f, losePanel.getHeight() * 0.3f, losePanel);

        // Large blue countdown digits at 40% of the lose panel height; showResult sets the real
        // value before showing.
        countdownLabel = UI.NewLabel("4", new Color(0f, 0.494f, 1, 1), 3,
                losePanel.getWidth() / 2, losePanel.getHeight() * 0.4f, Align.center, losePanel);

        // losePanel covers the whole panel and was added after the revive and button groups, so it
        // is drawn over them; disabling touch on it lets libGDX hit testing pass taps through to
        // those buttons.
        losePanel.setTouchable(Touchable.disabled);

        // Group holding the looping coin particle.
        coinGroup = new GGroup();

        // coinGroup is centered on the screen and holds the GiftCoin particle, which showResult
        // and showCoinGain start and hideAll and showCoinGain stop.
        coinGroup.setTransform(true);
        addActor(coinGroup);
        coinParticle = new Particle("GiftCoin").parent(coinGroup);
        // Looping keeps the particle emitting until stop is called.
        coinParticle.loop(true);
        coinGroup.setPosition(getWidth() / 2, getHeight() / 2, 1);
        // Layer for the “+coins” label.
        fireworkGroup = new GGroup();
        addActor(fireworkGroup);
        coinGainLabel = UI.NewLabel("", Color.YELLOW, 2,
                fireworkGroup.getWidth() / 2, fireworkGroup.getHeight() / 2, Align.center, fireworkGroup);
        fireworkGroup.setPosition(getWidth() / 2, getHeight() / 2, 1);
        // Scale 0 keeps the +N label invisible until showCoinGain grows it.
        fireworkGroup.setScale(0);
    }

    // Build the “x2 reward” center card: labels + buttons + icons.
    public final void buildDoubleRewardPopup() {

        doubleRewardPopup = new GGroup();
        addActor(doubleRewardPopup);

        // The modal has its own 75% black backdrop, 10% larger than the screen and centered; as a
        // touchable libGDX Image it also catches taps meant for the panel behind it.
        Actor popupBG = UI.NewImage(new Color(0, 0, 0, 0.75f), 0, 0, 12,
                (int) getWidth(), (int) getHeight(), doubleRewardPopup);
        popupBG.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
        popupBG.setPosition(getWidth() / 2, getHeight() / 2, 1);

        doubleRewardPopup.setSize(getWidth(), getHeight());

        doubleRewardPopup.setOrigin(1);
        // Resting scale 1.5; showDoubleReward grows the modal to this from 0, and both close paths
        // shrink it to 0.
        doubleRewardPopup.setScale(1.5f);

        doubleRewardPanel = new GGroup();
        doubleRewardPopup.addActor(doubleRewardPanel);

        Actor bg = UI.NewImage(LoaderGDX.GetTexture("popup_wl"), doubleRewardPanel);
        bg.setSize(bg.getWidth() * 1.2f, bg.getHeight() * 1.2f);
        doubleRewardPanel.setSize(bg.getWidth(), bg.getHeight());
        doubleRewardPanel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        bg.setPosition(0, 0);

        (doubleRewardLabel = UI.NewLabel(Language.instance.GetLang("Recievedx2"), Color.WHITE, 1f,
                doubleRewardPanel.getWidth() / 2, doubleRewardPanel.getHeight() * 0.75f, Align.center, doubleRewardPanel.getWidth() * 0.9f, doubleRewardPanel.getHeight() * 0.65f, doubleRewardPanel)).setWrap(true);
        doubleRewardLabel.setAlignment(Align.center);
        UI.SetText(doubleRewardLabel, doubleRewardLabel.getText().toString(), 0.9f, true);

        doubleRewardPanel.setOrigin(Align.center);

        watchButtonGroup = new GGroup();

        doubleRewardPanel.addActor(watchButtonGroup);

        Actor button = UI.NewImage(LoaderGDX.GetTexture("btn_green_gp"), watchButtonGroup);
        // The Watch button is a fixed 189.6 by 72, which is 80% of the 237 by 90 x2 button.
        button.setSize(189.6f, 72f);
        watchButtonGroup.setSize(button.getWidth(), button.getHeight());
        // Watch sits on the right at 75% of the card width, and Skip on the left at 25%, both at
        // 17% height.
        watchButtonGroup.setPosition(doubleRewardPanel.getWidth() * 0.75f, doubleRewardPanel.getHeight() * 0.17f, Align.center);

        watchLabel = UI.NewLabel(Language.instance.GetLang("Watch"), Color.WHITE, 0.6f,
                watchButtonGroup.getWidth() * 0.65f, watchButtonGroup.getHeight() / 2, Align.center, watchButtonGroup.getWidth() * 0.68f, watchButtonGroup.getHeight() * 0.9f, watchButtonGroup);
        button.setPosition(0, 0);
        Actor icon = UI.NewImage(LoaderGDX.GetTexture("icon_video_wl"), watchButtonGroup);
        icon.setSize(icon.getWidth() * 0.8f, icon.getHeight() * 0.8f);
        icon.setPosition(watchButtonGroup.getWidth() * 0.02f, watchButtonGroup.getHeight() / 2, Align.left);

        watchButtonGroup.setOrigin(Align.center);

        watchButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(watchButtonGroup, 1f, 1f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Same handler as the x2 button on the win panel.
                showDoubleMoneyAd();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup skipButtonGroup = new GGroup();
        doubleRewardPanel.addActor(skipButtonGroup);

        Actor skipButton = UI.NewImage(LoaderGDX.GetTexture("bt_blue_wl"), skipButtonGroup);
        skipButton.setSize(skipButton.getWidth() * 0.8f, skipButton.getHeight() * 0.8f);
        skipButtonGroup.setSize(skipButton.getWidth(), skipButton.getHeight());
        skipButtonGroup.setPosition(doubleRewardPanel.getWidth() * 0.25f, doubleRewardPanel.getHeight() * 0.17f, Align.center);
        skipButton.setPosition(0, 0);

        skipLabel = UI.NewLabel(Language.instance.GetLang("Skip"), Color.WHITE, 0.6f,
                skipButtonGroup.getWidth() / 2, skipButtonGroup.getHeight() / 2, Align.center, skipButtonGroup.getWidth() * 0.95f, skipButtonGroup.getHeight() - 15, skipButtonGroup);

        skipButtonGroup.setOrigin(1);

        skipButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(skipButtonGroup, 1f, 1f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Skip shrinks the modal in 0.05 seconds, then reveals the button row, stops the
                // Watch pulse and lays out the play button; the x2 button on the panel keeps
                // pulsing and stays visible.
                GAction.ScaleTo(doubleRewardPopup, 0, 0, 0.05f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float deltaTime) {
                        buttonsGroup.setVisible(true);
                        watchButtonGroup.clearActions();
                        showEndButtons();
                        doubleRewardPopup.setVisible(false);
                        return true;
                    }
                });
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup coinRawGroup = new GGroup();
        doubleRewardPanel.addActor(coinRawGroup);
        coinRawGroup.setSize(button.getWidth(), button.getHeight());
        // The x2 heading sits with its bottom on the card's top edge and has the Watch button's
        // size.
        coinRawGroup.setPosition(doubleRewardPanel.getWidth() / 2, doubleRewardPanel.getHeight(), Align.bottom);

        UI.NewLabel("x2", Color.GOLD, 1.5f,
                -coinRawGroup.getWidth() * 0.25f, coinRawGroup.getHeight() / 2, Align.left, coinRawGroup.getWidth(), coinRawGroup.getHeight(), coinRawGroup);

        Actor x2CoinIcon = UI.NewImage(LoaderGDX.GetTexture("icon_coin_wl"), coinRawGroup);
        x2CoinIcon.setSize(x2CoinIcon.getWidth() * 1.5f, x2CoinIcon.getHeight() * 1.5f);
        x2CoinIcon.setPosition(coinRawGroup.getWidth() * 0.8f, -20, Align.bottom);
        coinRawGroup.setOrigin(1);

        GGroup curentCoinGroup = new GGroup();

        doubleRewardPanel.addActor(curentCoinGroup);

        Actor bgCoin = UI.NewImage(LoaderGDX.GetTexture("popup_coin_wl"), curentCoinGroup);
        bgCoin.setSize(bgCoin.getWidth() * 0.7f, bgCoin.getHeight() * 0.7f);
        curentCoinGroup.setSize(bgCoin.getWidth(), bgCoin.getHeight());
        // The current-coins box sits at 40% of the card height; coinCountLabel fills its left 70%
        // and the coin icon sits at its right edge.
        curentCoinGroup.setPosition(doubleRewardPanel.getWidth() / 2, doubleRewardPanel.getHeight() * 0.4f, Align.center);

        coinCountLabel = UI.NewLabel("0", Color.YELLOW, 1,
                0 + 0, curentCoinGroup.getHeight() / 2, Align.left, curentCoinGroup.getWidth() * 0.7f, curentCoinGroup.getHeight(), curentCoinGroup);
        coinCountLabel.setAlignment(Align.center);

        Actor coinCurent = UI.NewImage(LoaderGDX.GetTexture("icon_coin_wl"), curentCoinGroup);
        coinCurent.setPosition(curentCoinGroup.getWidth(), curentCoinGroup.getHeight() / 2, Align.right);

        coinCurent.setOrigin(1);
        coinCurent.setScale(0.8f);

        bgCoin.setPosition(0, 0);
        curentCoinGroup.setOrigin(1);

        // The modal starts hidden until showDoubleReward reveals it.
        doubleRewardPopup.setVisible(false);
    }

    // Resets the countdown and closes the popup.
    public final void resetRound() {
        // Reached through onResetRound after an ad revive. It stops the countdown, restores five
        // seconds, runs PopupBase.applyIcon on the popup and hides it, leaving the revived flag
        // unchanged.
        countdown = 5f;
        countingDown = false;

        PopupBase.applyIcon(this);
        hideAll();
    }
}
