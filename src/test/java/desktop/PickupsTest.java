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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.pickup.Mushroom;
import app.pickup.SuperItem;
import app.piece.Brick;
import app.screen.ClaimPopup;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.WinLoseScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import daily.reward.RewardSet;
import game.GameManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The pickups and the in-level rewards: level 1 (Map_1_1.tmx) started from the
 * level map and played with the keys, as PlayLevelTest does. The cases run in order in one level: a
 * star, the mushroom of a "?" box, a brick broken when big and the coins of a box, the super item of
 * the box after the checkpoint, the respawn at the checkpoint, the claim popup's in-level rewards,
 * and the stars saved on the win.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickupsTest {

    /** A finger down on (or up from) the actor's centre, through its stage. */
    static void touch(com.badlogic.gdx.scenes.scene2d.Actor actor, boolean down) throws Exception {
        run(() -> {
            com.badlogic.gdx.scenes.scene2d.Stage stage = actor.getStage();
            Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            if (down) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /** Stands under the box or brick at x and jumps into it from below with the UP key. */
    static void jumpUnder(float x) throws Exception {
        place(x, 1.7f);
        DesktopGame.waitFor(() -> player().isGrounded() && player().getBody().getLinearVelocity().y == 0, 10);
        key(Input.Keys.UP, true);
        DesktopGame.waitFor(() -> player().getBody().getLinearVelocity().y > 0, 2);
        DesktopGame.waitFor(() -> player().hasHitBlock(), 3);
        key(Input.Keys.UP, false);
    }

    /** The first live actor of the type in the level (call on the game's thread). */
    @SuppressWarnings("unchecked")
    static <T extends PhysicsActor> T first(Class<T> type) {
        for (PhysicsActor a : board().actors)
            if (type.isInstance(a) && a.getBody() != null && !a.isRemoving())
                return (T) a;
        return null;
    }

    static <T extends PhysicsActor> T find(Class<T> type) throws Exception {
        return onGame(() -> first(type));
    }

    @BeforeClass
    public static void startLevelOne() throws Exception {
        DesktopGame.bootToMenu();
        DesktopGame.openLevel(1);
        // The tutorial's held steps are TutorialTest's; its slime, which roams the first area's
        // boxes, is stomped.
        DesktopGame.markHeldTutorialStepsPlayed();
        DesktopGame.stompSlime();
    }

    @Test
    public void a_aStarGives500AndLightsAHudStar() throws Exception {
        // The star over the platform (ItemStar at 2960,320 px): the player lands on the platform left
        // of it, the view follows, and it walks into the star.
        place(28.4f, 4.3f);
        DesktopGame.waitFor(() -> player().isGrounded() && Math.abs(board().getCamera().position.x - 28.4f) < 0.3f, 10);
        int score = onGame(() -> level().getScore());
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> level().getScore() > score, 5);
        key(Input.Keys.RIGHT, false);
        assertEquals("+500", score + 500, (int) onGame(() -> level().getScore()));
        DesktopGame.waitFor(() -> level().getStars() == 1, 5);
        assertEquals(1, (int) onGame(() -> GameHud.instance.starCount));
        assertTrue(onGame(() -> GameHud.instance.starIcons.get(0).fullStar.isVisible()));
        assertFalse(onGame(() -> GameHud.instance.starIcons.get(1).fullStar.isVisible()));
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
    }

    @Test
    public void b_aBoxGivesAMushroomThatGrowsThePlayerWhoThenBreaksABrickAndAnotherBoxGivesCoins() throws Exception {
        jumpUnder(15.6f);
        DesktopGame.waitFor(() -> first(Mushroom.class) != null, 3);
        Mushroom mushroom = find(Mushroom.class);
        int score = onGame(() -> level().getScore());
        // It comes out of the box, walks right off it and on along the ground: the player waits in
        // its way, before the pit.
        place(18.6f, 1.7f);
        DesktopGame.waitFor(() -> player().isBig(), 10);
        assertEquals("+100", score + 100, (int) onGame(() -> level().getScore()));
        assertEquals("the big body (PlayerBody.createBody) is 1.2 tall", 1.2f, onGame(() -> player().getHeight()), 0.01f);
        DesktopGame.waitFor(() -> mushroom.getBody() == null, 2);

        // Once grown, the player runs again with the HUD's left control.
        DesktopGame.waitFor(() -> player().isGrounded() && !board().complete, 5);
        Vector2 from = at();
        touch(GameHud.instance.leftArea, true);
        Thread.sleep(400);
        touch(GameHud.instance.leftArea, false);
        assertTrue("runs after growing", at().x < from.x - 0.5f);

        // Big, a jump into a brick breaks it: its body goes.
        Brick brick = onGame(() -> {
            for (PhysicsActor a : board().actors)
                if (a instanceof Brick && Math.abs(a.getBody().getPosition().x - 8.4f) < 0.1f) return (Brick) a;
            return null;
        });
        jumpUnder(8.4f);
        DesktopGame.waitFor(() -> !brick.getBody().isActive(), 3);

        // The box beside it (WhatItem 0, CountItem 3) gives a coin a hit, saved at once.
        int coins = onGame(() -> GameManager.instance.getCoins());
        jumpUnder(9.2f);
        DesktopGame.waitFor(() -> GameManager.instance.getCoins() == coins + 5, 5);
        assertEquals("" + (coins + 5), DesktopGame.saved("MyMoney"));
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
    }

    @Test
    public void c_theSuperBoxGivesSuperMode() throws Exception {
        // The box after the checkpoint (BrickItem WhatItem 2 at 2560,400 px) lets out the super item
        // (ItemSupper_0..8), which bounces on its way.
        jumpUnder(25.6f);
        DesktopGame.waitFor(() -> first(SuperItem.class) != null && !first(SuperItem.class).rising, 10);
        SuperItem item = find(SuperItem.class);
        int score = onGame(() -> level().getScore());
        Vector2 s = onGame(() -> new Vector2(item.getBody().getPosition()));
        place(s.x, s.y);
        DesktopGame.waitFor(() -> level().isSupperActive(), 5);
        assertEquals("+500", score + 500, (int) onGame(() -> level().getScore()));
        assertTrue("the player is powered", onGame(() -> player().isPoweredUp()));
        // SuperItem asks for 15 s (LevelManager.applyCameraEffect); the clock runs down to its end.
        float left = onGame(() -> level().getTimeLeft());
        assertTrue("" + left, left > 13f && left <= 15f);
        run(() -> level().setTimeLeft(0.2f));
        DesktopGame.waitFor(() -> !level().isSupperActive() && !player().isPoweredUp(), 3);
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
    }

    @Test
    public void d_afterALifeIsLostThePlayerRespawnsAtTheCheckpoint() throws Exception {
        // The CheckPoint trigger at 2400 px (IndexData 2) selects the second Spawn point (2400,640 px).
        place(23.6f, 1.7f);
        DesktopGame.waitFor(() -> player().isGrounded(), 10);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> player().getBody().getPosition().x > 25.2f, 5);
        key(Input.Keys.RIGHT, false);
        int lives = onGame(() -> level().getPickups().lives);
        place(20.4f, 2.0f);
        DesktopGame.waitFor(() -> level().getPickups().lives == lives - 1, 5);
        DesktopGame.waitFor(() -> player().isDead2(), 2);
        DesktopGame.waitFor(() -> !player().isDead2() && player().isGrounded(), 10);
        Vector2 back = at();
        assertEquals("back at the checkpoint", 24.0f, back.x, 0.3f);
        assertEquals(1.6f, back.y, 0.2f);
    }

    @Test
    public void e_theClaimPopupsInLevelRewardsActInTheLevel() throws Exception {
        // Granted as the in-level video gift grants its block (GiftVideoPopup.openGiftVideo).
        int lives = onGame(() -> level().getPickups().lives);
        int coins = onGame(() -> GameManager.instance.getCoins());
        assertFalse("small again after the life lost", onGame(() -> player().isBig()));
        RewardSet set = new RewardSet(0).addParsed("Heart:heart_show:0:1").addParsed("Magnet:icon_magnet:0:1")
                .addParsed("Supper:ItemSupper_0:0:1").addParsed("Power:power_game:0:1");
        run(() -> Hud.instance.showDialogCallback(set, null, "lbbniconvideogift", null));
        for (String kind : new String[]{"Heart", "Magnet", "Supper", "Power"}) {
            DesktopGame.waitFor(() -> ClaimPopup.instance.isShown() && ClaimPopup.instance.content.isVisible(), 5);
            assertEquals(kind, onGame(() -> ClaimPopup.instance.rewardType));
            DesktopGame.tap(ClaimPopup.instance.claimButton);
        }
        DesktopGame.waitFor(() -> !ClaimPopup.instance.isShown(), 5);
        assertEquals("a heart is a life more", lives + 1, (int) onGame(() -> level().getPickups().lives));
        assertTrue("super mode", onGame(() -> level().isSupperActive() && player().isPoweredUp()));
        assertTrue("for 40 s", onGame(() -> level().getTimeLeft()) > 35f);
        assertTrue("power grows the player", onGame(() -> player().isBig()));
        // The magnet: the coins within half a view (22.4 and 23.2, 28.0 and 28.8) fly to the player.
        assertTrue(onGame(() -> level().isResetPending()));
        DesktopGame.waitFor(() -> GameManager.instance.getCoins() >= coins + 20, 5);
        assertEquals("" + GameManager.instance.getCoins(), DesktopGame.saved("MyMoney"));
    }

    @Test
    public void f_theStarsTakenAreSavedAsTheLevelsRatingOnTheWin() throws Exception {
        DesktopGame.waitFor(() -> !player().isDead2() && player().isGrounded(), 10);
        int stars = onGame(() -> level().getStars());
        assertTrue(stars >= 1);
        place(43.5f, 1.8f);
        key(Input.Keys.RIGHT, true);
        DesktopGame.waitFor(() -> level().isWon(), 10);
        key(Input.Keys.RIGHT, false);
        DesktopGame.waitFor(() -> WinLoseScreen.instance != null && WinLoseScreen.instance.isShown(), 15);
        assertEquals("" + stars, DesktopGame.saved("BarryWorld_Level_Collect_AllStar__1"));
    }
}
