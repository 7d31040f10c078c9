/*
 * Keeps the mutable state of one running level and relays it between the game host, the score
 * panel (view) and two scene layers, one for the player and one for the opponent. A level starts
 * through startWorld, loadStage and startLevel, which store the map name and flags and set phase
 * LOADING; applyLayerState hands them to a layer, and enterLoadingState later runs the pending
 * callback through resumeLevel, moving to START. Phases are set and tested through integer codes 0
 * to 4. Coins are mirrored into GameSettings and the host on each change. Most view calls need
 * setView first, and board calls need a board from loadLayerFrom.
 */
package app.level2;

import app.screen.GameHud;

import com.badlogic.gdx.graphics.Color;

import input.KeyStates;

import parallax.ParallaxManager;

import CalmeVo.Config;
import CalmeVo.loader.AssetPack.PackageData;

import app.ads2.AdsController;
import anim.AnimationData;
import assets.LevelPacks;
import app.audio.AudioManager;
import app.audio.AudioTrack;
import com.badlogic.gdx.assets.AssetManager;
import config.GameConstants;
import data.SaveData;
import game.GameManager;
import app.score.ScorePanel;
import com.badlogic.gdx.math.Vector2;
import overlay.Overlay;
import com.badlogic.gdx.graphics.OrthographicCamera;
import render.EffectListener;
import daily.reward.RewardSet;
import app.scene.GameScreen;
import app.scene.OpponentScene;
import app.scene.PlayerScene;
import settings.GameSettings;
import app.shop.ShopItem;
import tutorial.TutorialController;
import ui.GameUi;
import app.screen.PausePopup;
import app.screen.PopupBase;
import app.screen.Hud;

import com.badlogic.gdx.utils.Timer;

/**
 * Controls the state of a running level: phases, coins, scores, layers and rewards.
 */
public class LevelController {
    /**
     * Shop item whose preference key becomes a temporary title in flushPendingOverlay; its
     * duration is that title's timeout in applyTempTitle, which reads it without a null check.
     */
    public ShopItem pendingSlot;
    public Overlay overlay;
    public TutorialController tutorial;
    public boolean tutorialActive;
    public int rewardIndex;
    public String rewardTitle;
    public int rewardValue;
    public ScorePanel view;
    public boolean switchedLayer;
    public LevelManager board;
    public GameScreen activeLayer;
    public OrthographicCamera camera;
    public boolean running;
    /**
     * Map name of the level itself, written by startLevel only when the level changes, so it
     * differs from world while a part such as "Map_2_5_2" is loaded; reloadCurrentMap and
     * resetLevel test that difference.
     */
    public String currentMap;
    /**
     * Map name passed to the last startLevel; applyLayerState hands it to the layer to load.
     */
    public String world;
    /**
     * Flags from the last startLevel, handed unchanged to the layer's handleEvent by
     * applyLayerState.
     */
    public boolean sstageIsRetry;
    public boolean sstageIsWin;
    /**
     * Also skips the lives display and panel reset in replayMap.
     */
    public boolean forceRunning;
    public boolean boostUsed;
    /**
     * Seconds of super mode left, counted down by update; setSuperMode sets it only when turning
     * super mode on.
     */
    public float timeLeft;
    /**
     * Starts in PAUSE; this class changes it through setPhase, mostly by numeric code via
     * setPhaseFromCode.
     */
    public LevelPhase phase = LevelPhase.PAUSE;
    public boolean bossBattle = false;
    public String assetPath = "";
    public int worldIndex = 0;
    public int lastIndex = 0;
    public int stageId = 0;
    /**
     * Seeded from GameSettings by the constructor; addMoney clamps it at zero and writes each new
     * total back to GameSettings.
     */
    public int coins = 0;
    public boolean superActive = false;
    public boolean resetPending = false;
    public float dropDelay = 5.0F;
    /**
     * Star rating of the current run; addStars adds only while it is below 3, and resetLevel sets
     * it back to 0.
     */
    public int stars = 0;
    public int score = 0;
    public int lives = 3;
    /**
     * Number of setRunning(false) calls since the last exit callback ran; the second such call is
     * the one that stops the level.
     */
    public int stopCount = 0;
    public boolean titleChanged = false;
    /**
     * Set by flushPendingOverlay once a temporary title has been considered and cleared by
     * flushTitle, which then restores previousTitle; while true, flushPendingOverlay does nothing.
     */
    public boolean titleDirty = false;
    public String currentTitle = "";
    public String previousTitle = "";
    /**
     * Timeout given with the last accepted title; flushTitle reuses it when restoring
     * previousTitle.
     */
    public int titleTimeout = 0;
    public String themeName = "";
    public boolean themeChanged = false;
    public AnimationData themeAsset = null;
    public int collectedCoins = 0;
    public int doubledCoins = 0;
    /**
     * Run once by resumeLevel and then cleared; scheduleAction and enterLoadingState set it.
     */
    public Runnable pendingCallback = null;
    /**
     * Set by prepareExit and run by runExitCallback once setRunning stops the level on its second
     * request.
     */
    public Runnable exitCallback = null;
    public boolean continued = false;
    public int retriesUsed = 0;
    /**
     * Counted by trySpendCoins, reset with retriesUsed and continued by startWorld, and reported
     * by completeLevel.
     */
    public int skipsUsed = 0;
    public String forcedTitle = "";
    public boolean useForcedTitle = false;
    /**
     * In auto mode moveRobot turns LEFT and RIGHT presses into releases.
     */
    public boolean autoMode = false;
    /**
     * While true, startWithReward ignores new requests.
     */
    public boolean runningReward = false;
    public String rewardDesc = "";
    public String rewardToken = "";
    public GameManager gameHost;
    public PlayerScene playerLayer;
    public OpponentScene enemyLayer;
    public AssetManager resourceCache;

    /**
     * Builds both scenes around this controller and takes the saved money as the coin count; view,
     * board and active layer stay null until setView and loadLayerFrom supply them.
     */
    public LevelController(GameManager gameHost) {
        this.gameHost = gameHost;
        playerLayer = new PlayerScene(this);
        enemyLayer = new OpponentScene(this);
        resourceCache = new AssetManager();
        setCoins(GameSettings.instance.getMoney());
    }

    /**
     * Wrapper bindActions uses for its first action: the action runs first, then the active board
     * is paused and the panel and its buttons are switched off.
     */
    private void runDuringPause(Runnable action) {
        action.run();
        getActiveLayer().getBoard().setPaused(true);
        view.setActive(false);
        setButtonsEnabled(false);
    }

    /**
     * Counterpart of runDuringPause: after the action the board resumes, the panel is activated
     * and both panel flags are set true.
     */
    private void runDuringPlay(Runnable action) {
        action.run();
        getActiveLayer().getBoard().setPaused(false);
        view.setActive(true);
        setLayerFlags(true, true);
    }

