/*
 * Drives a numbered tutorial over a level. attach() binds the HUD buttons and builds a dimming
 * overlay. showStep configures one step by lifting targets into PulseHighlights and setting the
 * title text. onAction, or the countdown in updateTutorial, runs the step's pending action, which
 * resets the UI and records the step as played in GameSettings. The running flag gates both the
 * countdown and onAction, and highlights is created only by buildUi, so attach must come before
 * any step is shown. A second constructor makes an instance that manages a hand pointer image on a
 * given layer, with tap callbacks.
 */
package tutorial;
import CalmeVo.loader.LoaderGDX;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import app.level2.LevelController;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.score.ScorePanel;

import settings.GameSettings;

import java.util.ArrayList;

public class TutorialController
{
    /**
     * Step last passed to showStep; onAction fires the pending action only for this step, and
     * resetStep records it as played.
     */
    public int stepIndex;
    public boolean running;
    /**
     * Countdown used by step 0: updateTutorial reduces timer by delta while running, and
     * pendingAction fires on the first update after the timer is no longer above 0.
     */
    public boolean timerActive;
    public float timer;
    public boolean tutorialActive;
    public LevelController game;
    public ScorePanel config;
    public GGroup overlay, hintGroup, tutorialRoot, dialogTarget;
    public GGroup buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive;
    public Image hintImage;
    public Label extraLabel;
    public Label titleLabel, subtitleLabel;
    /**
     * Action the current step runs when it completes; each step from 1 to 9 sets it to its
     * onStepNDone method, and step 0 sets it to startTutorial.
     */
    public Runnable pendingAction;
    /**
     * Highlights lifted into the overlay for the current step; clearHighlights restores and
     * empties it. Created in buildUi, so it is null until attach first runs.
     */
    public ArrayList<PulseHighlight> highlights;

    public TutorialController(LevelController game, ScorePanel config) {
        stepIndex = 0;
        timerActive = false;
        timer = 0;
        this.game = game;
        this.config = config;
        this.tutorialActive = TutorialController.hasTutorialProgress();
    }

    /** Advance after step 5 completes */
    private void onStep5Done() {
        // Unlike the other handlers, this one shows the first three buttons again after the reset.
        this.resetStep();

        this.buttonOne.setVisible(true);
        this.buttonTwo.setVisible(true);
        this.buttonThree.setVisible(true);
    }

    /** Advance after step 6 completes */
    private void onStep6Done() {
        this.resetStep();
    }

    /** Advance after step 7 completes */
    private void onStep7Done() {
        this.resetStep();
    }

    /** Advance after step 8 completes */
    private void onStep8Done() {
        this.resetStep();
    }

    /** Advance after step 9 completes */
    private void onStep9Done() {
        this.resetStep();
        // resetStep runs first, so step 9, not 10, is recorded as played; showStep(10) only sets
        // stepIndex and records completion, so no further step is displayed.
        this.showStep(10);

        GameSettings.instance.markTutorialGamePlayDone();
    }

    /** True when tutorial progress exists and a step is awaited */
    public static boolean isTutorialPending() {
        return TutorialController.hasTutorialProgress() && TutorialController.isAwaitingStep();
    }

    /**
     * True once the tutorial has been started in GameSettings; the constructor copies this into
     * tutorialActive.
     */
    public static boolean hasTutorialProgress() {
        return GameSettings.instance.isTutorialStarted();
    }

    public static boolean isAwaitingStep() {
        return GameSettings.instance.getTutorialBossHead() == 1;
    }

    /** Start or resume the tutorial flow */
    private void startTutorial() {
        this.overlay.setVisible(true);
        this.overlay.setTouchable(Touchable.enabled);
        this.hintGroup.setVisible(true);

        // When reached through step 0's timer, stepIndex is still 0 here, so step 0 is recorded as
        // played before step 1 is shown.
        GameSettings.instance.markTutorialGamePlayed(stepIndex);
        this.showStep(1);
    }

    /** Advance after step 1 completes */
    private void onStep1Done() {
        this.resetStep();
    }

    /** Advance after step 2 completes */
    private void onStep2Done() {
        this.resetStep();
    }

    /** Advance after step 3 completes */
    private void onStep3Done() {
        this.resetStep();
    }

    /** Advance after step 4 completes */
    private void onStep4Done() {
        this.resetStep();
    }

    /** Clear active highlights */
    public void clearHighlights() {
        // Each restore deactivates its highlight and moves the target back to its parent layer
        // before the list is emptied, so no target is left on the overlay.
        if (this.highlights.size() > 0) {
            for (int i = 0; i < highlights.size(); i++) {
                highlights.get(i).restore();
            }

            this.highlights.clear();
        }
    }

