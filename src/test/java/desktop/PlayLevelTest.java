/*
 * Plays one level-1 session on the game thread through DesktopGame's static helpers. onGame reads
 * game state, key presses or releases a key, place moves the player's body, and waitFor polls a
 * condition until it holds or its timeout runs out. The cases share the level, so each one leaves
 * the player grounded for the next one. The lives count goes from 3, kept by the stomp, to 2 after
 * the pit. The flag case starts by waiting for the respawn that the pit case causes.
 */
package desktop;

import static desktop.DesktopGame.level;
import static desktop.DesktopGame.board;
import static desktop.DesktopGame.player;
import static desktop.DesktopGame.at;
import static desktop.DesktopGame.key;
import static desktop.DesktopGame.place;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import game.GameManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level 1 started from the level map (Map_1_1.tmx through LevelManager and MapSpawner), played
 * with the keys as the desktop start delivers them (Gdx input processor). The cases run in order in
 * one level: move and jump, a coin, a stomped enemy, a life lost in the pit, the win at the flag
 * (after the respawn at the checkpoint).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLevelTest {

    @BeforeClass
    public static void startLevelOne() throws Exception {
        DesktopGame.bootToMenu();
        DesktopGame.openLevel(1);
        // Run before any case, so that the map's tutorial triggers do not stop the level while it
        // is played.
        DesktopGame.markHeldTutorialStepsPlayed();
    }

    @Test
    public void a_levelLoadsAndThePlayerMovesAndJumpsWithTheKeys() throws Exception {
        assertEquals("Map_1_1", onGame(() -> board().levelName));
        // The clock starts at 300; the last step of this case waits until it has changed, which
        // shows the time is counting down.
        assertEquals("300", onGame(() -> GameHud.instance.timeLabel.getText().toString()));
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));
        Vector2 start = at();
        // The spawn point of 160 px is read here as 2.0 world units, with a tolerance of half a
        // unit.
        assertEquals("spawns at the first Spawn point (160,640 px)", 2.0f, start.x, 0.5f);

        key(Input.Keys.RIGHT, true);
        // RIGHT is held for 700 ms; the check below asks only for more than 0.5 of travel.
        Thread.sleep(700);
        key(Input.Keys.RIGHT, false);
        assertTrue("moves right", at().x > start.x + 0.5f);

        float ground = at().y;
        key(Input.Keys.UP, true);
        // The height is sampled every 50 ms for about 500 ms, and the highest value is kept, so
        // the apex counts even if the player is falling again by the time UP is released.
        float top = ground;
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            top = Math.max(top, at().y);
        }
        key(Input.Keys.UP, false);
        assertTrue("jumps", top > ground + 0.5f);
        // The vertical velocity must be exactly 0 as well as grounded, so a body that is still
        // settling does not pass the landing check.
        DesktopGame.waitFor(() -> player().isGrounded() && player().getBody().getLinearVelocity().y == 0, 10);
        assertEquals("lands", ground, at().y, 0.1f);
        DesktopGame.waitFor(() -> !GameHud.instance.timeLabel.getText().toString().equals("300"), 5);
    }

    @Test
    public void b_aCoinIsPickedUpAndSaved() throws Exception {
        int before = onGame(() -> GameManager.instance.getCoins());
        app.pickup.Coin coin = onGame(() -> {
            // Only an active coin that is not being removed and lies more than 1.5 ahead of the
            // player is chosen, so a coin already taken or touched in the first case is skipped.
            for (PhysicsActor a : board().actors)
                if (a instanceof app.pickup.Coin && a.getBody() != null && a.getBody().isActive() && !a.isRemoving()
                        && a.getBody().getPosition().x > player().getBody().getPosition().x + 1.5f)
                    return (app.pickup.Coin) a;
            return null;
        });
        assertTrue("a coin of the map lies ahead", coin != null);
        Vector2 c = onGame(() -> new Vector2(coin.getBody().getPosition()));
        // The player is dropped 1.5 above the coin and falls through it.
        place(c.x, c.y + 1.5f);
        DesktopGame.waitFor(() -> GameManager.instance.getCoins() > before, 5);
        int now = onGame(() -> GameManager.instance.getCoins());
        assertEquals("a coin gives 5", before + 5, now);
        // The preference must already hold the new count as a string, with no frame wait in
        // between.
        assertEquals("saved at once", "" + now, DesktopGame.saved("MyMoney"));
        DesktopGame.waitFor(() -> GameHud.instance.coinLabel.getText().toString().equals("x" + now), 5);
        // Leaves the player standing for the stomp case.
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
    }

    @Test
    public void c_anEnemyStompedDies() throws Exception {
        // The map's Goomba walks once it comes into view.
        BaseEnemy goomba = DesktopGame.slimeInView();
        int score = onGame(() -> level().getScore());
        // Dropped from just above, ahead of it on its way (it walks at 1 a second).
        Vector2 e = onGame(() -> new Vector2(goomba.getBody().getPosition().x + goomba.getBody().getLinearVelocity().x * 0.35f,
                goomba.getBody().getPosition().y));
        place(e.x, e.y + 1.2f);
        // Dead, bodiless or being removed: any one of these counts as the kill.
        DesktopGame.waitFor(() -> goomba.isDead() || goomba.getBody() == null || goomba.isRemoving(), 5);
        assertEquals("the stomp gives 100", score + 100, (int) onGame(() -> level().getScore()));
        // An upward velocity shows the stomp's bounce.
        DesktopGame.waitFor(() -> player().getBody().getLinearVelocity().y > 0, 2);
        assertEquals("the stomp costs no life", 3, (int) onGame(() -> level().getPickups().lives));
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
    }

    @Test
    public void d_fallingInThePitCostsALife() throws Exception {
        // Dropped above the pit; the lives go from the 3 the stomp kept to 2.
        place(20.4f, 2.0f);
        DesktopGame.waitFor(() -> level().getPickups().lives == 2, 5);
        assertTrue("the player is dead", onGame(() -> player().isDead2()));
    }

    @Test
    public void e_theFlagWinsTheLevel() throws Exception {
        // Waits out the death from the pit until the player is alive and standing again.
        DesktopGame.waitFor(() -> !player().isDead2() && player().isGrounded(), 10);
        // Placed just before the flag, then RIGHT is held until the level reports the win.
        place(43.5f, 1.8f);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> level().isWon(), 20);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> WinLoseScreen.instance != null && WinLoseScreen.instance.isShown(), 15);
    }
}