    /**
     * Codes 1 to 4 mean LOADING, START, WIN and LOSE; 0 and any other value compare against PAUSE,
     * so isPhase(9) is true while paused. TUTORIAL has no code and is never matched here.
     */
    public final boolean isPhase(int phase) {
        LevelPhase target = LevelPhase.PAUSE;
        if (phase == 1) {
            target = LevelPhase.LOADING;
        } else if (phase == 2) {
            target = LevelPhase.START;
        } else if (phase == 3) {
            target = LevelPhase.WIN;
        } else if (phase == 4) {
            target = LevelPhase.LOSE;
        }
        return getPhase().equals(target);
    }

    /**
     * Passes clearHUD true, so a show (next false) with playWidgets and no bound re-activates the
     * HUD.
     */
    public void applyTransition(boolean next, boolean playWidgets, boolean bound) {
        applyTransitionCore(next, playWidgets, bound, true, false);
    }

    public final void setPhase(LevelPhase newPhase) {
        phase = newPhase;
    }

    /**
     * Acts only with a tutorial present: tutorialActive takes isLocked, and when locked it then
     * takes tryStep's answer; onHandled runs only if the step was accepted. Without a tutorial the
     * flag keeps its old value.
     */
    public void startTutorial(int step, Runnable onHandled) {
        TutorialController tutorial = this.tutorial;
        if (tutorial == null) return;
        tutorialActive = tutorial.isLocked();
        if (tutorialActive) {
            tutorialActive = this.tutorial.tryStep(step);
            if (tutorialActive && onHandled != null) {
                onHandled.run();
            }
        }
    }