    /** Boss intro tutorial flow */
    public void showBossIntro() {
        this.overlay.setVisible(true);
        this.overlay.setTouchable(Touchable.enabled);
        this.hintImage.setVisible(false);
        this.titleLabel.setText(Language.instance.GetLang("TutorialBossHead"));
        this.hintGroup.setVisible(true);

        // The active layer supplies the boss head and button highlights. The three built here for
        // HUD buttons are never activated, so they are moved above the overlay without pulsing; no
        // pending action or running flag is set either.
        PulseHighlight boss = this.game.getActiveLayer().getBossHeadTarget(true);
        PulseHighlight ico = this.game.getActiveLayer().getButtonTarget(true);
        PulseHighlight hl = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
        PulseHighlight h2 = new PulseHighlight(this.buttonOne, this.dialogTarget, this.overlay);
        PulseHighlight h3 = new PulseHighlight(this.buttonTwo, this.dialogTarget, this.overlay);
        this.tutorialRoot.setVisible(false);

        this.highlights.add(boss);
        this.highlights.add(ico);
        this.highlights.add(hl);
        this.highlights.add(h2);
        this.highlights.add(h3);
    }

    /** Update tutorial timers and highlights */
    public void updateTutorial(float delta)
    {
        // The countdown moves only while running, but highlights update on every call.
        if (isRunning()) {
            if (this.timerActive) {
                // Example: a timer of 0.1 with delta 0.016 leaves 0.004 after six updates and
                // -0.012 after seven. The eighth update finds it not above 0 and runs
                // pendingAction once, since timerActive is cleared first.
                if (this.timer > 0.0f) {
                    this.timer -= delta;
                } else {
                    this.timerActive = false;

                    if (this.pendingAction != null) {
                        this.pendingAction.run();
                    }
                }
            }
        }

        if (this.highlights.size() > 0) {
            for (int i = 0; i < this.highlights.size(); i++) {
                this.highlights.get(i).update(delta);
            }
        }
    }

    /** Toggle active tutorial run state */
    public void setRunning(boolean state) {
        this.running = state;
    }

    /** True while a tutorial step is active */
    public boolean isRunning() {
        return this.running;
    }

    /** Bind tutorial actors and build the overlay */
    public void attach(GGroup rootGamePanel, GGroup one, GGroup two, GGroup three,GGroup four, GGroup five, Label extraLabel, GGroup dialog)
    {
        this.buttonOne = one;
        this.buttonTwo = two;
        this.buttonThree = three;
        this.buttonFour = four;
        this.buttonFive = five;
        this.extraLabel = extraLabel;
        this.dialogTarget = dialog;
        this.tutorialRoot = this.config.getPanel();

        // The first call builds the overlay. Later calls keep the same overlay and labels and only
        // move it onto the new root, centred, without resizing it to that root.
        if (this.overlay == null) {
            buildUi(rootGamePanel);
        } else {
            this.overlay.remove();
            rootGamePanel.addActor(overlay);
            // alignment 1 = centre
            this.overlay.setPosition(rootGamePanel.getWidth() / 2.0f,
                    rootGamePanel.getHeight() / 2.0f, 1);
        }
    }

    /** Undo all tutorial overlays and state */
    public void hideTutorial()
    {
        // Unlike resetStep, this does not record the current step as played, and it leaves
        // hintImage hidden.
        this.game.getActiveLayer().setTutorialFocus(false);
        this.overlay.setVisible(false);
        this.overlay.setTouchable(Touchable.disabled);
        this.hintImage.setVisible(false);
        this.hintGroup.setVisible(false);
        this.tutorialRoot.setVisible(true);
        this.tutorialRoot.setTouchable(Touchable.enabled);

        this.setRunning(false);
        this.clearHighlights();

        this.game.setFastForward(false);
    }

    /** Show or hide tutorial intro for boss head */
    public boolean startOrHide(boolean show, boolean start)
    {
        boolean result = false;

        // The boss head setting is marked before the check below reads getTutorialBossHead; the
        // intro shows only while that reads 0, and any other value hides the tutorial and returns
        // false.
        if (start) {
            GameSettings.instance.markBossHeadTutorialDone();
            this.game.setBattleActive(false);
        }

        if (show && GameSettings.instance.getTutorialBossHead() == 0)
        {
            this.showBossIntro();
            result = true;
        } else {
            this.hideTutorial();
        }

        return result;
    }

