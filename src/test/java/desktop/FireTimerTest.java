/*
 * Drives a running desktop game through level 1 in five tests that run in name order (a to e) and
 * share one level session, so each test starts from the coins, bullets, lives and player state the
 * previous one left. The helpers read game state through onGame and change it through run. Test c
 * depends on b leaving 5 coins and no bullet. Test e depends on d leaving 2 lives.
 */
package desktop;

import static desktop.DesktopGame.level;
import static desktop.DesktopGame.board;
import static desktop.DesktopGame.player;
import static desktop.DesktopGame.key;
import static desktop.DesktopGame.place;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CalmeVo.Language;

import app.game.BaseEnemy;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import game.GameManager;
import game.enemy2.WalkingEnemy;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * In level 1, started from the level map, the fire button and SPACE throw the
 * equipped weapon, paid by a bullet (MyBomb) or else 10 coins (MyMoney), and nothing is thrown
 * with neither; the 300 s clock runs out and costs a life; the last life lost opens the lose screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FireTimerTest {

    /** The weapons the player has in flight. */
    static int projectiles() throws Exception {
        // Counts the weapons still in the player's thrown list. A weapon leaves the list once it
        // is gone, which tests a and b wait for so that the next test counts only its own throws.
        return onGame(() -> player().thrown.size());
    }

    /** Sets the level's coins through the level's own purse (saved to MyMoney as a pickup does). */
    static void coins(int amount) throws Exception {
        // Adds the difference rather than setting a value, so any current amount reaches the
        // target: from 5 coins, coins(15) adds 10, and coins(0) adds minus the current count.
        run(() -> level().addMoney(amount - level().getCoins()));
    }

    static String hudCount() throws Exception {
        // Returns the HUD counter text as shown, so callers compare strings such as "0" and "1".
        return onGame(() -> GameHud.instance.bombCountLabel.getText().toString());
    }

    @BeforeClass
    public static void startLevelOne() throws Exception {
        // Booting and opening level 1 happen once for the whole class, so every test plays in the
        // same level.
        DesktopGame.bootToMenu();
        DesktopGame.openLevel(1);
    }

    @Test
    public void a_theFireButtonUsesABulletAndTheWeaponKillsAnEnemy() throws Exception {
        // With no coins, only the bullet can pay for the throw, so a wrong payment shows up as a
        // change in MyBomb or coins.
        coins(0);
        run(() -> GameManager.instance.addBullets(1));
        assertEquals("1", DesktopGame.saved("MyBomb"));
        // The save is checked at once, but the HUD label is awaited because it follows later.
        DesktopGame.waitFor(() -> GameHud.instance.bombCountLabel.getText().toString().equals("1"), 5);
        BaseEnemy goomba = onGame(() -> {
            // Takes the first WalkingEnemy that has a body; later the test treats a null body as
            // the enemy being gone.
            for (PhysicsActor a : board().actors)
                if (a instanceof WalkingEnemy && a.getBody() != null)
                    return (BaseEnemy) a;
            return null;
        });
        assertTrue("the map's Goomba is spawned", goomba != null);
        Vector2 e = onGame(() -> new Vector2(goomba.getBody().getPosition()));
        // Puts the player 3 units left of the Goomba and 0.3 above it, then waits for landing
        // before firing.
        place(e.x - 3f, e.y + 0.3f);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        // The score is taken before the throw so the +100 check counts only this kill.
        int score = onGame(() -> level().getScore());

        DesktopGame.tap(GameHud.instance.fireArea);
        assertEquals("one weapon thrown", 1, projectiles());
        assertTrue("the equipped weapon (MyWeapon 0): the knife", onGame(() -> player().thrown.get(0) instanceof game.projectile.Knife));
        assertEquals("the bullet is used", "0", DesktopGame.saved("MyBomb"));
        assertEquals("no coin is taken", 0, (int) onGame(() -> level().getCoins()));
        assertEquals("0", hudCount());
        DesktopGame.waitFor(() -> goomba.isDowned(), 5);
        assertEquals("the kill gives 100", score + 100, (int) onGame(() -> level().getScore()));
        // It spins and falls off the screen, then is gone.
        DesktopGame.waitFor(() -> goomba.getBody() == null, 5);
        // Ends only once no weapon is in flight, so test b's count of one is its own throw.
        DesktopGame.waitFor(() -> player().thrown.isEmpty(), 6);
    }

    @Test
    public void b_spaceWithoutABulletPaysTenCoins() throws Exception {
        // Fifteen coins pay one 10-coin throw and leave 5, short of a second throw, which is the
        // state test c needs.
        coins(15);
        assertEquals("0", DesktopGame.saved("MyBomb"));
        DesktopGame.waitFor(() -> GameHud.instance.bombCountLabel.getText().toString().equals("1"), 5);
        // SPACE is held for 3 frames and the count is checked while still held, so a held key
        // yields just one throw.
        key(Input.Keys.SPACE, true);
        DesktopGame.frames(3);
        assertEquals("one weapon thrown", 1, projectiles());
        key(Input.Keys.SPACE, false);
        assertEquals(5, (int) onGame(() -> level().getCoins()));
        // Waits until the coin-loss popup is visible with a scale above 0.
        DesktopGame.waitFor(() -> GameHud.instance.coinLossPopup.isVisible() && GameHud.instance.coinLossPopup.getScaleX() > 0, 2);
        assertEquals("5", DesktopGame.saved("MyMoney"));
        assertEquals("0", DesktopGame.saved("MyBomb"));
        assertEquals("0", hudCount());
        DesktopGame.waitFor(() -> player().thrown.isEmpty(), 6);
    }

    @Test
    public void c_withNeitherBulletNorTenCoinsNothingIsThrown() throws Exception {
        // Tries both inputs, the fire area and SPACE, with 5 coins and no bullet.
        DesktopGame.tap(GameHud.instance.fireArea);
        key(Input.Keys.SPACE, true);
        DesktopGame.frames(3);
        key(Input.Keys.SPACE, false);
        assertEquals("nothing thrown", 0, projectiles());
        assertEquals(5, (int) onGame(() -> level().getCoins()));
        assertEquals("5", DesktopGame.saved("MyMoney"));
        assertEquals("0", DesktopGame.saved("MyBomb"));
    }

    @Test
    public void d_theClockRunsOutAndCostsALife() throws Exception {
        // The first three tests cost no life, so the level's 3 lives are still there.
        assertEquals(3, (int) onGame(() -> level().getPickups().lives));
        // 300 s is a long wait: the clock is put near its end through its own field.
        run(() -> GameManager.instance.gameFlow.timeLeft = 32);
        // Set to 32, the clock ticks down to 30, where the TimeUp notice shows and the label reads
        // the three-digit "030".
        DesktopGame.waitFor(() -> Hud.instance.noticeLabel.getText().toString().equals(Language.instance.GetLang("TimeUp")), 5);
        assertEquals("030", onGame(() -> GameHud.instance.timeLabel.getText().toString()));
        // From 2 the clock reaches 0, shows EndTime and takes a life.
        run(() -> GameManager.instance.gameFlow.timeLeft = 2);
        DesktopGame.waitFor(() -> Hud.instance.noticeLabel.getText().toString().equals(Language.instance.GetLang("EndTime")), 5);
        assertEquals("000", onGame(() -> GameHud.instance.timeLabel.getText().toString()));
        DesktopGame.waitFor(() -> level().getPickups().lives == 2, 5);
        assertTrue("the player is dead", onGame(() -> player().isDead2()));
        // The next life starts with a full clock.
        DesktopGame.waitFor(() -> !player().isDead2() && player().isGrounded(), 10);
        // After respawn the clock reads 300 or has already ticked into the 290s, so both are
        // accepted.
        DesktopGame.waitFor(() -> GameHud.instance.timeLabel.getText().toString().startsWith("29")
                || GameHud.instance.timeLabel.getText().toString().equals("300"), 5);
        // After 2.5 s the lives are still 2, so the refilled clock has not taken another life.
        Thread.sleep(2500);
        assertEquals(2, (int) onGame(() -> level().getPickups().lives));
    }

    @Test
    public void e_losingTheLastLifeOpensTheLoseScreen() throws Exception {
        // Two more deaths in the pit of level 1.
        for (int lives = 1; lives >= 0; lives--) {
            // Each pass waits for the player to stand again, drops them into the pit and waits for
            // lives to reach the loop value: first 1, then 0. The copy into left is needed because
            // the lambda can only capture an effectively final value.
            DesktopGame.waitFor(() -> !player().isDead2() && player().isGrounded(), 10);
            place(20.4f, 2.0f);
            int left = lives;
            DesktopGame.waitFor(() -> level().getPickups().lives == left, 5);
        }
        // After the last life is lost, the lose screen must be shown in lose mode.
        DesktopGame.waitFor(() -> WinLoseScreen.instance != null && WinLoseScreen.instance.isShown()
                && WinLoseScreen.instance.mode == WinLoseScreen.MODE_LOSE, 10);
    }
}
