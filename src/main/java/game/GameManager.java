/*
 * Coordinates a libGDX game: it holds the level controller, the HUD and the score panel, and
 * routes calls between them and the singleton screens, ads, audio, purchase store and tracking.
 * Constructing it registers it in the static instance field. initGame must run before most
 * methods, because they use gameScreen, gameFlow or uiManager without a null check. A run starts
 * in tryStartGame/startGameplay, which set gameRunning and pass the level to prepareLevel; that
 * configures the level and reloads the gameplay scene through the loading screen, and goToLevelMap
 * or opening the level map ends the run. Purchase results are split by store type into one-off
 * entitlements and subscriptions, and the methods near the end are thin aliases of earlier ones.
 */
package game;

import data.SaveData;
import CalmeVo.Language;
import CalmeVo.TrackEvent.TrackEventController;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

import app.screen.FreeGiftPopup;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen2;
import app.screen.MenuScreen;
import app.screen.PausePopup;
import app.screen.PopupBase;
import app.screen.ShopScreen;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.utils.Timer;

import app.level2.LevelController;

import app.score.ScorePanel;

import cache.ItemStore;
import link.GameLink;

import app.iap.IapPopup;
import app.iap.SubscriptionCard;

import app.ads2.AdsController;

import app.purchase.PendingPurchase;
import app.purchase.PurchaseManager;
import app.purchase.PurchaseStore;

import app.audio.AudioManager;
import app.audio.AudioTrack;

import input.KeyStates;

import settings.GameSettings;

import anim.AnimationData;

import app.shop.ShopItem;
import app.shop.SkinShopItem;

import palette.GameColor;

import com.badlogic.gdx.scenes.scene2d.Stage;

import layout.UiScale;

import tutorial.TutorialController;

public class GameManager {

    /**
     * Set by the constructor, so the most recently built manager wins; retryLevel, grantPurchase
     * and the subscription coin callback reach the manager through it.
     */
    public static GameManager instance;
    /**
     * True from startGameplay or resumeGame until clearRunState runs or the level map screen is
     * opened; it decides whether the try* forwarders, onControlPressed and setLabelVisible reach
     * the level controller.
     */
    public boolean gameRunning = false;

    /**
     * Created in initGame and null before it; setZoom is the only method here that checks them for
     * null.
     */
    public Hud uiManager;
    public LevelController gameScreen;
    public ScorePanel gameFlow;

    /**
     * Holds startGameplay's second argument and is passed to the ad provider's start, win and
     * revive callbacks and to the win/lose screen.
     */
    public int currentLevel = 0;
    /**
     * Holds startGameplay's first argument, which is also used as the level number for
     * prepareLevel.
     */
    public int levelId = 0;
    /**
     * Set true when gameplay starts and cleared by onHudCreated.
     */
    public boolean pendingAction = false;
    /**
     * Counts watchFreeSkin calls toward the next gift; it is restored from GameSettings in
     * initGame and written back after each change, so the cycle survives restarts.
     */
    public int freeSkinCounter = 0;
    public int spareCounter = 0;

    public String lastSceneName = "";
    /**
     * One multiplexer shared by every subscribed stage and key handler; InputMultiplexer offers
     * each event to its processors in insertion order until one handles it, so subscription order
     * sets priority.
     */
    public InputMultiplexer listeners;
    public ItemStore itemStore;
    public GameLink gameLink;

    /**
     * Sets the static instance before anything else; the HUD, level and score panel are built
     * later by initGame, not here.
     */
    public GameManager() {
        instance = this;
        listeners = new InputMultiplexer();
        this.itemStore = new ItemStore();

    }

    /**
     * Looks up an audio track by name in AudioManager; callers here null-check the result before
     * each use.
     */
    public AudioTrack getAchievement(String name) {
        return AudioManager.instance.getTrack(name);
    }

    public void subscribeListener(Stage listeners) {
        this.listeners.addProcessor(listeners);
        // Re-installs the multiplexer as the active input processor on every subscribe, so it is
        // in effect even if another processor was set since.
        Gdx.input.setInputProcessor(this.listeners);
    }

    public void subscribeKeys(KeyStates keyStates) {
        this.listeners.addProcessor(keyStates);
        Gdx.input.setInputProcessor(this.listeners);
    }

    public void unsubscribeListener(Stage listeners) {
        // Only removes the stage; the multiplexer stays installed as the input processor.
        this.listeners.removeProcessor(listeners);
    }