    /**
     * clearHUD follows autoOnOff; with false, a show with playWidgets and no bound leaves the HUD
     * off.
     */
    public void applyTransitionFull(boolean next, boolean playWidgets, boolean bound, boolean autoOnOff) {
        applyTransitionCore(next, playWidgets, bound, autoOnOff, false);
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void submitResult() {
        playerLayer.setWaiting(true);
        enemyLayer.setWaiting(true);
    }

    public void applyTransitionFull(boolean next, boolean playWidgets, boolean bound, boolean clearHUD, boolean showHitEffect) {
        applyTransitionCore(next, playWidgets, bound, clearHUD, showHitEffect);
    }

    /**
     * Both scenes drop their UI before the switch so only the chosen layer has it attached. Board
     * and camera are taken from the layer before it becomes active; setActiveLayer alone, as in
     * finishBattle, leaves board and camera as they were.
     */
    public void loadLayerFrom(boolean cancelOnFw, GameScreen layer) {
        playerLayer.detachUi();
        enemyLayer.detachUi();

        setSwitchedLayer(cancelOnFw);
        setBoard(layer.getBoard());
        setCamera(layer.getCamera());
        setActiveLayer(layer);

        layer.attachUi();
    }

    public void resetBoardFromCallback() {
        resumeLevel();
    }

    /**
     * Moves to PAUSE and stops the looping boss and super sounds, but the bossBattle and
     * superActive flags stay set, so leavePlayState does nothing while either is on. The
     * transition then hides the layer and turns the HUD off.
     */
    public void pauseLevel() {
        setPhaseFromCode(0);
        if (isBossBattle()) {
            setBattleBossFx(false);
        }
        if (isSupperActive()) {
            setSupperFx(false);
        }
        leavePlayState(false);
        applyTransition(true, true, true);
    }

    public void setTimeLeft(float timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void bindLayer(GameScreen layer) {
        view.bindLayer(layer);
    }

    /**
     * The argument is inverted: true deactivates the panel, false activates it, as enableInput and
     * onRewardClosed use.
     */
    public void setInputEnabled(boolean show) {
        view.setActive(!show);
    }

    /**
     * Dimming also deactivates the panel through setInputEnabled, and undimming activates it.
     */
    public void setDimmed(boolean dimmed) {
        view.setDimmed(dimmed);
        setInputEnabled(dimmed);
    }

    public void setTutorialStep(int step) {
        if (tutorialActive) {
            tutorial.setStep(step);
        }
    }

    /**
     * Returns at once while the pause popup is shown, unless the call hides (next true). The layer
     * tween follows next. With playWidgets and no bound, a show first runs leavePlayState(true),
     * and the HUD is then activated only when next is false and clearHUD true: next false with
     * clearHUD true gives activate(true); next false with clearHUD false, or next true, gives
     * activate(false).
     */
    public void applyTransitionCore(boolean next, boolean playWidgets, boolean bound, boolean clearHUD, boolean showHitEffect) {

        PopupBase pp = PausePopup.instance;
        if (pp != null && pp.isShown() && !next) return;

        if (getActiveLayer() != null)
            getActiveLayer().setVisibleTween(next);
        if (playWidgets && !next && !bound) {
            leavePlayState(true);
        }
        if (playWidgets && !bound) {
            boolean disableHud = next;
            if (!disableHud && !next && !clearHUD) {
                disableHud = true;
            }
            view.activate(!disableHud);
        }
    }

    public LevelController setView(ScorePanel host) {
        this.view = host;
        return this;
    }

    /**
     * Runs the exit callback before the board is hidden, then drops it and zeroes stopCount so the
     * next stop again needs two requests; the phase ends in PAUSE. It expects exitCallback to be
     * set, which setRunning checks before calling.
     */
    public final void runExitCallback() {
        exitCallback.run();
        view.hideBoard();
        exitCallback = null;
        stopCount = 0;
        enterIdle();
    }

    /**
     * Restarts the boss and super sounds when their flags are on, shows the layer with the HUD
     * active, and needs a board for the player name and item refresh.
     */
    public void enterStartState() {
        setPhaseFromCode(2);
        if (isBossBattle()) {
            setBattleBossFx(true);
        }
        if (isSupperActive()) {
            setSupperFx(true);
        }
        applyTransition(false, true, false);

        getBoard().syncPlayerName();
        getBoard().refreshPlayerItem();
    }

    public void showStartDialog(boolean showAward, Vector2 addr, Runnable callback) {
        view.showDialog(showAward, addr, callback);
    }

    /**
     * Undoes the hold of startWithReward: the panel is activated, the board resumes, the reward
     * overlay is stopped and dropped, and the player body, if any, is put to sleep, disabled and
     * given a zero transform.
     */
    public final void onRewardClosed() {
        setInputEnabled(false);
        getBoard().setPaused(false);
        if (getOverlay() != null) {
            getOverlay().stop();
            setOverlay(null);
        }
        if (getBoard().getPlayer().getBody() != null) {
            getBoard().getPlayer().setAwake(false);
            getBoard().getPlayer().setBodyActive(false);
            getBoard().getPlayer().getBody().setTransform(0.0F, 0.0F, 0.0F);
        }
    }

    public void trackEvent(int value, int extra, String event) {
        gameHost.trackEvent(value, extra, event);
    }

    /**
     * Shown only when canShowDialog allows it; the extra callback given to makeAward pauses the
     * board if one exists.
     */
    public void showResultDialog(boolean showAward, int level, Vector2 offset, Runnable onAward, Runnable onClose) {

        if (canShowDialog(level, showAward)) {
            view.makeAward(showAward, level, offset, new Runnable() {
                @Override
                public void run() {
                    if (getBoard() != null) {
                        getBoard().setPaused(true);
                    }
                }
            }, onAward, onClose);
        }
    }

    public void resumeGame() {
        setPhaseFromCode(2);
        gameHost.resumeGame();
    }

    /**
     * Acts only while neither boss nor super mode is on. With stopEffects, setSuperMode(false,
     * false, 0) re-enters this method with false before the last call, so the trace is: stop all,
     * stop boss sound, stop all again, music with play false, then music with play true. Without
     * stopEffects the music gets play false.
     */
    public void leavePlayState(boolean stopEffects) {
        if (!isBossBattle() && !isSupperActive()) {
            AudioManager.instance.stopAll();
            if (stopEffects) {
                setBattleBossFx(false);
                setSuperMode(false, false, 0.0F);
            }
            playSound(stopEffects, getMusicName());
        }
    }

    public void showMessage(boolean show, Vector2 position) {
        view.showMessage(show, position);
    }

    /**
     * Works only when a callback waits: lives are shown, the layer shown with the HUD, phase set
     * to START and the callback run. The field is cleared afterwards, so anything the callback
     * stores there is cleared too.
     */
    public final void resumeLevel() {
        if (pendingCallback != null) {
            setMapState(getLives(), false, false);
            applyTransition(false, true, false);
            enterPlayState();
            pendingCallback.run();
        }
        pendingCallback = null;
    }

    /**
     * gate is the play flag for the looping boss sound.
     */
    public void setBattleBossFx(boolean gate) {
        playSound(gate, "afx_battleboss");
    }

    /**
     * runningReward takes isWin; only for a win are the reward fields kept and, 0.2 seconds later
     * on the libGDX Timer, tryShowReward called.
     */
    public void startStage(boolean isWin, int index, String title, String desc, int value, String token, Vector2 shopPattern) {
        setRunningReward(isWin);
        if (isWin) {
            this.rewardDesc = desc;
            this.rewardIndex = index;
            this.rewardTitle = title;
            this.rewardValue = value;
            this.rewardToken = token;

            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    tryShowReward();
                }

            }, 0.2F);
        }
    }

    /**
     * The win sound is set to play once when loaded, then played; the phase becomes WIN, which
     * also keeps tryShowReward from showing an ad.
     */
    public void showLevelWin(int money) {
        if (getSound("afx_levelwin") != null) {
            getSound("afx_levelwin").setLooping(false);
        }
        playSound(true, "afx_levelwin");
        enterWinState();
        view.startWin(true, money);
        view.setFireworks(true);
    }

    public void setSupperFx(boolean show) {
        playSound(show, "afx_supper");
    }

    /**
     * The flag goes to setMusicEnabled unchanged: false, as resetLevel passes, turns the music
     * off.
     */
    public void setGameHostPause(boolean paused) {
        gameHost.setMusicEnabled(paused);
    }

    /**
     * Ends super mode and freezes both boards. If the opponent layer is active it gets
     * setActive(true) and the player layer becomes the active reference; board and camera stay
     * those of the opponent layer. A temporary title, if any, is then restored.
     */
    public void finishBattle() {
        clearResetIfPending();
        setSuperMode(false, false, 0.0F);
        playerLayer.getBoard().setFrozen(true);
        enemyLayer.getBoard().setFrozen(true);

        GameScreen active = this.activeLayer;
        if (active != null && active.equals(enemyLayer)) {
            getActiveLayer().setActive(true);
            setActiveLayer(playerLayer);
        }

        flushTitle();
    }

    public void playSound(boolean play, String sound) {
        gameHost.playSound(play, sound);
    }

    public void showGoPipe() {
        view.setActive(false);
        setButtonsEnabled(false);
        view.setControlsVisible(false);
        playSound(true, "sf_gopipe");
    }

    /**
     * Empties the asset manager, stores the callback, resets the level and sets both scenes
     * waiting; the callback runs later from setRunning, when the second stop request arrives.
     */
    public void prepareExit(Runnable callback) {
        view.activate(false);
        enemyLayer.setActive(true);
        playerLayer.setActive(true);
        resourceCache.clear();
        exitCallback = callback;

        resetLevel();
        submitResult();
    }

    /**
     * Counts 5 toward collectedCoins, which getDoubledCoins and the completion log read, and adds
     * Config.MONEY_5 to the coin total.
     */
    public void collectCoins() {
        collectedCoins += 5;
        addMoney(Config.MONEY_5);
    }

    /**
     * Runs at most once until flushTitle: a locked pending slot puts its key up as a temporary
     * title, and titleDirty is set either way, so a second call with another slot does nothing.
     */
    public void flushPendingOverlay() {
        if (!titleDirty) {
            ShopItem slot = pendingSlot;
            if (slot != null && !slot.isUnlocked()) {
                applyTempTitle(pendingSlot.getPrefKey());
                getActiveLayer().refresh();
            }
            titleDirty = true;
        }
    }

    public AudioTrack getSound(String name) {
        return gameHost.getSound(name);
    }

    public void resetScoreView() {
        getActiveLayer().getBoard().resetView();
    }

    public void setHudVisible(boolean value) {
        getActiveLayer().getBoard().setBoardEnabled(value);
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * Prepares the player layer for a fresh load: made inactive, marked loaded and dirty, its
     * player hidden, then handleEvent is called with currentMap and the retry flag set.
     */
    public void reloadCurrentMap() {
        // This acts while a sub-map is loaded, or for a restart (scheduleAction clears the board's
        // map name). restartMap with part 2 turns "Map_2_5" into
        // "Map_2_5_2", which then differs from currentMap.
        if (!world.equals(currentMap) || playerLayer.getBoard().levelName.isEmpty()) {
            playerLayer.setActive(false);
            playerLayer.setLoaded(true);
            playerLayer.setDirty(true);
            GameScreen lastView = playerLayer;

            if (lastView != null && lastView.getBoard() != null && playerLayer.getBoard().getPlayer() != null) {
                playerLayer.getBoard().getPlayer().setVisible(false);
            }
            String item = currentMap;
            playerLayer.handleEvent(item, true, false, false);
        }
    }

    /**
     * Ends a running tutorial first and always leaves the flag false. Unless forceRunning, the
     * lives are shown and the panel reset. A tutorial controller is made once, only when none is
     * pending, and set as the panel overlay; then the panel, the layer's bottom and the board are
     * enabled.
     */
    public void replayMap() {

        if (tutorialActive) {
            endTutorial(false, false, "");
        }
        tutorialActive = false;
        if (!forceRunning) {
            setMapState(getLives(), false, false);
            view.reset();
        }
        if (!TutorialController.isTutorialPending()) {
            if (tutorial == null) {
                tutorial = new TutorialController(this, view);
            }
            view.setOverlay(tutorial);
        }
        view.activate(true);
        getActiveLayer().showBottom();
        setHudVisible(true);
    }

    /**
     * Same count as computeStars: 47 coins and 2 bombs give 47 / 10 + 2 = 6.
     */
    public int getAvailableSkips() {
        return computeStars();
    }

    /**
     * Steps nothing unless running. Super mode counts down by dt and ends on the first frame that
     * finds the time at zero or below: 0.01 left and dt 0.016 gives -0.006, and the next frame
     * calls setSuperMode(false, true, 0), whose true restarts the level music.
     */
    public void update(float dt) {
        if (isPlaying()) {
            view.update(dt, isStarted(), getBoard());

            if (tutorialActive) {
                TutorialController tutorial = this.tutorial;
                if (tutorial != null) {
                    tutorial.updateTutorial(dt);
                }
            }

            PlayerScene player = playerLayer;
            if (player != null) {
                player.update(dt);
            }
            OpponentScene enemy = enemyLayer;
            if (enemy != null) {
                enemy.update(dt);
            }
            if (superActive) {
                if (getTimeLeft() > 0.0F) {
                    setTimeLeft(getTimeLeft() - dt);
                } else {
                    setSuperMode(false, true, 0.0F);
                }
            }
        }
    }

    /**
     * titleDirty is cleared before the call so setTitleWithTimeout does not flush again. The
     * restored title is ignored when empty or equal to the current one.
     */
    public final void flushTitle() {
        if (titleDirty) {
            titleDirty = false;
            setTitleWithTimeout(previousTitle, titleTimeout);
            getActiveLayer().refresh();
        }
        titleDirty = false;
    }

    public int getStars() {
        return stars;
    }

    public void clearLayers() {
        playerLayer.stop();
        enemyLayer.stop();
    }

    /**
     * No ad once the phase is WIN.
     */
    public void tryShowReward() {
        if (!isWon()) {
            showRewardAd();
        }
    }

    public String getMusicName() {
        return getBoard().getMusicName();
    }

    /**
     * Revive marks the run continued, which the completion and game-over logs report, resets the
     * timer, shows lives with the star flag set and moves to START. Either way the round is
     * rebuilt, the spawn index saved before resetAll and restored after, and the layer shown with
     * the HUD active.
     */
    public void continueLevel(boolean revive) {
        if (revive) {
            continued = true;
            view.resetTime();
            setMapState(getLives(), true, false);
            enterPlayState();
        }
        // A life lost to the clock: the next one starts with a full clock.
        if (view.getTimeLeft() <= 0) view.resetTime();
        // resetAll puts the round back from the first Spawn point: the player goes on from the
        // checkpoint reached (the CheckPoint triggers passed).
        int checkpoint = getActiveLayer().getBoard().spawnIndex;
        getActiveLayer().resetAll();
        getActiveLayer().getBoard().setSpawnIndex(checkpoint);
        getActiveLayer().getBoard().getPlayer().respawnAt(getActiveLayer().getBoard().getCurrentCheckpoint());
        applyTransitionFull(false, true, false, true);
    }

    /**
     * Needs themeAsset non-null, which setTheme checks before calling.
     */
    public void applyTheme() {
        GameUi gameUi = GameUi.instance;
        if (gameUi != null) {
            gameUi.setTheme(themeAsset.getSource());
        }
    }

    public int getWorldIndex() {
        return worldIndex;
    }

    /**
     * Resets the panel and keeps the callback for resumeLevel, which runs it once the board
     * reaches START (enterLoadingState or tryPendingAction).
     */
    public void scheduleAction(Runnable callback) {
        view.reset();
        pendingCallback = callback;

        clearLayers();
        // A restart builds the level's map anew, as its first load does (reloadCurrentMap): every
        // enemy is spawned again, no body of the last round stays.
        playerLayer.getBoard().levelName = "";
        reloadCurrentMap();
    }

    /**
     * A bomb from GameSettings is spent in place of coins whenever there is one, whatever the
     * cost; otherwise cost must not exceed coins. skipsUsed counts either: with 8 coins, cost 10
     * and no bomb it fails; with one bomb the bomb goes and the coins stay 8.
     */
    public boolean trySpendCoins(int cost) {
        boolean spent;
        if (GameSettings.instance.getBomb() > 0) {
            GameSettings.instance.addBomb(-1);
            spent = true;
        } else if (coins < cost) {
            spent = false;
        } else {
            addMoney(-cost);
            view.playSpendFx();
            spent = true;
        }
        if (spent) {
            skipsUsed++;
        }
        return spent;
    }

    public AnimationData loadTheme(String theme) {
        return gameHost.getThemeAsset(theme);
    }

    /**
     * Entering a battle stops play audio through leavePlayState(false) while the flag is still
     * off, and ends super mode; the boss sound starts only on a later call with true while already
     * in battle. Leaving stops that sound. The flag is stored last so these checks see the old
     * value.
     */
    public void setBossBattle(boolean bossBattle) {
        if (bossBattle && !isBossBattle()) {
            leavePlayState(false);
            if (isSupperActive()) {
                setSuperMode(false, false, 0.0F);
            }
        }
        if (bossBattle && isBossBattle()) {
            setBattleBossFx(true);
        }
        if (!bossBattle && isBossBattle()) {
            setBattleBossFx(false);
        }
        this.bossBattle = bossBattle;
    }

    public void setButtonsEnabled(boolean enabled) {
        view.setButtonsEnabled(enabled);
    }

    public SaveData getSaveData() {
        return gameHost.getSaveData();
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public void setLayerFlags(boolean pause, boolean interactive) {
        view.setPanelFlags(pause, interactive);
    }

    public int getLives() {
        return lives;
    }

    /**
     * Empty titles and the current one are ignored. titleTimeout is overwritten before a dirty
     * temporary title is flushed, so the restored title gets the new timeout. The layer shows the
     * title only while running or in START, and only if a layer is active.
     */
    public void setTitleWithTimeout(String title, int timeout) {
        if (!title.equals(currentTitle) && !title.equals("")) {
            titleTimeout = timeout;
            if (titleDirty) {
                flushTitle();
            }
            titleChanged = true;
            currentTitle = title;
            if ((isStarted() || isPlaying()) && getActiveLayer() != null) {
                getActiveLayer().setTitle(title);
                getActiveLayer().refresh();
            }
        }
    }

    /**
     * Ends super mode, hides the layer, turns off the HUD and fireworks, logs the run's counters
     * and asks the host for the win screen with stars and score.
     */
    public void completeLevel() {
        clearResetIfPending();
        setSuperMode(false, false, 0.0F);
        applyTransition(true, true, false);
        view.activate(false);
        view.setFireworks(false);
        gameHost.logLevelComplete(stageId, collectedCoins, retriesUsed, score, view.getElapsedTime(), stars, skipsUsed, continued);
        gameHost.showWin(stars, score);
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Loads a theme only when the name changes; the same name reuses the loaded asset. The theme
     * is applied, after a layer reset, only while in START and with an asset.
     */
    public void setTheme(String theme) {
        if (!this.themeName.equals(theme)) {
            themeAsset = loadTheme(theme);
            this.themeName = theme;
            themeChanged = true;
        }
        if (themeAsset != null && isStarted()) {
            if (getActiveLayer() != null)
                getActiveLayer().reset();
            applyTheme();
        }
    }

    public LevelManager getBoard() {
        return board;
    }

    public void setCollectedCoins(int collectedCoins) {
        this.collectedCoins = collectedCoins;
    }

    public GameScreen getActiveLayer() {
        return activeLayer;
    }

    /**
     * The check is on the old value only, so stars 2 plus 2 gives 4. The host is told the count on
     * every call; resetLevel uses addStars(0) to push a zero.
     */
    public void addStars(int amount) {
        int current = stars;
        if (current < 3) {
            stars = current + amount;
        }
        gameHost.updateStars(stars);
    }

    public AssetManager getResourceCache() {
        return resourceCache;
    }

    public void enterWinState() {
        setPhaseFromCode(3);
    }

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * With N levels per world, world 2 and stage N + 3 give N + 3 - N = 3 and map "Map_2_3"; a
     * stage of N or less is used as is. A forced title replaces the map name once and is then
     * cleared.
     */
    public final void loadStage(boolean restart, boolean showWin, boolean showLose, boolean singleLevel) {
        int stageId = this.stageId;
        // stage numbers above 20 are counted within the current world
        int curIdx = stageId > LevelPacks.LEVELS_PER_WORLD ? stageId - (worldIndex - 1) * LevelPacks.LEVELS_PER_WORLD : stageId;
        String map = "Map_" + worldIndex + "_" + curIdx;
        String name = useForcedTitle && !forcedTitle.equals("") ? forcedTitle : map;
        setForcedTitle(false, "");
        startLevel(restart, showWin, showLose, singleLevel, name);
    }

    public int getScore() {
        return score;
    }

    public void enterLoseState() {
        setPhaseFromCode(4);
    }

    public void handleLevelFrame(int dt) {
        if (isPlaying()) {
            view.refresh();
        }
    }

    public LevelPhase getPhase() {
        return phase;
    }

    /**
     * Only with the level-changed flag are currentMap and the asset path updated, from the pack at
     * worldIndex - 1 since worldIndex counts from 1. The name and flags are kept for
     * applyLayerState and the phase becomes LOADING; setRunning(true) leaves stopCount as it is.
     */
    public void startLevel(boolean sstageIsRetry, boolean sstageIsWin, boolean onlineStartGame, boolean sstageIsLevelChanged, String world) {
        if (sstageIsLevelChanged) {
            PackageData pack = LevelPacks.instance.getList().get(worldIndex - 1);
            currentMap = world;
            assetPath = pack.getPath_asset();
        }
        this.world = world;
        this.sstageIsRetry = sstageIsRetry;
        this.sstageIsWin = sstageIsWin;
        forceRunning = onlineStartGame;
        setPhaseFromCode(1);
        setRunning(true);
    }

    /**
     * In auto mode a LEFT or RIGHT press is forwarded as a release, not dropped. Keys reach the
     * board only while running and in START.
     */
    public void moveRobot(String key, boolean down) {

        if (isAutoMode() && (key.equals("LEFT") || key.equals("RIGHT"))) {
            down = false; // ignore horizontal in auto mode
        }

        if (isPlaying() && isStarted()) {
            getActiveLayer().getBoard().handleKeyInput(key, down);
        }
    }

    /**
     * Also stores the result: 15 collected gives 30.
     */
    public int getDoubledCoins() {
        return doubledCoins = collectedCoins * 2;
    }

    /**
     * A positive part adds a suffix: "Map_1_2" with part 1 gives "Map_1_2_1"; 0 keeps the map. The
     * music is stopped first, and the true passed as onlineStartGame sets forceRunning.
     */
    public void restartMap(boolean restart, boolean showWin, boolean singleLevel, int part) {
        String map = new StringBuilder().append(currentMap).append(part > 0 ? "_" + part : "").toString();
        playSound(false, getMusicName());
        startLevel(restart, showWin, true, singleLevel, map);
    }

    /**
     * The death spot is logged in tenths of the screen: x 500 on a width of 1000 gives 50 / 10 =
     * 5, so the centre of such a screen is "5_5". The cause gets "ex" when the active layer is
     * paused. If loseLife reports game over, the loss screen follows after 1.5 seconds; otherwise
     * the round continues after 1 second.
     */
    public void finishGame(Vector2 counts, int lifeCost, String cause) {
        clearResetIfPending();
        setSuperMode(false, false, 0.0F);

        String hint = (int) (counts.x * 100.0F / GameConstants.screenWidth) / 10 + "_" + (int) (counts.y * 100.0F / GameConstants.screenHeight) / 10;

        String reason = getActiveLayer() != null && getActiveLayer().isPaused() ? cause + "ex" : cause;

        gameHost.logPlayerDeath(stageId, hint, reason);
        boolean gameOver = loseLife(lifeCost, true, false);

        setInputEnabled(true);
        if (gameOver) {
            board.playSound("sf_player_over");
            setLayerFlags(false, true);
            gameHost.logGameOver(stageId, continued);
            view.setSkipped(false);
            getActiveLayer().setLoaded(true);

            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    onLevelLost();
                }

            }, 1.5F);
        } else {
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    continueLevel(false);
                }

            }, 1.0F);
        }
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    public void setForcedTitle(boolean ct, String st) {
        useForcedTitle = ct;
        forcedTitle = st;
    }

    /**
     * Clears boss, super, boost and the temporary title, shows zero lives and turns music off;
     * world must already be set by startLevel. While a part map is loaded the opponent layer is
     * activated and both boards made unselectable. Stars go to 0 and are pushed to the host.
     */
    public void resetLevel() {
        setBossBattle(false);
        setMapState(0, false, false);
        setGameHostPause(false);
        setSuperMode(false, false, 0.0F);
        setBoostUsed(false);
        clearResetIfPending();
        flushTitle();

        if (!world.equals(currentMap)) {
            enemyLayer.setActive(true);
            enemyLayer.getBoard().setSelectable(false);
            playerLayer.getBoard().setSelectable(false);
        }

        setCollectedCoins(0);
        stars = 0;
        addStars(0);
        view.reset();
    }

    public int getStageId() {
        return stageId;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    /**
     * Only for a live, unfinished player while running in START; the jump costs Config.MONEY_10 or
     * a bomb through trySpendCoins and on success is sent as a SPACE press. The panel refreshes
     * even when nothing was spent.
     */
    public void tryFastForward() {
        if (isPlaying() && isStarted() && getBoard().getPlayer() != null && !getBoard().getPlayer().isFinished() && !getBoard().getPlayer().isDead()) {
            if (trySpendCoins(Config.MONEY_10)) {
                moveRobot("SPACE", true);
            }
            view.refresh();
        }
    }

    public ScorePanel getHost() {
        return view;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public void clearResetIfPending() {
        if (isResetPending()) {
            setResetPending(false);
        }
    }

    /**
     * The position is copied so the effect keeps its own vector.
     */
    public void spawnEffect(String name, Vector2 position, EffectListener listener) {
        GameUi.instance.spawnEffect(name, new Vector2(position.x, position.y), listener);
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * The first callback builds a reward set whose data reads title:desc:0:value, for example
     * "Coins:Bonus:0:50", parks the player body and opens the HUD dialog, whose close runs
     * onRewardClosed. The second callback releases the board and panel and parks the body without
     * a dialog.
     */
    public final void showRewardAd() {
        AdsController.rewardedAds.show(new Runnable() {
            @Override
            public void run() {
                RewardSet request = new RewardSet(0);
                request.setData(rewardTitle + ":" + rewardDesc + ":0:" + rewardValue);
                if (getBoard().getPlayer().getBody() != null) {
                    getBoard().getPlayer().setAwake(false);
                    getBoard().getPlayer().setBodyActive(false);
                    getBoard().getPlayer().getBody().setTransform(0.0F, 0.0F, 0.0F);
                }
                Hud.instance.showDialogCallback(request, null, "", new Runnable() {
                    @Override
                    public void run() {
                        onRewardClosed();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                setInputEnabled(false);
                getBoard().setPaused(false);
                if (getBoard().getPlayer().getBody() != null) {
                    getBoard().getPlayer().setAwake(false);
                    getBoard().getPlayer().setBodyActive(false);
                    getBoard().getPlayer().getBody().setTransform(0.0F, 0.0F, 0.0F);
                }
            }
        }, "");
    }

    public boolean isBossBattle() {
        return bossBattle;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isWon() {
        return isPhase(3);
    }

    public void setBoard(LevelManager board) {
        this.board = board;
    }

    public boolean isBoostUsed() {
        return boostUsed;
    }

    public void setActiveLayer(GameScreen activeLayer) {
        this.activeLayer = activeLayer;
    }

    /**
     * Reports the running flag, which setRunning keeps true through the first stop request.
     */
    public boolean isPlaying() {
        return running;
    }

    public void selectLevel(int level) {
        openLevel(level);
    }

    public boolean isRunningReward() {
        return runningReward;
    }

    public void enterIdle() {
        setPhaseFromCode(0);
    }

    public void addScore(int score) {
        this.score += score;
        gameHost.onScoreAdded(score);
    }

    public boolean isStarted() {
        return isPhase(2);
    }

    public void setBoostUsed(boolean boostUsed) {
        this.boostUsed = boostUsed;
    }

    /**
     * Clamps at zero: 3 coins plus -10 gives -7, stored as 0. The new total is saved to
     * GameSettings and sent to the host, and the panel refreshes while running.
     */
    public void addMoney(int addMoney) {
        if ((coins += addMoney) <= 0) {
            coins = 0;
        }
        GameSettings.instance.setMoney(coins);
        gameHost.updateCoins(coins);
        computeStars();
        if (isPlaying()) {
            view.refresh();
        }
    }

    public boolean isResetPending() {
        return resetPending;
    }

    /**
     * The first argument is a life count: callers pass getLives() or 0.
     */
    public void setMapState(int running, boolean star, boolean autoHandled) {
        view.setLives(running, star, autoHandled);
    }

    /**
     * finishGame reads true as game over.
     */
    public boolean loseLife(int running, boolean star, boolean autoHandled) {
        return view.changeLives(running, star, autoHandled);
    }

    public boolean isTutorialActive() {
        return tutorialActive;
    }

    // stopping takes effect only from the second request on; then a pending exit callback runs
    public void setRunning(boolean running) {
        // Trace: count 0, a stop gives 1 and running stays true; a second stop gives 2, running
        // false and, if an exit callback waits, runExitCallback resets the count to 0. Without a
        // callback the count stays at 2 or more, so each later stop works at once.
        if (!running) {
            stopCount++;
        }
        if (!running && stopCount < 2) {
            running = true;
        }
        this.running = running;
        if (!running && stopCount >= 2 && exitCallback != null) {
            runExitCallback();
        }
    }

    /**
     * Integer division: 19 coins and 1 bomb give 1 + 1 = 2.
     */
    public int computeStars() {
        return getCoins() / 10 + GameSettings.instance.getBomb();
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    /**
     * playAll runs followed by a board pause, playPart followed by a resume; playCount goes to the
     * panel unwrapped.
     */
    public void bindActions(final Runnable playAll, final Runnable playPart, Runnable playCount) {

        Runnable playAll2 = new Runnable() {

            @Override
            public void run() {
                runDuringPause(playAll);
            }

        };

        Runnable playPart2 = new Runnable() {

            @Override
            public void run() {
                runDuringPlay(playPart);
            }

        };

        view.playSequence(playAll2, playPart2, playCount);
    }

    /**
     * Without an award always true. With one, level 2 is always allowed, level 1 only when the ad
     * provider is ready, and any other level never.
     */
    public boolean canShowDialog(int level, boolean showAward) {
        return !showAward || (AdsController.adProvider.isReady() || level != 1) && (level == 1 || level == 2);
    }

    public boolean isSupperActive() {
        return superActive;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Available once per level, until resetLevel clears boostUsed; use false only asks.
     */
    public boolean tryBoost(boolean use) {
        boolean available;
        if (getBoard() != null && getBoard().getPlayer() != null && !isBoostUsed()) {
            available = true;
        } else {
            available = false;
        }
        if (use && available) {
            setBoostUsed(true);
        }
        return available;
    }

    public void setSwitchedLayer(boolean switchedLayer) {
        this.switchedLayer = switchedLayer;
    }

    /**
     * use starts a 30-second super mode, counted down in update.
     */
    public boolean trySuper(boolean use) {
        boolean available;
        if (getBoard() != null && getBoard().getPlayer() != null && !isSupperActive()) {
            available = true;
        } else {
            available = false;
        }
        if (use && available) {
            setSuperMode(true, false, 30.0F);
        }
        return available;
    }

    public void setRunningReward(boolean runningReward) {
        this.runningReward = runningReward;
    }

    /**
     * Returns currentTitle only when a title was set, it is not empty and it differs from the
     * argument; otherwise "".
     */
    public String getChangedTitle(String title) {
        return titleChanged && !currentTitle.equals("") && !currentTitle.equals(title) ? currentTitle : "";
    }

    /**
     * After startWorld has cleared the active layer, the player layer receives the stored map and
     * flags; otherwise the active layer is first made inactive and unloaded.
     */
    public void applyLayerState(boolean useScore) {
        if (getActiveLayer() != null) {
            getActiveLayer().setActive(false);
            getActiveLayer().setLoaded(false);
            getActiveLayer().handleEvent(world, sstageIsRetry, sstageIsWin, forceRunning);
        } else {
            playerLayer.handleEvent(world, sstageIsRetry, sstageIsWin, forceRunning);
        }
    }

    public void setPendingSlot(boolean show, ShopItem slot) {
        pendingSlot = slot;
    }

    /**
     * Null when no theme change was recorded or the given asset already has the theme's name;
     * otherwise the loaded asset, also when the argument is null.
     */
    public AnimationData getThemeIfChanged(AnimationData asset) {

        if (!themeChanged) return null;

        if (asset == null || !asset.getName().equals(themeName))
            return themeAsset;

        return null;
    }

    /**
     * indexShown counts from 0, so 0 gives worldIndex 1; lastIndex is the stage before. Per-run
     * counters are reset and the active layer and board cleared, so applyLayerState falls back to
     * the player layer.
     */
    public void startWorld(int indexShown, int worldIdx, boolean restart, boolean showWin, boolean showLose, boolean singleLevel) {

        worldIndex = indexShown + 1;
        stageId = worldIdx;
        lastIndex = worldIdx - 1;

        assetPath = "";
        GameManager.trackLevelStart(worldIdx, titleTimeout, GameSettings.instance.getMoney());
        skipsUsed = 0;
        retriesUsed = 0;
        continued = false;
        setActiveLayer(null);
        setBoard(null);
        loadStage(restart, showWin, showLose, singleLevel);
    }

    /**
     * The current title is saved for flushTitle to restore; pendingSlot must be set.
     */
    public final void applyTempTitle(String title) {
        previousTitle = currentTitle;
        setTitleWithTimeout(title, pendingSlot.getDuration());
    }

    public void setRunningFlag(boolean b) {
        setRunning(b);
    }

    public final void openLevel(int level) {
        applyTransition(true, true, false);
        gameHost.openLevel(false, true, false, level);
    }

    public void enterPlayState() {
        setPhaseFromCode(2);
    }

    /**
     * tutorialActive becomes close's answer; false without a tutorial.
     */
    public boolean endTutorial(boolean completed, boolean skipped, String reason) {
        TutorialController tutorial = this.tutorial;
        if (tutorial == null) {
            return false;
        }
        return tutorialActive = tutorial.close(completed, skipped);
    }

    public void pauseLayers() {
        playerLayer.pause();
        enemyLayer.pause();
    }

    /**
     * duration is read only when turning on. Sounds change only on a real switch: off to on plays
     * sf_takesupper and starts the super sound, on to off stops it. The flag goes to both boards.
     * leavePlayState runs when turning on before the flag flips, and when turning off, with gate,
     * after it.
     */
    public void setSuperMode(boolean next, boolean gate, float duration) {
        if (next) {
            setTimeLeft(duration);
        }
        if (superActive && !next) {
            setSupperFx(false);
        }
        if (next && !superActive) {
            playSound(true, "sf_takesupper");
            setSupperFx(true);
            leavePlayState(false);
        }
        superActive = next;
        GameScreen curLayer = playerLayer;
        if (curLayer != null) {
            curLayer.getBoard().setSupperMode(superActive);
        }
        GameScreen nextLayer = enemyLayer;
        if (nextLayer != null) {
            nextLayer.getBoard().setSupperMode(superActive);
        }
        if (!next) {
            leavePlayState(gate);
        }
    }

    /**
     * Unlike trySpendCoins no bomb is used, skipsUsed is unchanged and no spend effect plays.
     */
    public boolean trySpendCoin(int money) {
        boolean spent;
        if (coins >= money) {
            addMoney(-money);
            spent = true;
        } else {
            spent = false;
        }
        return spent;
    }

    /**
     * Phase LOSE, layer hidden, HUD off, then the host's loss screen with stars and score.
     */
    public void onLevelLost() {
        enterLoseState();
        applyTransition(true, true, false);
        gameHost.showLose(getStars(), getScore());
    }

    public void setTutorialActive(boolean tutorialActive) {
        this.tutorialActive = tutorialActive;
    }

    public void setControlsVisible(boolean visible) {
        view.setControlsVisible(visible);
    }

    /**
     * Ignored while a reward runs. The board is paused, the panel deactivated, the body parked and
     * the overlay kept for onRewardClosed to stop. runningReward is set from canChargeBonus and
     * then replaced by completedFailure inside startStage.
     */
    public void startWithReward(boolean canChargeBonus, Overlay outPlacementResult, boolean completedFailure, int index, String rewardTitle, String rewardDesc, int currentValue, String balance, Vector2 fromWall) {

        if (!isRunningReward()) {
            getBoard().setPaused(true);
            setInputEnabled(true);
            if (getBoard().getPlayer().getBody() != null) {
                getBoard().getPlayer().setAwake(false);
                getBoard().getPlayer().setBodyActive(false);
                getBoard().getPlayer().getBody().setTransform(0.0F, 0.0F, 0.0F);
            }

            setOverlay(outPlacementResult);
            setRunningReward(canChargeBonus);
            startStage(completedFailure, index, rewardTitle, rewardDesc, currentValue, balance, fromWall);
        }
    }

    /**
     * Same mapping as isPhase: 1 to 4 are LOADING to LOSE, anything else PAUSE.
     */
    public final void setPhaseFromCode(int code) {
        LevelPhase target = LevelPhase.PAUSE;
        if (code == 1) {
            target = LevelPhase.LOADING;
        } else if (code == 2) {
            target = LevelPhase.START;
        } else if (code == 3) {
            target = LevelPhase.WIN;
        } else if (code == 4) {
            target = LevelPhase.LOSE;
        }
        setPhase(target);
    }

    /**
     * TUTORIAL has no numeric code, so setPhaseFromCode and isPhase never reach it.
     */
    public enum LevelPhase {

        PAUSE,
        LOADING,
        START,
        WIN,
        LOSE,
        TUTORIAL
    }

    public boolean celebrating;

    // A "TutorialGP" trigger reached (LevelManager.scheduleCallback with its IndexData): the step
    // is shown if not played yet, and task runs when it is.
    public void runIfAvailable(int delay, final Runnable task) {
        startTutorial(delay, task);
    }

    // The level is won at the princess; the result follows after her animation.
    public void setCelebrating(boolean celebrating) {
        this.celebrating = celebrating;
    }

    // The player took a new item or skin.
    public void playThemeSound() {
        playSound(true, "sf_use");
    }

    // A boss group joins or leaves the level: the boss battle starts or ends with it.
    public boolean setBattleState(boolean battle, boolean gate, String name) {
        setBossBattle(battle);
        return battle;
    }

    public boolean transitioning;
    public ParallaxManager tracker;

    // The parallax background of the level screens (made on first use, shared by both layers).
    public ParallaxManager getTracker() {
        // Created on the first call and reused after.
        if (tracker == null) tracker = new ParallaxManager();
        return tracker;
    }

    // The keys the game host records (UP, DOWN, LEFT, RIGHT, SPACE).
    public KeyStates getKeyboard() {
        return gameHost.getPlayerProfile();
    }

    // The boss battle under GameScreen's names (LevelManager.setGameReady/isGameReady): entering
    // the arena stops the level music, the fight's start plays afx_battleboss, the end stops it.
    public boolean isTransitioning() {
        return isBossBattle();
    }

    public void setTransitioning(boolean transitioning) {
        setBossBattle(transitioning);
    }

    // GameScreen.update, once the round has been put back (resetAll): the callback scheduleAction
    // left runs as resumeLevel runs it, with the lives shown, the layer back and the phase START.
    public void tryPendingAction() {
        resumeLevel();
    }

    // A named effect at a position given as a fraction of the UI stage.
    // Callers pass score texts ("+5", "+100") with a colour: the HUD floats them.
    public void playEffect(String name, Vector2 position, Color color) {
        // Does nothing when no HUD exists.
        if (GameHud.instance != null) GameHud.instance.showFloatingText(name, position, color);
    }

    // The in-level HUD (buttons, hearts, timer).
    public GameHud getHud() {
        return GameHud.instance;
    }

    public LevelController withView(ScorePanel host) {
        return setView(host);
    }

    public void adjustCoins(int addMoney) {
        addMoney(addMoney);
    }

    public void setupLevel(int indexShown, int worldIdx, boolean restart, boolean showWin, boolean showLose, boolean singleLevel) {
        startWorld(indexShown, worldIdx, restart, showWin, showLose, singleLevel);
    }

    public void notifyBattle(int score) {
        setScore(score);
    }

    /**
     * Returns loseLife's answer, which finishGame reads as game over.
     */
    public boolean checkMapReady(int running, boolean star, boolean autoHandled) {
        return loseLife(running, star, autoHandled);
    }

    public void resetToIdle() {
        enterIdle();
    }

    public void finishRound(boolean revive) {
        continueLevel(revive);
    }

    public void startLevel() {
        replayMap();
    }

    public void moveInput(String key, boolean down) {
        moveRobot(key, down);
    }

    public void showRoundEnd(boolean restart, boolean showWin, boolean singleLevel, int part) {
        restartMap(restart, showWin, singleLevel, part);
    }

    public void applyTransitionAll(boolean next, boolean playWidgets, boolean bound, boolean autoOnOff) {
        applyTransitionFull(next, playWidgets, bound, autoOnOff);
    }

    public void applyTransitionAll(boolean next, boolean playWidgets, boolean bound, boolean clearHUD, boolean showHitEffect) {
        applyTransitionFull(next, playWidgets, bound, clearHUD, showHitEffect);
    }

    public void refreshLayers() {
        clearLayers();
    }

    public int getDoubleBonus() {
        return getDoubledCoins();
    }

    public void updateLevelFrame(int dt) {
        handleLevelFrame(dt);
    }

    public void setSupperState(boolean next, boolean gate, float duration) {
        setSuperMode(next, gate, duration);
    }

    /**
     * Returns tryBoost's answer; use true also spends the boost.
     */
    public boolean canStartBattle(boolean use) {
        return tryBoost(use);
    }

    public boolean canUseSupper(boolean use) {
        return trySuper(use);
    }

    public void updateFrame(float dt) {
        update(dt);
    }

    public void setDifficulty(int lives) {
        setLives(lives);
    }

    /**
     * Returns the running flag, as isPlaying does.
     */
    public boolean getPlayer() {
        return isPlaying();
    }

    /**
     * true deactivates the panel, as setInputEnabled inverts its argument.
     */
    public void setInputLocked(boolean show) {
        setInputEnabled(show);
    }

    public void setAnimating(boolean next, boolean playWidgets, boolean bound) {
        applyTransition(next, playWidgets, bound);
    }

    public boolean isWin() {
        return isWon();
    }

    // A star taken (Star through LevelManager.setSceneIndex and GameScreen.setMode): one more toward the rating.
    public void addLives(int lives) {
        addStars(lives);
    }

    public void addLayer(GameScreen layer) {
        bindLayer(layer);
    }

    public boolean isUserPaused() {
        return isAutoMode();
    }

    public void setUserPaused(boolean autoMode) {
        setAutoMode(autoMode);
    }

    public void showRewardDialog(boolean showAward, int level, Vector2 offset, Runnable onAward, Runnable onClose) {
        showResultDialog(showAward, level, offset, onAward, onClose);
    }

    public void startStartDialog(boolean showAward, Vector2 addr, Runnable callback) {
        showStartDialog(showAward, addr, callback);
    }

    public void showDialog(boolean show, Vector2 position) {
        showMessage(show, position);
    }

    public void addBonusMoney() {
        collectCoins();
    }

    public String getPendingTitle(String title) {
        return getChangedTitle(title);
    }

    // Steps 2 to 9 (TutorialController.showStep) hold the level while their prompt waits: the
    // world does not step until the step's button answers it (resetStep, hideTutorial).
    public boolean tutorialHold;

    /**
     * Sets tutorialActive and tutorialHold to the same value.
     */
    public void setFastForward(boolean tutorialActive) {
        setTutorialActive(tutorialActive);
        tutorialHold = tutorialActive;
    }

    public boolean isTutorialHold() {
        return tutorialHold;
    }

    public int getDifficulty() {
        return getLives();
    }

    public AudioTrack getEffectByName(String name) {
        return getSound(name);
    }

    public void reportEvent(int value, int extra, String event) {
        trackEvent(value, extra, event);
    }

    /**
     * Runs the full completion, including the win screen.
     */
    public void saveProgress() {
        completeLevel();
    }

    public void showField(boolean value) {
        setHudVisible(value);
    }

    public void setBattleActive(boolean bossBattle) {
        setBossBattle(bossBattle);
    }

    // A gate opened (LevelManager.setEngineValue with its IndexData): the level's part loads
    // ("Map_1_2" + "_1"; part 0 is the level's own map, entered at its Return point), after the
    // blackout as a restarted round loads (applyRoundMode(false): Hud transition 4, reloadGamePlay,
    // applyLayerState with the restart flag that loads the map).
    public void buyLife(int part) {
        // Passes restart true and level-changed false, so currentMap stays the level's own map.
        restartMap(true, false, false, part);
        gameHost.applyRoundMode(false);
    }

    // The board has reached START (LevelManager, through GameScreen.resetController): the level is
    // ready. A replay left its callback with scheduleAction; a level started from the map has none,
    // and is shown the same way, through onBackPressed (the loading screen stops waiting, the
    // blackout fades and finishSession starts the round).
    public void enterLoadingState() {
        // Physics stays off from LevelManager.loadLevel until restartLevel turns it back on.
        getBoard().restartLevel();
        // A level started from the map has no callback, so the host's back action stands in;
        // resumeLevel then runs it once.
        if (pendingCallback == null) pendingCallback = () -> gameHost.onBackPressed();
        resumeLevel();
    }

    public void enableInput() {
        // false activates the panel, since setInputEnabled inverts its argument.
        setInputEnabled(false);
    }

    /** The level's pickup counters, shown by the score panel. */
    public ScorePanel getPickups() {
        return view;
    }
}
