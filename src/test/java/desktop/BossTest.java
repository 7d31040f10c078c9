package desktop;

import static desktop.DesktopGame.level;
import static desktop.DesktopGame.board;
import static desktop.DesktopGame.player;
import static desktop.DesktopGame.key;
import static desktop.DesktopGame.place;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import actors.SnowBall;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import game.boss.BigfootBoss;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level 10 (Map_1_10.tmx, unlocked by saved progress) started from the level map. Its
 * boss arena runs as the level's boss sequence (LevelManager.updateGameplay): the player walks
 * into the BossPoint, the gate closes behind, BossBigFoot walks in, the boss bar shows and fills,
 * the fight plays to the boss music; the stunned boss is stomped, the bar drops with its health,
 * it dies, the BossGate opens, and the princess wins the level.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {

    static BigfootBoss boss() {
        return (BigfootBoss) board().getCurrentPlayer();
    }

    @BeforeClass
    public static void startLevelTen() throws Exception {
        DesktopGame.bootToMenu();
        // Saved progress: levels 1 to 10 are open.
        run(() -> Gdx.app.getPreferences("Save").putInteger("BarryWorld_Level_Unlock_", 10).flush());
        DesktopGame.openLevel(10);
    }

    /** Where each snowball in flight comes down to the player's height (run on the game's thread). */
    static java.util.List<Float> snowballLandings() {
        java.util.List<Float> landings = new java.util.ArrayList<>();
        for (PhysicsActor a : board().actors)
            if (a instanceof SnowBall && a.getBody() != null && !a.isRemoving() && a.getBody().getPosition().y > 0.5f) {
                Vector2 p = a.getBody().getPosition(), v = a.getBody().getLinearVelocity();
                float g = board().getWorld().getGravity().y * a.getBody().getGravityScale();
                float t = (float) ((-v.y - Math.sqrt(Math.max(0, v.y * v.y - 2 * g * (p.y - 2.0f)))) / g);
                landings.add(p.x + v.x * t);
            }
        return landings;
    }

    @Test
    public void a_theBossFightsWithItsBarAndItsDeathWinsTheLevel() throws Exception {
        assertEquals("Map_1_10", onGame(() -> board().levelName));

        // Into the arena: the BossPoint starts the sequence, the player is walked in and the gate
        // closes behind; the boss walks in, the bar shows and fills, and the fight starts.
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> board().phase >= 0, 10);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> board().phase == 3, 30);
        assertTrue("the boss bar shows", onGame(() -> GameHud.instance.bossBarGroup.isVisible()));
        assertEquals("full", 1f, onGame(() -> GameHud.instance.bossBar.getValue()), 0.001f);
        assertTrue("the boss battle (afx_battleboss) is on", onGame(() -> level().isBossBattle()));
        assertTrue("the BossPoint gate has closed behind", onGame(() -> board().startPoint.getBody().getType() == BodyDef.BodyType.StaticBody));
        BigfootBoss b = boss();
        assertEquals(100, (int) onGame(() -> b.getHealth().getCurrent()));

        // The fight: the boss throws snowballs (attack 1) and jumps at the player (attack 2), and
        // a landing leaves it stunned with its head open to a stomp. The player keeps to the
        // arena's left, steps out of a snowball's way and out from under the jump, and stomps the
        // stunned head.
        float home = onGame(() -> board().startPoint.getX() + board().startPoint.getWidth() + 0.25f);
        place(home, 1.7f);
        boolean[] seen = new boolean[2];
        boolean stomped = false;
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end && onGame(() -> !b.isDying())) {
            // Each step is seen and answered within one frame; every snowball in flight is dodged.
            assertFalse("the player is alive", onGame(() -> player().isDead2()));
            Vector2 head = onGame(() -> {
                int phase = b.phase;
                boolean jump = b.isSecondAttack();
                seen[0] |= b.isFirstAttack();
                seen[1] |= jump;
                float px = player().getBody().getPosition().x;
                java.util.List<Float> landings = snowballLandings();
                if (jump && (phase == 2 || phase == 3)) {
                    float from = b.ikSolver.points.size > 0 ? b.ikSolver.points.first().x : b.getBody().getPosition().x;
                    if (px < from) DesktopGame.stand(from + 2.5f, 1.7f);
                } else if (!landings.isEmpty()) {
                    float x = px;
                    for (float spot = home; spot < b.getX() - 1f; spot += 0.3f) {
                        float at = spot;
                        if (landings.stream().allMatch(land -> Math.abs(at - land) >= 1.4f)
                                && (x == px || Math.abs(at - px) < Math.abs(x - px)))
                            x = at;
                    }
                    if (x != px && landings.stream().anyMatch(land -> Math.abs(px - land) < 1.4f)) DesktopGame.stand(x, 1.7f);
                } else if (jump && phase == 8 && b.getStunTime() > 0) {
                    return new Vector2(b.physicsBody.getPosition());
                } else if (!jump && Math.abs(px - home) > 0.3f && player().isGrounded()) {
                    DesktopGame.stand(home, 1.7f);
                }
                return null;
            });
            if (head != null) {
                place(head.x, head.y + 1.5f);
                DesktopGame.waitFor(() -> b.getHealth().getCurrent() < 100, 5);
                if (!stomped) {
                    stomped = true;
                    assertEquals("a stomp takes 50", 50, (int) onGame(() -> b.getHealth().getCurrent()));
                    assertEquals("the bar follows the health", 0.5f, onGame(() -> GameHud.instance.bossBar.getValue()), 0.001f);
                }
                DesktopGame.waitFor(() -> b.isDying() || b.getStunTime() <= 0, 6);
            }
            Thread.sleep(20);
        }
        boolean threw = seen[0], jumped = seen[1];
        assertTrue("it threw and it jumped", threw && jumped);
        assertTrue("the second stomp kills it", onGame(() -> b.isDying() && b.getHealth().getCurrent() == 0));
        assertFalse("the bar goes", onGame(() -> GameHud.instance.bossBarGroup.isVisible()));
        DesktopGame.waitFor(() -> "die".equals(b.getSpine().mySpine.cur_animation), 5);

        // Its die animation finishes the level's fight: the camera shows the BossGate opening, the
        // boss music stops, and the player is free again.
        DesktopGame.waitFor(() -> board().phase == 6, 10);
        // The BossGate opens (its height goes to 0) before the phase returns to idle; it grows
        // back once the player walks on, so it is seen open while phase 6 lasts.
        DesktopGame.waitFor(() -> board().phase == 6 && board().goalPoint.getHeight() == 0f, 20);
        DesktopGame.waitFor(() -> board().phase == -1, 20);
        assertFalse(onGame(() -> level().isBossBattle()));

        // The princess: with the boss beaten, MoveToPrincess walks the player to her and the level
        // is won.
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> board().winning, 10);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> WinLoseScreen.instance != null && WinLoseScreen.instance.isShown(), 20);
        assertEquals("the win screen", 1, (int) onGame(() -> WinLoseScreen.instance.mode));
    }
}
