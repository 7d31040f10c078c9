package desktop;

import static desktop.DesktopGame.level;
import static desktop.DesktopGame.board;
import static desktop.DesktopGame.player;
import static desktop.DesktopGame.at;
import static desktop.DesktopGame.key;
import static desktop.DesktopGame.place;
import static desktop.DesktopGame.playing;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.level.SpringPlatform;
import app.level2.LevelManager;
import app.physics.PhysicsActor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import game.level.VertPatrolMover;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The interactive scenery of level 2 (Map_1_2.tmx through LevelManager and MapSpawner),
 * started from the level map with level 2 unlocked by the saved progress: the spring bounces the
 * player up, the moving platform (a VertGround lift) carries it, and the pipe's gate with DOWN takes it
 * to the sub-map Map_1_2_1 and its exit pipe back to the level's Return point.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneryTest {

    static <T> T actor(Class<T> type) throws Exception {
        return onGame(() -> {
            for (PhysicsActor a : board().actors)
                if (type.isInstance(a) && a.getBody() != null)
                    return type.cast(a);
            return null;
        });
    }

    @BeforeClass
    public static void startLevelTwo() throws Exception {
        DesktopGame.bootToMenu();
        // Level 1 won before: the saved progress unlocks level 2 (GameSettings keyLevelUnlock).
        run(() -> Gdx.app.getPreferences("Save").putInteger("BarryWorld_Level_Unlock_", 2).flush());
        DesktopGame.restartToMenu();
        DesktopGame.openLevel(2);
        assertEquals("Map_1_2", onGame(() -> board().levelName));
    }

    @Test
    public void a_theSpringBouncesThePlayerUp() throws Exception {
        SpringPlatform spring = actor(SpringPlatform.class);
        assertTrue("the map's Spring is spawned", spring != null);
        Vector2 s = onGame(() -> new Vector2(spring.getBody().getPosition()));
        assertEquals("at the bottom of its pit (tile 17)", 14.0f, s.x, 0.1f);
        place(s.x, s.y + 1.5f);
        // A jump (UP) takes the feet at most 2.8 above the floor (1.6), to 4.4; the spring's launch
        // (setJumpState 14) from its pit to about 6.4. A rider the rising spring catches before its snap
        // is let go (SpringPlatform.updateMovement, about 1 landing in 5 with the frame timing) and
        // lands on it again for another cycle, so the wait covers several cycles.
        float top = 0;
        for (int i = 0; i < 200 && top <= 5.2f; i++) {
            Thread.sleep(50);
            Vector2 p = at();
            top = Math.max(top, p.y);
        }
        assertTrue("bounced up: " + top, top > 5.2f);
    }

    @Test
    public void b_theMovingPlatformCarriesThePlayer() throws Exception {
        VertPatrolMover lift = actor(VertPatrolMover.class);
        assertTrue("the map's VertGround is spawned", lift != null);
        Vector2 p0 = onGame(() -> new Vector2(lift.getBody().getPosition()));
        assertEquals("in its shaft, its top level with the floor", 1.6f, p0.y + lift.getHeight() / 2, 0.05f);
        // Stepped on, it goes up (MoveStand, MoveRight) with the player on it.
        place(p0.x, p0.y + 0.4f);
        DesktopGame.waitFor(() -> player().isGrounded()
                && Math.abs(player().getBody().getPosition().y - lift.getBody().getPosition().y - lift.getHeight() / 2) < 0.05f, 5);
        float rise = 0;
        for (int i = 0; i < 80 && rise < 2f; i++) {
            Thread.sleep(50);
            Vector2 p = at();
            Vector2 under = onGame(() -> new Vector2(lift.getBody().getPosition()));
            assertEquals("on the lift", under.y + lift.getHeight() / 2, p.y, 0.1f);
            assertTrue("over the lift", Math.abs(p.x - under.x) < lift.getWidth() / 2);
            rise = Math.max(rise, p.y - 1.6f);
        }
        assertTrue("the player is carried up: " + rise, rise >= 2f);

        // Off it (on the floor before its shaft) the player is no longer carried.
        place(22f, 1.8f);
        DesktopGame.waitFor(() -> player().isGrounded(), 5);
        Thread.sleep(1000);
        assertEquals("let go", 22f, at().x, 0.1f);
        assertEquals(1.6f, at().y, 0.05f);
    }

    @Test
    public void c_theGateTakesThePlayerToTheSubMapAndBack() throws Exception {
        // Standing in the pipe's mouth at tile 6 (its bottom at 0.8), DOWN: down the pipe into part 1.
        place(5.2f, 1.2f);
        DesktopGame.waitFor(() -> player().getBody().getPosition().y < 0.9f && player().isGrounded(), 5);
        key(Input.Keys.DOWN, true);
        key(Input.Keys.DOWN, false);
        DesktopGame.waitFor(() -> board().levelName.equals("Map_1_2_1") && playing(), 40);
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
        assertEquals("at the sub-map's Spawn point (160,640 px)", 2.0f, at().x, 0.5f);
        assertEquals(1.6f, at().y, 0.1f);

        // Its exit pipe's mouth (tile 17, gate part 0) leads back to the level's Return point.
        place(14.0f, 1.2f);
        DesktopGame.waitFor(() -> player().getBody().getPosition().y < 0.9f && player().isGrounded(), 5);
        key(Input.Keys.DOWN, true);
        key(Input.Keys.DOWN, false);
        DesktopGame.waitFor(() -> board().levelName.equals("Map_1_2") && playing(), 40);
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
        assertEquals("at the Return point on the exit pipe (840,480 px)", 8.4f, at().x, 0.5f);
        assertEquals(3.2f, at().y, 0.1f);

        // And plays on from there.
        key(Input.Keys.RIGHT, true);
        Thread.sleep(700);
        key(Input.Keys.RIGHT, false);
        assertTrue("moves right", at().x > 8.9f);
    }
}
