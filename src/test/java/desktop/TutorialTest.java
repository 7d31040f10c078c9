package desktop;

import static desktop.DesktopGame.level;
import static desktop.DesktopGame.board;
import static desktop.DesktopGame.player;
import static desktop.DesktopGame.key;
import static desktop.DesktopGame.place;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import CalmeVo.Language;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.LoadingScreen2;
import app.screen.PausePopup;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Slot;

import game.enemy2.WalkingEnemy;
import player.Player;
import tutorial.TutorialController;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tutorial and the player's look on a replay: level 1 started from the level map by a new user, as
 * PlayLevelTest starts it. Map_1_1's "TutorialGP" triggers hold steps 0 (which opens the overlay and
 * shows step 1), 2, 3 and 4; each step shows its text over the dimmed level with its HUD button
 * pulsing, and the button's press (GameHud.notifyControl) dismisses it and saves the step.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {

    static TutorialController tutorial() {
        return level().tutorial;
    }

    /** The alpha of every slot of the player's skeleton, lowest first. */
    static float skeletonAlpha() throws Exception {
        return onGame(() -> {
            float alpha = 1f;
            for (Slot slot : player().getSpine().mySpine.skeleton.getSlots())
                alpha = Math.min(alpha, slot.getColor().a);
            return alpha;
        });
    }

    /** The slime that the enemy step asks the player to stomp (isTutoKill), while it lives. */
    static BaseEnemy tutorialSlime() throws Exception {
        return onGame(() -> {
            for (PhysicsActor a : board().actors)
                if (a instanceof WalkingEnemy && a.getBody() != null && a.getBoolProperty("isTutoKill"))
                    return (BaseEnemy) a;
            return null;
        });
    }

    /** Runs right with the HUD's arrow held until the step shows over the level. */
    static void runToStep(int step) throws Exception {
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        PickupsTest.touch(GameHud.instance.rightArea, true);
        DesktopGame.waitFor(() -> tutorial().isRunning() && tutorial().stepIndex == step && tutorial().overlay.isVisible(), 10);
        PickupsTest.touch(GameHud.instance.rightArea, false);
    }

    @BeforeClass
    public static void startLevelOne() throws Exception {
        DesktopGame.bootToMenu();
        DesktopGame.openLevel(1);
    }

    @Test
    public void a_theStepsShowAtTheirTriggersAndTheirButtonDismissesAndSavesThem() throws Exception {
        assertNull(saved("BarryWorldTutorial_GamePlay0"));
        assertFalse(onGame(() -> tutorial().overlay.isVisible()));

        // Running right reaches the first trigger (step 0): the HUD buttons go, then step 1 shows.
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> tutorial().isRunning() && tutorial().stepIndex == 1, 5);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> tutorial().overlay.isVisible() && tutorial().hintGroup.isVisible(), 2);
        assertEquals(Language.instance.GetLang("TutorialGP1"), onGame(() -> tutorial().titleLabel.getText().toString()));
        assertSame("LEFT pulses over the overlay", onGame(() -> tutorial().overlay), onGame(() -> GameHud.instance.leftArea.getParent()));
        assertSame("RIGHT pulses over the overlay", onGame(() -> tutorial().overlay), onGame(() -> GameHud.instance.rightArea.getParent()));
        assertFalse("JUMP waits for its step", onGame(() -> GameHud.instance.upArea.isVisible()));
        assertEquals("true", saved("BarryWorldTutorial_GamePlay0"));
        assertNull(saved("BarryWorldTutorial_GamePlay1"));

        // A touch on RIGHT (through the stage, as the mouse gives it) answers step 1.
        DesktopGame.press(GameHud.instance.rightArea);
        DesktopGame.waitFor(() -> !tutorial().overlay.isVisible() && !tutorial().isRunning(), 2);
        assertEquals("true", saved("BarryWorldTutorial_GamePlay1"));
        assertTrue("RIGHT is back in the HUD", onGame(() -> GameHud.instance.rightArea.getParent() != tutorial().overlay));

        // The second trigger: step 2, JUMP pulses; a touch on JUMP answers it.
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        place(4.8f, 2.0f);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> tutorial().isRunning() && tutorial().stepIndex == 2 && tutorial().overlay.isVisible(), 5);
        key(Input.Keys.RIGHT, false);
        assertEquals(Language.instance.GetLang("TutorialGP3"), onGame(() -> tutorial().titleLabel.getText().toString()));
        assertSame(onGame(() -> tutorial().overlay), onGame(() -> GameHud.instance.upArea.getParent()));
        assertTrue(onGame(() -> GameHud.instance.upArea.isVisible()));
        assertNull(saved("BarryWorldTutorial_GamePlay2"));
        DesktopGame.press(GameHud.instance.upArea);
        DesktopGame.waitFor(() -> !tutorial().overlay.isVisible() && !tutorial().isRunning(), 2);
        assertEquals("true", saved("BarryWorldTutorial_GamePlay2"));
        // The tutorial ends at step 9, which level 1 does not hold.
        assertEquals("false", saved("BarryWorldTutorial_GamePlay"));
    }

    @Test
    public void b_aReplayAfterTheWinBringsThePlayerBackUnfadedWithoutThePlayedSteps() throws Exception {
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        place(43.5f, 1.8f);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> level().isWon(), 10);
        key(Input.Keys.RIGHT, false);
        WinLoseScreen screen = WinLoseScreen.instance;
        DesktopGame.waitFor(() -> screen != null && screen.isShown() && screen.replayButton.isVisible(), 20);
        assertEquals("the finish faded the player out", 0f, skeletonAlpha(), 0f);
        Player faded = onGame(DesktopGame::player);

        DesktopGame.frames(30);
        DesktopGame.tap(screen.replayButton);
        DesktopGame.waitFor(() -> level().isStarted() && level().isPlaying() && LoadingScreen2.instance.isFinished()
                && board().state == LevelManager.State.START && !screen.isShown() && player().isGrounded(), 40);
        assertSame("the replay keeps the player", faded, onGame(DesktopGame::player));
        assertEquals("the player shows again", 1f, skeletonAlpha(), 0f);

        // Steps 0 and 2 were played: their triggers show nothing now.
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> player().getBody().getPosition().x > 3.3f, 5);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        place(4.8f, 2.0f);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> player().getBody().getPosition().x > 6.6f, 5);
        key(Input.Keys.RIGHT, false);
        DesktopGame.frames(30);
        assertFalse(onGame(() -> tutorial().isRunning() || tutorial().overlay.isVisible() || level().isTutorialActive()));
        assertTrue(onGame(() -> GameHud.instance.upArea.getParent() != tutorial().overlay));
    }

    @Test
    public void c_whileThePlayerWaitsTheSlimeWalksItsRoundOnItsGroundAndTheStepShowsWhenHeWalksOn() throws Exception {
        // The player stands well back: the slime walks out and back (two turns) and stays on its
        // ground, in view, where he will meet it.
        place(4f, 1.8f);
        BaseEnemy slime = tutorialSlime();
        float[] turns = {0f, onGame(() -> slime.getVelocityVector().x)};
        DesktopGame.waitFor(() -> {
            float vx = slime.getVelocityVector().x;
            if (vx * turns[1] < 0f) { turns[0]++; turns[1] = vx; }
            return turns[0] >= 2 || slime.getBody() == null;
        }, 25);
        assertTrue("the slime walks on its ground", onGame(() -> slime.getBody() != null && slime.getBody().getPosition().y > 1f));
        runToStep(3);
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));
    }

    @Test
    public void d_aLossWhileTheEnemyStepWaitsThenRetryPlaysTheLevelAgainAndTheStepComesBack() throws Exception {
        // The slime comes into view and walks at the player: within a jump of him the step shows
        // and holds the level, so neither moves while it waits.
        runToStep(3);
        assertEquals(Language.instance.GetLang("TutorialGP4"), onGame(() -> tutorial().titleLabel.getText().toString()));
        BaseEnemy slime = tutorialSlime();
        Vector2 held = onGame(() -> new Vector2(slime.getBody().getPosition()));
        Vector2 standing = DesktopGame.at();
        Thread.sleep(1000);
        assertEquals("the slime waits", held, onGame(() -> new Vector2(slime.getBody().getPosition())));
        assertEquals("the player waits", standing, DesktopGame.at());
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));

        // Lost while it waits; Retry on the lose screen plays the level again, whole.
        run(() -> level().finishGame(new Vector2(100, 100), -level().getHost().lives, "Die"));
        WinLoseScreen screen = WinLoseScreen.instance;
        DesktopGame.waitFor(() -> screen.isShown() && !screen.countingDown && screen.replayButton.isVisible(), 20);
        DesktopGame.frames(30);
        DesktopGame.tap(screen.replayButton);
        DesktopGame.waitFor(() -> !screen.isShown() && DesktopGame.playing(), 40);
        assertFalse(onGame(() -> tutorial().overlay.isVisible()));
        BaseEnemy again = tutorialSlime();
        assertTrue("the map is built again, with its slime", again != null && again != slime);
        assertEquals("and its coins", 10L, (long) onGame(() -> board().actors.stream().filter(a -> a instanceof app.pickup.Coin && a.getBody() != null).count()));

        // The HUD answers: the pause button opens the pause menu, its resume goes on.
        DesktopGame.press(GameHud.instance.pauseButton);
        DesktopGame.waitFor(() -> PausePopup.instance.isShown(), 5);
        Actor resume = onGame(() -> PausePopup.instance.panel.getChildren().get(6));
        DesktopGame.tap(resume);
        DesktopGame.waitFor(() -> !PausePopup.instance.isShown() && DesktopGame.playing(), 5);

        // The step was not answered: it shows again when the player catches the slime up from
        // behind, and the slime turns back to him.
        DesktopGame.waitFor(() -> again.getVelocityVector().x > 0f && again.getBody().getPosition().x < 13f, 10);
        place(onGame(() -> again.getBody().getPosition().x) - 2.5f, 1.8f);
        runToStep(3);
        assertTrue("the slime walks at the player", onGame(() -> again.getVelocityVector().x < 0f));
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));
    }

    @Test
    public void e_jumpAnswersTheEnemyStepAndStompsTheSlimeThenTheTutorialGoesOnToItsEnd() throws Exception {
        BaseEnemy slime = tutorialSlime();
        int score = onGame(() -> level().getScore());
        PickupsTest.touch(GameHud.instance.upArea, true);
        Thread.sleep(150);
        PickupsTest.touch(GameHud.instance.upArea, false);
        DesktopGame.waitFor(() -> slime.getBody() == null, 5);
        assertEquals("the stomp gives 100", score + 100, (int) onGame(() -> level().getScore()));
        assertEquals("true", saved("BarryWorldTutorial_GamePlay3"));
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));

        // Step 4 at the box, then the tutorial's end before the flag.
        runToStep(4);
        DesktopGame.press(GameHud.instance.upArea);
        DesktopGame.waitFor(() -> !tutorial().overlay.isVisible(), 2);
        assertEquals("true", saved("BarryWorldTutorial_GamePlay4"));
        place(38.5f, 1.8f);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> settings.GameSettings.instance.isTutorialGamePlayDone(), 5);
        key(Input.Keys.RIGHT, false);
        assertEquals("true", saved("BarryWorldTutorial_GamePlay"));
    }
}