    /** Try to start a tutorial step if not played */
    public boolean tryStep(int step)
    {
        // running is cleared first, so the second test always passes and the result depends only
        // on whether the step was played. Example: an unplayed step 3 sets running, shows step 3
        // and returns true; a played step returns false with nothing shown.
        this.setRunning(false);

        if ((GameSettings.instance.isTutorialGamePlayed(step) == false) && (this.isRunning() == false)) {
            this.setRunning(true);
            this.showStep(step);
        }

        return this.isRunning();
    }

    /** Show and configure a tutorial step */
    public void showStep(int step)
    {
        // Steps outside 0 to 10 only change stepIndex.
        this.stepIndex = step;

        switch (step) {
            case 0: {
                // Calling showStep(0) again while the countdown runs leaves the timer and pending
                // action unchanged.
                if (!this.timerActive) {
                    this.timer = 0.1f;
                    this.timerActive = true;
                    // Every HUD button and the extra label are hidden during the delay; steps 1, 2
                    // and 5 show the ones they need again.
                    this.buttonOne.setVisible(false);
                    this.buttonTwo.setVisible(false);
                    this.buttonThree.setVisible(false);
                    this.buttonFive.setVisible(false);
                    this.extraLabel.setVisible(false);
                    this.buttonFour.setVisible(false);

                    // startTutorial runs from updateTutorial about 0.1 s later, and only if
                    // running stays true while the timer counts down.
                    this.pendingAction = () -> { startTutorial(); };
                }

                break;
            }

            case 1: {
                // Step 1 does not show the overlay itself; it relies on startTutorial having just
                // shown the overlay and hint group.
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);

                // PulseHighlight moves the button into overlay, so it draws above the dimming
                // image and still takes taps, while the enabled overlay catches taps elsewhere
                // inside its bounds.
                PulseHighlight h1 = new PulseHighlight(this.buttonOne, this.dialogTarget, this.overlay);
                PulseHighlight h2 = new PulseHighlight(this.buttonTwo, this.dialogTarget, this.overlay);
                h1.setActive(true);
                h2.setActive(true);

                this.highlights.add(h1);
                this.highlights.add(h2);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP1"));
                this.buttonOne.setVisible(true);
                this.buttonTwo.setVisible(true);
                this.pendingAction = () -> { onStep1Done(); };

                break;
            }

            case 2: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);
                // resetStep or hideTutorial turns fast forward off again.
                this.game.setFastForward(true);

                PulseHighlight h1 = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                h1.setActive(true);
                this.highlights.add(h1);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP3"));
                this.buttonOne.setVisible(true);
                this.buttonTwo.setVisible(true);
                this.buttonThree.setVisible(true);
                this.pendingAction = () -> { onStep2Done(); };