    public void onUpdate(float dt) {

    }

    /// Tracking
    public void reportLevelComplete(int winId, int levelId, int levelMode, int level, int coins, int score, int starCount, boolean is_replay) {
        // Tracking calls only forward their arguments unchanged to TrackEventController.
        TrackEventController.trackLevelComplete(winId, levelId, levelMode, level, coins, score, starCount, is_replay);
    }

    public void trackPlayerDead(int levelId, String deadBy, String where) {
        TrackEventController.trackPlayerDead(levelId, deadBy, where);
    }

    public void reportLevelFail(int energy, boolean playable_ad) {
        TrackEventController.trackLevelFail(energy, playable_ad);
    }

    public void setGameLink(GameLink gameLink) {
        this.gameLink = gameLink;
    }

    public int getItemCount() {
        return itemStore.getCount();
    }

    public int getLevelId() {
        return levelId;
    }

    public int getCoins() {
        // Delegates to the level controller, so it fails before initGame has run.
        return gameScreen.getCoins();
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void setGameRunning(boolean isRunning) {
        gameRunning = isRunning;
    }

    /**
     * The order matters: the level controller needs to exist before the score panel binds to it as
     * player, and the controller then takes that panel as its view, before setupUi runs last.
     */
    public void initGame() {
        uiManager = new Hud(this);
        gameScreen = new LevelController(this);

        // The ad cooldown is refreshed only when an ad state already exists.
        if (AdsController.adState != null) AdsController.adState.refreshCooldown();
        gameFlow = new ScorePanel(this).setPlayer(gameScreen);
        gameScreen.withView(gameFlow);

        // Restores the free-skin progress so watchFreeSkin continues the count from the last
        // session.
        freeSkinCounter = GameSettings.instance.getCountWinGift();
        uiManager.setupUi();
    }

    /**
     * Runs as the callback handed to the loading screen by startGame: it disables UI input, clears
     * the GameHud finished flag, tells the ad provider the level started, closes the pause menu
     * and resets the level.
     */
    private void startLevelInit() {
        UiScale.disableInput();
        setMusicEnabled(false);

        AdsController.adProvider.onLevelStart(this.currentLevel);
        PausePopup.instance.closeMenu();

        this.gameScreen.resetLevel();
        // The level controller is asked to run onBackPressed later, which leads to
        // showMenuTransition and shows the HUD again.
        gameScreen.scheduleAction(() -> {
            onBackPressed();
        });


    }

    public void grantCoins(int amount){
        gameScreen.adjustCoins(amount);
    }

    /**
     * Configures the level first, then either reloads the gameplay scene (shouldOpen true) or
     * plays the main-menu transition.
     */
    public void prepareLevel(int levelNumber, int rewardCoins, boolean spawnA, boolean spawnB, boolean spawnC, boolean loadAssets, boolean shouldOpen) {
        applyLevelParams(levelNumber, rewardCoins, spawnA, spawnB, spawnC, loadAssets);
        applyRoundMode(shouldOpen);
    }

    public final void applyLevelParams(int levelNumber, int rewardCoins, boolean spawnA, boolean spawnB, boolean spawnC, boolean loadAssets) {
        if (loadAssets && !Hud.instance.isFadingOut()) {
            Hud.instance.isFadingIn();
        }
        // The five level options are passed through unchanged to the level controller.
        gameScreen.setupLevel(levelNumber, rewardCoins, spawnA, spawnB, spawnC, loadAssets);
    }

    /**
     * Returns early while a run is active, so repeated calls are no-ops. Example: startGameplay(3,
     * 120) sets levelId 3 and currentLevel 120, then calls prepareLevel(3, 120, true, false,
     * false, true, true), which reloads the gameplay scene.
     */
    public void startGameplay(int levelReason, int levelCoins) {
        if (isGameRunning()) return;

        setGameRunning(true);
        setPendingAction(true);
        this.currentLevel = levelCoins;
        this.levelId = levelReason;

        Hud.instance.setAwaiting(false);
        // The HUD is switched to blocked input with the notice flag set before the scene reload
        // begins.
        Hud.instance.setInputBlocked(true);
        Hud.instance.setNoticeShown(true);
        Hud.instance.setAwaiting(false);

        // The menu music is stopped before the level loads so it does not overlap gameplay audio.
        AudioManager.instance.stop("afx_menu");
        prepareLevel(levelReason, currentLevel, true, false, false, true, true);

    }
    public boolean tryStartGame(int levelReason, int levelCoins) {
        // Starts only when no run is active, loading has finished and the HUD is not fading in
        // either direction; the return value tells the caller whether it started.
        if (!isGameRunning() && canPlay() && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut()) {
            startGameplay(levelReason, levelCoins);
            return true;
        }
        return false;
    }

    public void startGame() {
        // startLevelInit is handed to the loading screen as the callback for the "GamePlay" load.
        LoadingScreen2.instance.startLoadingDetailed("GamePlay", true, true, () -> {
            startLevelInit();
        }, null,false);
    }

    public void reloadGamePlay() {
        // The same scene is loaded with different flags, and the callback only hides the banner
        // layer through hideBanner.
        LoadingScreen2.instance.startLoadingDetailed("GamePlay", false, true, () -> {
            hideBanner();
        }, null, true);
    }

    public boolean canPlay() {
        // && binds tighter than ||, so a missing loading screen counts as ready and short-circuits
        // before any dereference; otherwise loading must be finished and not in progress.
        return LoadingScreen2.instance == null || LoadingScreen2.instance.isFinished() && !LoadingScreen2.instance.isLoading();
    }

    public void updateProgress(int ratio) {
        // The menu always receives progress when it exists, but the game HUD only receives it
        // during a run.
        if (MenuScreen.instance != null) MenuScreen.instance.setProgress(ratio);
        if (GameHud.instance != null && isGameRunning()) GameHud.instance.setProgress(ratio);
    }

    public void setScore(int score) {
        gameScreen.notifyBattle(score);
    }

    public void updateScore(int value) {
        gameFlow.updateScore(value);
    }

    /**
     * Win path: stars on the level map come from the coins argument, the best score is updated,
     * then the ad provider is told, the win screen is shown and the shop checks free items.
     */
    public void showGameResult(int coins, int score) {
        LevelMapScreen.instance.applyStars(coins);
        GameSettings.instance.updateBestScore(score);

        AdsController.adProvider.onLevelWin(currentLevel);
        WinLoseScreen.instance.showResult(WinLoseScreen.MODE_WIN, this.currentLevel, coins, score);
        ShopScreen.instance.checkFreeItems();
        // The win track is first set to not loop and then played, so it plays once.
        setAchievementVisible(false, "afx_game_win");
        setAchievementUnlocked(true, "afx_game_win");
    }

    public void scheduleReport(int coins, int score) {
        // libGDX Timer delays are in seconds, so the lose screen appears one second later;
        // currentLevel is read when the task runs, not when it is scheduled.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                WinLoseScreen.instance.showResult(WinLoseScreen.MODE_LOSE, currentLevel, coins, score);
                // After the lose result is shown, an interstitial ad is requested with no
                // callbacks.
                showGameOver(null, null);
            }
        }, 1);
    }

    public boolean tryCloseDialog(Runnable run) {
        // During a run the level controller resets its score view; otherwise the optional fallback
        // runs. The returned running flag tells the caller which branch was taken.
        if (isGameRunning()) gameScreen.resetScoreView();
        else if (run != null) run.run();

        return isGameRunning();
    }

    public boolean tryUseItem(int itemIdx, Runnable onFallback) {
        // Same pattern: during a run the item index goes to the level controller; otherwise the
        // fallback, if any, runs.
        if (isGameRunning()) gameScreen.checkMapReady(itemIdx, true, true);
        else if (onFallback != null) onFallback.run();

        return isGameRunning();

    }


    public void handlePurchaseResult(String productId, int purchaseCode, PurchaseStore store, PendingPurchase pending, SubscriptionCard button) {
        // Only entitlement and subscription stores are handled; any other store type does nothing.
        switch (store.storeType) {
            case ENTITLEMENT:
                grantPurchase(productId, purchaseCode, store);
                break;
            case SUBSCRIPTION:
                grantSubscription(productId, purchaseCode, store, pending, button);
                break;
        }
    }

    /**
     * Reads "percent_banner_" plus the id with a default of 33.3. A zero from the provider falls
     * back to 33.3, and any other value leads to a second read that is returned.
     */
    public float getPercentBanner(String bannerId) {
        float defaultPercent = 33.3f;
        float percent = AdsController.adProvider.getFloat("percent_banner_" + bannerId, defaultPercent);
        if (percent != 0) {
            return AdsController.adProvider.getFloat("percent_banner_" + bannerId, defaultPercent);
        }
        return defaultPercent;
    }


    public void pauseGame() {
        gameScreen.resetToIdle();
    }

    public void stopGame() {
        gameScreen.tryFastForward();
    }

    /**
     * Resets the level to idle before showing the pause menu.
     */
    public void pauseAndStop() {
        pauseGame();
        PausePopup.instance.showPauseMenu();
    }

    public void resetGame() {
        gameScreen.enterStartState();
    }

    /**
     * Tells the ad provider about the revive, plays the revive track once with looping turned off,
     * then lets the level controller finish the round with true.
     */
    public void reviveGame() {
        AdsController.adProvider.onRevive(currentLevel);
        if (getAchievement("afx_revive") != null)
            getAchievement("afx_revive").setLooping(false);
        setAchievementUnlocked(true, "afx_revive");
        this.gameScreen.finishRound(true);
    }

    public void finishSession() {
        this.gameScreen.startLevel();

    }

    public void reviveWithAd(Runnable onSuccess, Runnable onFail) {
        // onSuccess runs only through the reward callback; onFail is passed as the cancel
        // callback, and "Revive" is the ad chain label.
        showRewardedAd(() -> {
            this.reviveAndRun(onSuccess);
        }, onFail, "Revive");
    }

    /**
     * onSuccess must not be null, because it is run without a check after the revive.
     */
    private void reviveAndRun(Runnable onSuccess) {
        reviveGame();
        onSuccess.run();
    }

    /**
     * The revive costs a fixed 200 coins. When trySpendCoin returns false, a localized "Nomoney"
     * warning is shown, no revive happens and onSuccess is not called.
     */
    public void reviveWithCoins(Runnable onSuccess) {
        int cost = 200;
        if (gameScreen.trySpendCoin(cost)) {
            reviveGame();
            onSuccess.run();
        } else {
            Hud.instance.showNotice("" + Language.instance.GetLang("Nomoney"), GameColor.warning);
        }
    }

    public void loadScreen(boolean unloadPrev, String sceneName) {
        // loadScreen and reloadScreen both go through loadLevel, and only reloadScreen can request
        // the open-after-load binding.
        loadLevel(unloadPrev, sceneName, false);
    }

    public void onBackPressed() {
        showMenuTransition();
    }

    public void reloadScreen(boolean unloadPrev, String sceneName, boolean openAfterLoad) {
        loadLevel(unloadPrev, sceneName, openAfterLoad);
    }

    /**
     * The scene name doubles as the popup id, and an unknown id does nothing. Opening "levelmap"
     * ends the run; an unlocked level map is initialised, a locked one gets onBack instead of
     * init, and any other screen is always initialised.
     */
    private void openScreen(String targetId, boolean triggerBinds) {
        PopupBase target = Hud.instance.getScreen(targetId);
        if (target != null) {

            if (targetId.equals("levelmap")) {
                setGameRunning(false);
            }
            if (!targetId.equals("levelmap") || (targetId.equals("levelmap") && !target.isLocked())) {
                target.init();
            } else if (targetId.equals("levelmap") && target.isLocked()) {
                target.onBack();
            }

            target.open();

            // The score panel rebinds its view only when the caller asked for it, which is the
            // gameplay reload from applyRoundMode.
            if (triggerBinds) gameFlow.bindView();
        }
    }

    public void loadScene(boolean clearAll, String sceneName, Runnable onLoaded, boolean onTransition) {
        // The loading callback can unload the previous assets and, on a transition, hide the
        // banner layer before the HUD opens the scene; onLoaded is passed as the second callback.
        LoadingScreen2.instance.startLoading(sceneName, onTransition, () -> {
            if (clearAll) LoaderGDX.unloadPrevAsset();
            if (onTransition) hideBanner();
            Hud.instance.openScene(sceneName);
        }, onLoaded, true);
    }

    public final void loadLevel(boolean unloadScene, String sceneName, boolean onTransition) {
        LoadingScreen2 loader = LoadingScreen2.instance;
        // A request made while a load is running is dropped, not queued.
        if (loader == null || !loader.isLoading()) {
            // After loading, openScreen receives the same scene name, and onTransition also
            // decides whether views are rebound.
            loadScene(unloadScene, sceneName, () -> openScreen(sceneName, onTransition), onTransition);
        }
    }

    public void refreshOffers() {
        this.gameFlow.finishBonus();
    }

    public void resetOffers() {
        this.gameFlow.resetScale();
    }

    public void disableOffers() {
        this.gameFlow.setFireworks(false);
    }

    /**
     * A HUD control was pressed (1 move, 2-4 jump, 5 fire, 7 down). During a run the level's
     * tutorial step is told.
     */
    public void onControlPressed(int control) {
        if (isGameRunning()) gameScreen.setTutorialStep(control);
    }

    public void setLabelVisible(String text, boolean visible) {
        // Forwards only during a run; otherwise the call is ignored.
        if (isGameRunning()) gameScreen.moveInput(text, visible);
    }

    public void setStageTheme(int level) {
        GameHud.instance.setLives(level);
    }

    /**
     * Each guard must pass in turn: the IAP popup and purchase manager exist, there is no
     * subscription, the shop has its items set up and the ad provider allows offers. Only then are
     * the two subscription cards looked up and set as the popup's actions.
     */
    public static void showAdventureTip() {
        if (IapPopup.instance != null) {
            if (PurchaseManager.instance != null) {
                if (PurchaseManager.instance.hasNoSubscription()) {
                    if (ShopScreen.instance.hasSetupItems()) {
                        if (AdsController.adProvider.canShowOffers()) {
                            SubscriptionCard pack1 = ShopScreen.instance.findIapItem("game.barry.world.adventure.sub1");
                            SubscriptionCard pack2 = ShopScreen.instance.findIapItem("game.barry.world.adventure.sub2");
                            IapPopup.instance.setActions(pack1, pack2);
                        }

                    }
                }
            }
        }
    }

    public final void applyRoundMode(boolean append) {
        // True unloads the previous scene and reloads gameplay with view binding; false plays the
        // main-menu transition.
        if (append) {
            reloadScreen(true, "gameplay", true);
        } else {
            showMainMenu();
        }
    }

    public void endRound(boolean flag, boolean flag2, boolean flag3, int value) {
        // The level controller shows the round end before the main-menu transition starts.
        gameScreen.showRoundEnd(flag, flag2, flag3, value);
        applyRoundMode(false);
    }

    public void retryLevel() {
        // Ignored during any HUD fade or while loading; otherwise the battle is finished and HUD
        // transition 1 starts.
        if (!Hud.instance.isFadingOut() && !Hud.instance.isFadingIn() && instance.canPlay()) {
            this.gameScreen.finishBattle();
            Hud.instance.showTransition(1);
        }
    }

    public void closeOverlay() {
        showGameOver(null, null);

    }

    /**
     * Closes the pause menu, win/lose screens and game HUD if they exist, then loads the level
     * map. The first loader callback unloads the previous assets and opens the scene, and the
     * second opens the popup, calling onBack first when it is locked; unlike openScreen, init is
     * not called.
     */
    public void goToLevelMap() {
        if (PausePopup.instance != null) PausePopup.instance.closeMenu();
        if (WinLoseScreen.instance != null) WinLoseScreen.instance.hideAll();
        if (GameHud.instance != null) GameHud.instance.dismiss();


        // Clearing the run flag is deferred: the runnable is handed to the level controller's
        // prepareExit, which receives it after the load has already been started.
        Runnable runnable = () -> clearRunState();

        LoadingScreen2.instance.startLoading("levelmap", true, new Runnable() {
            @Override
            public void run() {
                LoaderGDX.unloadPrevAsset();
                Hud.instance.openScene("levelmap");
            }
        }, new Runnable(){

            @Override
            public void run() {
                PopupBase target = Hud.instance.getScreen("levelmap");
                if (target != null) {
                    if ("levelmap".equals("levelmap") && target.isLocked()) {
                        target.onBack();
                    }

                    target.open();
                }
            }
        }, true);

        gameScreen.prepareExit(runnable);

    }

    /**
     * Clears the GameHud finished flag, applies the level's transition flags, clears the loader's
     * waiting state and sets the HUD blackout to 0.7.
     */
    public void showMenuTransition() {
        setMusicEnabled(false);
        gameScreen.applyTransitionAll(false, true, false, false, true);
        LoadingScreen2.instance.setWaiting(false);
        setVolume(0.7f, true);
        // On stage 1 the HUD only comes back once the tutorial has progressed
        if (gameScreen.getStageId() != 1 || (gameScreen.getStageId() == 1 && TutorialController.hasTutorialProgress())) {
            gameScreen.setHudVisible(true);
        }
        // HUD transition 2 is queued through the Timer with zero delay instead of being called
        // inline.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Hud.instance.startTransition(2, 0.7f);
            }
        }, 0);
    }

    public void setPendingAction(boolean b) {
        this.pendingAction = b;
    }

    public final void hideBanner() {
        gameScreen.applyLayerState(false);
    }

    public void clearLevelData() {
        gameScreen.refreshLayers();
    }
    public final void showMainMenu() {
        Hud.instance.showTransition(4);
    }

    /**
     * Used as the exit callback in goToLevelMap; it clears the loader's waiting state and ends the
     * run.
     */
    private void clearRunState() {
        LoadingScreen2.instance.setWaiting(false);
        setGameRunning(false);
    }

    public int getEnergy(){
        // Returns the level controller's double-bonus value.
        return gameScreen.getDoubleBonus();
    }

    public void addBullets(int count) {
        // The notice appears only for a positive count, but the settings and level frame are
        // updated for any count, including zero or negative.
        if (count > 0) {
            Hud.instance.showNotice("+" + count + " " + Language.instance.GetLang("Bullet"), GameColor.bonus);
        }
        GameSettings.instance.addBomb(count);
        gameScreen.updateLevelFrame(count);

    }

    public boolean tryShowAdWithDelay(boolean flag, boolean flag2, float delay, Runnable run) {
        // Same run-or-fallback pattern as tryCloseDialog.
        if (isGameRunning()) gameScreen.setSupperState(flag, flag2, delay);
        else if (run != null) run.run();

        return isGameRunning();
    }

    public void showRewardedAd(Runnable onReward, Runnable onCancel, String adChain) {
        AdsController.instance.showRewardedAd(onReward, onCancel, adChain);
    }

    public void showGameOver(Runnable onShown, Runnable onClosed) {
        AdsController.instance.showInterstitialAd(onShown, onClosed);
    }

    public void setAchievementVisible(boolean visible, String trackId) {
        // Sets looping on the named track; a missing track is ignored.
        if (getAchievement(trackId) != null) getAchievement(trackId).setLooping(visible);
    }

    public void setAchievementUnlocked(boolean play, String trackId) {
        // Plays or stops the named track; a missing track is ignored.
        if (getAchievement(trackId) != null) {
            if (play) {
                getAchievement(trackId).play();
            } else {
                getAchievement(trackId).stop();
            }
        }
    }

    public boolean tryShowBanner(boolean flag2) {
        // Always false outside a run.
        return isGameRunning() ? gameScreen.canStartBattle(flag2) : false;
    }

    public boolean tryShowInterstitial(Runnable run) {
        // During a run this only marks a pending reset on the level controller.
        if (isGameRunning()) gameScreen.setResetPending(true);
        else if (run != null) run.run();

        return isGameRunning();
    }

    public boolean tryShowVideo(boolean flag2) {
        return isGameRunning() ? gameScreen.canUseSupper(flag2) : false;
    }

    public void openShop(PopupBase from) {
        // Opens the shop from the given popup with the level controller's player.
        ShopScreen.instance.show(from, gameScreen.getPlayer(), true, 0);
    }

    public void takeFreeSkin(int nextDrop) {
        // Only a skin item is gifted: it is queued in the gift popup, passed to the shop's input
        // handling, and the win-gift count is zeroed in memory and settings. A null or non-skin
        // pick leaves the count unchanged.
        ShopItem nextItem = ShopScreen.instance.pickItem(nextDrop, true);
        if (nextItem != null) {
            if (nextItem instanceof SkinShopItem) {
                SkinShopItem temp = (SkinShopItem) nextItem;
                String regionName = nextItem.getRegionName();
                FreeGiftPopup.instance.queueSkin(regionName, ShopScreen.instance, "TakeFreeSkin", temp);
                ShopScreen.instance.onInput(nextItem);
                freeSkinCounter = 0;
                GameSettings.instance.setCountWinGift(0);
            }
        }
    }

    // Every fourth call hands out a skin gift and restarts the count
    public void watchFreeSkin(int nextDrop) {
        // The count is saved after every call. On reaching 4 it resets to 0 even when the pick is
        // null or not a skin. Example: restored as 3, the next call reaches 4, claims and queues
        // the gift and saves 0.
        freeSkinCounter++;
        if (freeSkinCounter == 4) {
            ShopItem next_warrior = ShopScreen.instance.pickItem(nextDrop, false);
            if (next_warrior != null) {
                if (next_warrior instanceof SkinShopItem) {
                    SkinShopItem temp = (SkinShopItem) next_warrior;
                    temp.claimGift();
                    String regionName = next_warrior.getRegionName();
                    FreeGiftPopup.instance.queueSkin(regionName, ShopScreen.instance, "WacthFreeSkin", temp);
                }
            }
            freeSkinCounter = 0;
        }
        GameSettings.instance.setCountWinGift(freeSkinCounter);
    }

    public void setMusicEnabled(boolean enabled) {
        // Forwards to GameHud's finished flag.
        GameHud.instance.setFinished(enabled);
    }

    public void setHudNumber(String number, int level) {
        gameScreen.setTitleWithTimeout(number, level);
    }

    public void setHudText(String text) {
        gameScreen.setTheme(text);
    }

    public void setVolume(float volume, boolean b) {
        // Forwards to the HUD blackout with the given level and flag.
        Hud.instance.setBlackout(volume, b);
    }

    public AnimationData getAnimation(String path) {
        return itemStore.getAnimation(path);
    }

    public KeyStates getPlayerProfile() {
        return Hud.instance.getGameData();
    }

    public void trackEvent(int enumVal, int action, String target) {
        // Despite the tracking name, this asks AudioManager to play a random sound for the given
        // values.
        AudioManager.instance.playRandom(enumVal, action, target);
    }


    /**
     * Null-checked, so it is safe to call before initGame has created the controller and HUD.
     */
    public void setZoom(float scale) {
        if (gameScreen != null) gameScreen.updateFrame(scale);
        if (uiManager != null) uiManager.render(scale);

    }


    /**
     * Pack1 and pack2 each reset ads, disable input and hide the other pack's card. Pack3 shows an
     * unlock notice only without premium and refreshes the shop. Any product id, matched or not,
     * ends with its stored flag set true.
     */
    public final void grantPurchase(String productId, int purchaseCode, PurchaseStore store) {
        if (productId.equals("game.barry.world.adventure.pack1")) {
            AdsController.instance.resetAds();
            UiScale.disableInput();
            SubscriptionCard button1_2 = ShopScreen.instance.findIapItem("game.barry.world.adventure.pack2");
            if (button1_2 != null) button1_2.hideCard("game.barry.world.adventure.pack2");
        } else if (productId.equals("game.barry.world.adventure.pack3")) {
            if (!PurchaseManager.instance.hasPremium()) {
                Hud.instance.showNotice("Unlock All Skin", GameColor.highlight);
            }
            if (ShopScreen.instance != null) {
                ShopScreen.instance.notifyShopChanged();
            }
        } else if (productId.equals("game.barry.world.adventure.pack2")) {
            AdsController.instance.resetAds();
            UiScale.disableInput();
            SubscriptionCard button1_2 = ShopScreen.instance.findIapItem("game.barry.world.adventure.pack1");
            if (button1_2 != null) button1_2.hideCard("game.barry.world.adventure.pack1");
            // Ownership is read before the flag is set at the end, so the 500 bonus coins are
            // added only when the store had not yet recorded pack2.
            boolean purchased = store.isStoredOwned(store.productIndex("game.barry.world.adventure.pack2"));
            if (!purchased) {
                instance.grantCoins(500);
            }
        }
        store.setStoredFlag(productId, true);
    }

    /**
     * Only the two subscription ids set mask, yet every product id gets its stored flag set. For
     * those two, difficulty is set to 4, ads are reset, input is disabled, the shop is refreshed
     * and all five purchase cards are hidden.
     */
    public final void grantSubscription(String productId, int purchaseCode, PurchaseStore store, PendingPurchase pending, SubscriptionCard card) {
        boolean mask = false;
        if (productId.equals("game.barry.world.adventure.sub1") || productId.equals("game.barry.world.adventure.sub2")) {
            mask = true;
        }

        store.isStoredOwned(store.productIndex(productId));
        store.setStoredFlag(productId, true);

        if (mask) {
            if (gameScreen != null) {
                gameScreen.setDifficulty(4);
            }
            AdsController.instance.resetAds();
            UiScale.disableInput();

            if (ShopScreen.instance != null) {
                ShopScreen.instance.notifyShopChanged();
            }

            SubscriptionCard pack1Button = ShopScreen.instance.findIapItem("game.barry.world.adventure.pack1");
            if (pack1Button != null) pack1Button.hideCard("game.barry.world.adventure.pack1");

            SubscriptionCard pack2Button = ShopScreen.instance.findIapItem("game.barry.world.adventure.pack2");
            if (pack2Button != null) pack2Button.hideCard("game.barry.world.adventure.pack2");

            SubscriptionCard pack3Button = ShopScreen.instance.findIapItem("game.barry.world.adventure.pack3");
            if (pack3Button != null) pack3Button.hideCard("game.barry.world.adventure.pack3");

            SubscriptionCard sub1Button = ShopScreen.instance.findIapItem("game.barry.world.adventure.sub1");
            if (sub1Button != null) sub1Button.hideCard("game.barry.world.adventure.sub1");

            SubscriptionCard sub2Button = ShopScreen.instance.findIapItem("game.barry.world.adventure.sub2");
            if (sub2Button != null) sub2Button.hideCard("game.barry.world.adventure.sub2");


            // For the two subscription ids, card and pending must be non-null; the 1500-coin grant
            // and its notice run from the expiry refresh callback, not right away.
            card.refreshExpiry(pending.getPurchase(), new Runnable() {
                @Override
                public void run() {
                    GameManager.instance.grantCoins(1500);
                    Hud.instance.showNotice("+1500 " + Language.instance.GetLang("lbCoins"), GameColor.highlight);
                }
            });
        }
    }

    /**
     * Each disposal runs only when its singleton exists.
     */
    public void disposeAll() {
        if (LoaderGDX.inst != null) LoaderGDX.inst.dispose();
        if (AudioManager.instance != null) AudioManager.instance.dispose();
    }


    public static void trackLevelStart(int numberLevel, int reason, int coins) {
        TrackEventController.trackLevelStart(numberLevel, reason, coins);
    }

    public static void maybeShowAdventureTip() {
        // The tip is shown only when the IAP visibility value is exactly 1.
        if (AdsController.instance.getIapVisibility() == 1) showAdventureTip();
    }

    /**
     * Created at field initialisation, before the constructor body runs.
     */
    public SaveData saveData = new SaveData();

    public void resumeGame() {
        // Sets only the run flag, with none of startGameplay's HUD or level setup.
        setGameRunning(true);
    }

    public void playSound(boolean play, String trackId) {
        setAchievementUnlocked(play, trackId);
    }

    public SaveData getSaveData() {
        return saveData;
    }

    public void addListener(Stage listeners) {
        // Removes the stage from the multiplexer, exactly as unsubscribeListener does.
        unsubscribeListener(listeners);
    }

    public void setKeyPressed(String text, boolean visible) {
        setLabelVisible(text, visible);
    }

    public void fire() {
        stopGame();
    }

    public AudioTrack getSound(String name) {
        return getAchievement(name);
    }

    public AnimationData getThemeAsset(String path) {
        return getAnimation(path);
    }

    public void logLevelComplete(int winId, int levelId, int levelMode, int level, int coins, int score, int starCount, boolean is_replay) {
        reportLevelComplete(winId, levelId, levelMode, level, coins, score, starCount, is_replay);
    }

    public void showWin(int coins, int score) {
        showGameResult(coins, score);
    }

    public void updateStars(int level) {
        setStageTheme(level);
    }

    public void logPlayerDeath(int levelId, String deadBy, String where) {
        trackPlayerDead(levelId, deadBy, where);
    }

    public void logGameOver(int energy, boolean playable_ad) {
        reportLevelFail(energy, playable_ad);
    }

    public void onScoreAdded(int value) {
        updateScore(value);
    }

    public void updateCoins(int ratio) {
        updateProgress(ratio);
    }

    /**
     * Ends the round and then plays the main-menu transition through endRound.
     */
    public void openLevel(boolean flag, boolean flag2, boolean flag3, int value) {
        endRound(flag, flag2, flag3, value);
    }

    public void showLose(int coins, int score) {
        // The lose result appears after scheduleReport's one-second delay.
        scheduleReport(coins, score);
    }

    public void addCoins(int amount) {
        grantCoins(amount);
    }

    public void startGameLoop() {
        reloadGamePlay();
    }

    public boolean isLevelUnlocked(int levelReason, int levelCoins) {
        // Returns true only when tryStartGame actually started the run.
        return tryStartGame(levelReason, levelCoins);
    }

    /**
     * This overload opens the shop from the given popup.
     */
    public void openLevel(PopupBase from) {
        openShop(from);
    }

    public void onHudCreated() {
        // Clears the pending flag that startGameplay sets.
        setPendingAction(false);
    }
}
