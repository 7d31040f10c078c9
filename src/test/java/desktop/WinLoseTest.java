package desktop;

import static desktop.DesktopGame.frames;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.tap;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CalmeVo.Language;
import CalmeVo.Particle;
import app.game.BaseEnemy;

import app.level2.LevelController;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen2;
import app.screen.MenuScreen;
import app.screen.PausePopup;
import app.screen.SettingPopup;
import app.screen.ShopScreen;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;

import game.GameManager;
import game.enemy2.WalkingEnemy;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The end of a level and the pause menu, played from the desktop start: menu, level map,
 * level 1, then the level's own win and lose paths and the HUD's pause button.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinLoseTest {

    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu();
        tap(MenuScreen.instance.playButton);
    }

    /** From the level map, taps level 1 and waits until the round runs. */
    static LevelController playLevel1() throws Exception {
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.isShown() && !LoadingScreen2.instance.isLoading()
                && LevelMapScreen.instance.levels.get(0).levels.get(0).getStage() != null
                && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut() && !GameManager.instance.isGameRunning(), 30);
        frames(30);
        tap(LevelMapScreen.instance.levels.get(0).levels.get(0));
        // Back from a won level the map may still be busy with its unlock animation: tap again then.
        try {
            waitFor(() -> GameManager.instance.isGameRunning(), 5);
        } catch (AssertionError e) {
            tap(LevelMapScreen.instance.levels.get(0).levels.get(0));
        }
        return waitForRound();
    }

    static LevelController waitForRound() throws Exception {
        LevelController level = GameManager.instance.gameScreen;
        try {
        waitFor(() -> GameHud.instance != null && GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading()
                && level.isPlaying() && level.isStarted() && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut(), 30);
        } catch (AssertionError e) {
            System.out.println("DBG " + onGame(() -> "hud=" + GameHud.instance.isShown() + " loading=" + LoadingScreen2.instance.isLoading() + " playing=" + level.isPlaying() + " phase=" + level.getPhase()
                + " fade=" + Hud.instance.isFadingIn() + Hud.instance.isFadingOut() + " running=" + GameManager.instance.isGameRunning() + " map=" + LevelMapScreen.instance.isShown()));
            throw e;
        }
        frames(10);
        return level;
    }

    /** Pause, Restart, Yes, until the round runs again. */
    static void restartFromPause(LevelController level) throws Exception {
        PausePopup pause = PausePopup.instance;
        Actor[] buttons = onGame(() -> pause.panel.getChildren().toArray());
        waitFor(() -> GameHud.instance.pauseButton.isVisible(), 5);
        tap(GameHud.instance.pauseButton);
        waitFor(() -> pause.isShown() && !level.isStarted(), 5);
        tap(buttons[4]);
        waitFor(() -> Hud.instance.exitGroup.isVisible(), 5);
        tap(Hud.instance.yesButtonGroup);
        waitFor(() -> !pause.isShown(), 5);
        waitForRound();
    }

    static String lang(String key) {
        return Language.instance.GetLang(key);
    }

    @Test
    public void a_winShowsStarsAndScoreSavesBestAndGoesOn() throws Exception {
        LevelController level = playLevel1();
        WinLoseScreen screen = WinLoseScreen.instance;
        run(() -> {
            level.addStars(1);
            level.addStars(1);
            level.addScore(1234);
            level.completeLevel();
        });
        waitFor(() -> screen.isShown() && screen.mode == WinLoseScreen.MODE_WIN, 5);
        // The bursts that start the fireworks (the centre one and one per star; random ones use
        // Fireworks3), polled on the game thread.
        Set<Actor> fireworks = Collections.newSetFromMap(new IdentityHashMap<>());
        Timer.Task bursts = onGame(() -> Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                for (Actor child : screen.getChildren())
                    if (child instanceof Group)
                        for (Actor effect : ((Group) child).getChildren())
                            if (effect instanceof Particle && ((Particle) effect).namePart.matches("Fireworks[14]")) fireworks.add(effect);
            }
        }, 0, 0.02f));
        assertEquals("1234", saved("MyScore"));
        assertEquals(" 1.2k", onGame(() -> screen.scoreValueLabel.getText().toString()));
        // The two stars earned fill one after the other; the third stays empty.
        waitFor(() -> screen.stars.get(0).filledStar.getColor().a > 0, 5);
        assertEquals(0f, onGame(() -> screen.stars.get(1).filledStar.getColor().a), 0f);
        waitFor(() -> screen.stars.get(1).filledStar.getColor().a > 0, 5);
        Thread.sleep(1500);
        assertEquals(0f, onGame(() -> screen.stars.get(2).filledStar.getColor().a), 0f);
        assertFalse(onGame(() -> screen.stars.get(2).filledStar.isVisible()));

        // The fireworks start once (one centre burst, then one per star), and with no rewarded
        // video on the desktop the x2 offer stays closed: the end buttons show.
        waitFor(() -> screen.buttonsGroup.isVisible() && screen.playGroup.isVisible()
                && screen.homeButton.isVisible() && screen.replayButton.isVisible(), 5);
        Thread.sleep(1000);
        run(bursts::cancel);
        assertEquals(1 + 2, fireworks.size());
        assertFalse(onGame(() -> screen.doubleRewardPopup.isVisible()));

        // Next: back to the level map, where level 2 is now open.
        frames(30);
        tap(screen.playGroup);
        waitFor(() -> LevelMapScreen.instance.isShown() && !GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
        assertEquals("2", saved("BarryWorld_Level_Unlock_"));
    }

    @Test
    public void b_loseCountsDownRevivesForCoinsOrShowsNomoneyThenLoses() throws Exception {
        LevelController level = playLevel1();
        WinLoseScreen screen = WinLoseScreen.instance;
        run(() -> level.finishGame(new Vector2(100, 100), -level.getHost().lives, "Die"));
        waitFor(() -> screen.isShown() && screen.mode == WinLoseScreen.MODE_LOSE && screen.countingDown, 10);
        assertTrue(onGame(() -> screen.reviveCoinGroup.isVisible()));

        // Too few coins: the notice, and no revive.
        int coins = GameManager.instance.getCoins();
        if (coins >= 200)
            run(() -> level.addMoney(-coins));
        tap(screen.reviveCoinGroup);
        assertEquals(lang("Nomoney"), onGame(() -> Hud.instance.noticeLabel.getText().toString()));
        assertTrue(onGame(() -> screen.isShown() && screen.countingDown));

        // 200 coins: spent (and saved), and the level goes on.
        run(() -> GameManager.instance.addCoins(250 - GameManager.instance.getCoins()));
        tap(screen.reviveCoinGroup);
        assertEquals(50, (int) onGame(() -> GameManager.instance.getCoins()));
        assertEquals("50", saved("MyMoney"));
        // The revive puts the round back in play (START), not in the pause phase.
        waitFor(() -> !screen.isShown() && level.isPlaying() && level.isStarted() && GameHud.instance.isShown(), 5);

        // Losing again: no second coin revive; at zero the lose banner with replay and home.
        run(() -> level.finishGame(new Vector2(100, 100), -level.getHost().lives, "Die"));
        waitFor(() -> screen.isShown() && screen.mode == WinLoseScreen.MODE_LOSE && screen.countingDown, 10);
        assertFalse(onGame(() -> screen.reviveCoinGroup.isVisible()));
        waitFor(() -> !screen.countingDown && screen.loseBanner.isVisible() && screen.buttonsGroup.isVisible(), 10);
        assertTrue(onGame(() -> screen.replayButton.isVisible() && screen.homeButton.isVisible() && !screen.playGroup.isVisible()));
        assertEquals(lang("Stage") + " 1", onGame(() -> screen.stageLabel.getText().toString()));

        // Home: the level map.
        frames(30);
        tap(screen.homeButton);
        waitFor(() -> LevelMapScreen.instance.isShown() && !GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
    }

    @Test
    public void c_pauseResumesOpensSettingsShopAsksBeforeRestartAndGoesHome() throws Exception {
        LevelController level = playLevel1();
        PausePopup pause = PausePopup.instance;
        Actor[] buttons = onGame(() -> pause.panel.getChildren().toArray());
        Actor settings = buttons[2], shop = buttons[3], restart = buttons[4], home = buttons[5], resume = buttons[6];

        waitFor(() -> GameHud.instance.pauseButton.isVisible(), 5);
        tap(GameHud.instance.pauseButton);
        waitFor(() -> pause.isShown() && !level.isStarted(), 5);

        tap(settings);
        assertTrue(onGame(() -> SettingPopup.instance.isShown()));
        run(() -> SettingPopup.instance.close());
        tap(shop);
        assertTrue(onGame(() -> ShopScreen.instance.isShown()));
        tap(ShopScreen.instance.closeButton);
        assertFalse(onGame(() -> ShopScreen.instance.isShown()));

        tap(resume);
        waitFor(() -> !pause.isShown() && level.isStarted(), 5);

        // Restart asks first; Cancel leaves the pause menu as it was.
        tap(GameHud.instance.pauseButton);
        waitFor(() -> pause.isShown(), 5);
        tap(restart);
        assertTrue(onGame(() -> Hud.instance.exitGroup.isVisible()));
        assertEquals(lang("DoYouWantToRestartTheGame"), onGame(() -> Hud.instance.messageLabel.getText().toString()));
        tap(Hud.instance.cancelButtonGroup);
        waitFor(() -> !Hud.instance.exitGroup.isVisible() && pause.isShown(), 5);

        // Home: the level map.
        tap(home);
        waitFor(() -> LevelMapScreen.instance.isShown() && !GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
        assertFalse(onGame(() -> GameManager.instance.isGameRunning()));
    }

    @Test
    public void d_replayAfterTheLoseBannerAndPauseRestartPlayTheLevelAgain() throws Exception {
        LevelController level = playLevel1();
        WinLoseScreen screen = WinLoseScreen.instance;
        run(() -> level.finishGame(new Vector2(100, 100), -level.getHost().lives, "Die"));
        waitFor(() -> screen.isShown() && screen.mode == WinLoseScreen.MODE_LOSE && screen.countingDown, 10);
        waitFor(() -> !screen.countingDown && screen.buttonsGroup.isVisible() && screen.replayButton.isVisible(), 10);
        frames(30);
        tap(screen.replayButton);
        waitFor(() -> !screen.isShown(), 5);
        waitForRound();
        // The sub-map layer holds no map: it stays as it was and draws nothing over the level.
        assertTrue(onGame(() -> level.enemyLayer.isActive() && level.getActiveLayer() == level.playerLayer));

        // Pause, Restart, Yes: the level plays again from its start.
        restartFromPause(level);
        PausePopup pause = PausePopup.instance;
        Actor[] buttons = onGame(() -> pause.panel.getChildren().toArray());
        tap(GameHud.instance.pauseButton);
        waitFor(() -> pause.isShown(), 5);
        tap(buttons[5]);
        waitFor(() -> LevelMapScreen.instance.isShown() && !GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
    }

    static boolean everyEnemyDrawn() {
        for (PhysicsActor a : DesktopGame.board().actors)
            if (a instanceof WalkingEnemy && a.getBody() != null && Math.abs(a.getScaleX()) != 1f)
                return false;
        return true;
    }

    @Test
    public void e_aLifeLostLeavesEveryEnemyDrawnAndARestartBringsBackTheOnesSlain() throws Exception {
        // The tutorial is behind (its enemy step and box step played).
        DesktopGame.markHeldTutorialStepsPlayed();
        LevelController level = playLevel1();
        BaseEnemy slime = DesktopGame.slimeInView();

        // A life lost: the round goes on from the spawn point, every enemy still drawn.
        run(() -> level.finishGame(new Vector2(100, 100), -1, "Die"));
        waitFor(() -> level.getPickups().lives == 2 && DesktopGame.player().getBody().getPosition().x < 3f && DesktopGame.player().isGrounded(), 10);
        assertTrue(onGame(WinLoseTest::everyEnemyDrawn));

        // The slime stomped, then Restart from the pause menu: it is spawned again, drawn and walking.
        assertTrue(DesktopGame.stompSlime() == slime);
        restartFromPause(level);
        assertEquals(3, (int) onGame(() -> level.getPickups().lives));
        BaseEnemy again = DesktopGame.slimeInView();
        assertTrue(again != slime && onGame(WinLoseTest::everyEnemyDrawn));
    }
}