                break;
            }

            case 3: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);
                this.game.setFastForward(true);

                PulseHighlight h1 = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                h1.setActive(true);
                this.highlights.add(h1);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP4"));
                // Steps 3 and 4 leave button visibility as step 2 set it and differ only in their
                // text key and handler.
                this.pendingAction = () -> { this.onStep3Done(); };

                break;
            }

            case 4: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);
                this.game.setFastForward(true);

                PulseHighlight h1 = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                h1.setActive(true);
                this.highlights.add(h1);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP33"));
                this.pendingAction = () -> { this.onStep4Done(); };

                break;
            }

            case 5: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);
                // Step 5 is the only step that turns the dimming image on explicitly; steps 6 to 9
                // hide it.
                this.hintImage.setVisible(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);
                // The fifth button and extra label hidden in step 0 are shown again only here.
                this.buttonFive.setVisible(true);
                this.extraLabel.setVisible(true);

                PulseHighlight h1 = new PulseHighlight(this.buttonFive, this.dialogTarget, this.overlay);
                h1.setActive(true);
                this.game.setFastForward(true);
                this.highlights.add(h1);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP2"));
                this.subtitleLabel.setText(Language.instance.GetLang("TutorialGP22"));

                this.pendingAction = () -> { this.onStep5Done(); };

                break;
            }

            case 6: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.hintImage.setVisible(false);
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);

                // Only the button highlight built here is activated in this step; the layer's
                // weapon and button highlights are added as returned.
                PulseHighlight weapon = this.game.getActiveLayer().getWeaponTarget(true);
                PulseHighlight ico = this.game.getActiveLayer().getButtonTarget(true);
                PulseHighlight hl = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                this.game.setFastForward(true);
                hl.setActive(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);

                this.highlights.add(weapon);
                this.highlights.add(ico);
                this.highlights.add(hl);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP6"));
                this.pendingAction = () -> { this.onStep6Done(); };

                break;
            }

            case 7: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.hintImage.setVisible(false);
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintGroup.setVisible(true);

                // Step 7 is the only step that highlights the fourth button.
                PulseHighlight h1 = new PulseHighlight(this.buttonFour, this.dialogTarget, this.overlay);
                h1.setActive(true);
                PulseHighlight ico = this.game.getActiveLayer().getButtonTarget(true);
                this.game.setFastForward(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);

                this.highlights.add(h1);
                this.highlights.add(ico);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP5"));
                this.pendingAction = () -> { this.onStep7Done(); };

                break;
            }

            case 8: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintImage.setVisible(false);
                this.hintGroup.setVisible(true);

                PulseHighlight abl = this.game.getActiveLayer().getShellTarget(true);
                PulseHighlight mone = this.game.getActiveLayer().getMoneyTarget();
                PulseHighlight ico = this.game.getActiveLayer().getButtonTarget(true);
                PulseHighlight hl = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                this.game.setFastForward(true);
                hl.setActive(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);

                this.highlights.add(abl);
                this.highlights.add(mone);
                this.highlights.add(ico);
                this.highlights.add(hl);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP7"));
                this.pendingAction = () -> { this.onStep8Done(); };

                break;
            }

            case 9: {
                this.game.getHud().setTutorialMode(true);
                this.game.setInputEnabled(true);
                this.game.getHud().resetHud();
                this.overlay.setVisible(true);
                this.overlay.setTouchable(Touchable.enabled);
                this.hintImage.setVisible(false);
                this.hintGroup.setVisible(true);

                PulseHighlight wp = this.game.getActiveLayer().getPowerTarget(true);
                PulseHighlight ico = this.game.getActiveLayer().getButtonTarget(true);
                PulseHighlight hl = new PulseHighlight(this.buttonThree, this.dialogTarget, this.overlay);
                this.game.setFastForward(true);
                hl.setActive(true);
                this.tutorialRoot.setVisible(false);
                this.tutorialRoot.setTouchable(Touchable.disabled);

                this.highlights.add(wp);
                this.highlights.add(ico);
                this.highlights.add(hl);

                this.titleLabel.setText(Language.instance.GetLang("TutorialGP8"));
                this.pendingAction = () -> { this.onStep9Done(); };

                break;
            }

            case 10:
            {
                // Step 10 shows nothing; it only records the gameplay tutorial as finished.
                GameSettings.instance.markTutorialGamePlayDone();
                break;
            }
        }
    }

    /** True if the tutorial has not been started */
    public boolean isLocked() {
        return !TutorialController.hasTutorialProgress();
    }

    /** Create overlay, labels, and group */
    public void buildUi(GGroup rootGamePanel)
    {
        // highlights is created only here, so buildUi has to run before any step, clear or update
        // touches it.
        this.highlights = new ArrayList<PulseHighlight>();
        this.overlay = new GGroup();
        this.overlay.setSize(rootGamePanel.getWidth(), rootGamePanel.getHeight());
        rootGamePanel.addActor(this.overlay);

        // alignment 12 = bottom-left, 1 = centre
        this.hintImage = UI.NewImage(new Color(0.0f, 0.0f, 0.0f, 0.80f), 0, 0, 12,
                (int)rootGamePanel.getWidth(), (int)rootGamePanel.getHeight(), this.overlay);
        // The dark image is 1.15 times the root and centred, so it overhangs each edge by 7.5%.
        // With a 1000x600 root it is 1150x690 and spans -75 to 1075 across.
        this.hintImage.setSize(rootGamePanel.getWidth() * 1.15f, rootGamePanel.getHeight() * 1.15f);
        this.hintImage.setPosition(rootGamePanel.getWidth() / 2.0f,
                rootGamePanel.getHeight() / 2.0f, 1);
        this.overlay.setVisible(false);
        this.overlay.setTouchable(Touchable.disabled);

        this.hintGroup = new GGroup();
        this.hintGroup.setSize(rootGamePanel.getWidth(), rootGamePanel.getHeight());
        this.overlay.addActor(this.hintGroup);

        // Both labels start with the text for the stepIndex at build time; each step replaces it
        // with setText.
        this.titleLabel = UI.NewLabel(Language.instance.GetLang("TutorialGP"+this.stepIndex), Color.WHITE, 1.5f,
                                                    rootGamePanel.getWidth() / 2.0f, rootGamePanel.getHeight() * 0.70f,
                                                    1, rootGamePanel.getWidth() * 0.90f, 100, this.hintGroup);
        // Labels ignore hits, so taps over the text reach what lies beneath.
        this.titleLabel.setTouchable(Touchable.disabled);

        this.subtitleLabel = UI.NewLabel(Language.instance.GetLang("TutorialGP"+this.stepIndex), Color.YELLOW, 1.7f,
                                                    rootGamePanel.getWidth() / 2.0f, rootGamePanel.getHeight() * 0.45f,
                                                    1, rootGamePanel.getWidth() * 0.90f, 100, this.hintGroup);
        this.subtitleLabel.setTouchable(Touchable.disabled);

        this.hintGroup.setVisible(false);
        this.hintGroup.setTouchable(Touchable.disabled);
    }

    /** Receive a tutorial action and advance */
    public void onAction(int step) {
        // An action for any step other than the current one, or one that arrives while not
        // running, is ignored, so a repeated or stale HUD event cannot complete a step.
        if (this.isRunning())
        {
            if (step == this.stepIndex) {
                if (this.pendingAction != null) {
                    this.pendingAction.run();
                }
            }
        }
    }

    /** Reset tutorial state and UI */
    public final void resetStep()
    {
        // hintImage is a child of the overlay hidden below, so making it visible only takes effect
        // once a later step shows the overlay again.
        this.hintImage.setVisible(true);
        this.game.getActiveLayer().setTutorialFocus(false);
        this.game.getHud().setTutorialMode(false);
        this.game.setInputEnabled(false);
        this.titleLabel.setText("");
        this.subtitleLabel.setText("");
        this.overlay.setVisible(false);
        this.overlay.setTouchable(Touchable.disabled);
        this.hintGroup.setVisible(false);
        // Steps disable tutorialRoot while they run; it and dialogTarget are left touchable here.
        this.tutorialRoot.setVisible(true);
        this.tutorialRoot.setTouchable(Touchable.enabled);
        this.dialogTarget.setTouchable(Touchable.enabled);

        this.clearHighlights();

        // The step is recorded before running is cleared; tryStep reads this record to skip the
        // step next time.
        GameSettings.instance.markTutorialGamePlayed(stepIndex);

        this.setRunning(false);
        this.game.setFastForward(false);
    }

    // LevelController.setTutorialStep: a HUD control was pressed (GameHud.notifyControl), so the
    // step it answers is done.
    public void setStep(int step)
    {
        onAction(step);
    }

    public boolean close(boolean show, boolean start)
    {
        return startOrHide(show, start);
    }

    public void bind(GGroup rootGamePanel, GGroup one, GGroup two, GGroup three,GGroup four, GGroup five, Label extraLabel, GGroup dialog)
    {
        attach(rootGamePanel, one, two, three, four, five, extraLabel, dialog);
    }

    /*
     * The HUD's hand prompt. GameHud makes one controller on layer 1 of the level; the level
     * points it at a spot (showHand) and gives it the actions a tap runs (setCallbacks).
     */
    public GGroup handLayer;
    public Image handImage;
    public Runnable onHandTap, onHandDone, onHandCancel;

    /**
     * game and config stay null here, so methods that reach them, such as attach, showStep or
     * resetStep, need the other constructor; the tutorial flag is still read from GameSettings.
     */
    public TutorialController(GGroup layer) {
        this(null, null);
        this.handLayer = layer;
    }

    /** Puts the hand on its layer, hidden until showHand asks for it. */
    public void show() {
        // The hand is built once. Origin 1 is the centre, so the 45 degree turn is about its
        // middle, and a tap runs onHandTap when one is set. Later calls only re-add the hand if it
        // has been moved off handLayer.
        if (this.handImage == null) {
            this.handImage = UI.NewImage(LoaderGDX.getRegion("handpointer"), this.handLayer);
            this.handImage.setOrigin(1);
            this.handImage.setRotation(45);
            this.handImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (onHandTap != null) {
                        onHandTap.run();
                    }
                }
            });
            this.handImage.setVisible(false);
        } else if (this.handImage.getParent() != this.handLayer) {
            this.handLayer.addActor(this.handImage);
        }
    }

    public void hide() {
        if (this.handImage != null) {
            this.handImage.setVisible(false);
        }
    }

    public void setCallbacks(Runnable first, Runnable second, Runnable third) {
        this.onHandTap = first;
        this.onHandDone = second;
        this.onHandCancel = third;
    }

    /** The hand's tip is placed on the position (alignment 10 = top-left). */
    public void showHand(boolean show, Vector2 position) {
        // show() guarantees that handImage exists, so this can be called before any explicit show.
        this.show();
        this.handImage.setVisible(show);
        if (show) {
            this.handImage.setPosition(position.x, position.y, 10);
            // toFront keeps the hand above siblings added to the layer since it was placed.
            this.handImage.toFront();
        }
    }

    /** True while a tutorial step is shown. */
    public boolean isActive() {
        return isRunning();
    }
}
