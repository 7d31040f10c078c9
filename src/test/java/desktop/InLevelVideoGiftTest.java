/*
 * Checks the in-level video gift in one test that boots its own game and does not use the
 * level-map shortcut. It closes the new user's daily gift and taps its way from the menu into the
 * map's first level. It then calls the level's startGame and setGameSpawn directly to build the
 * gift panel and show it, and finally hides it. The panel is read back through
 * GameHud.tutorialController, which startGame is expected to have filled.
 */
package desktop;

import static desktop.DesktopGame.frames;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.tap;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.level2.LevelManager;
import app.score.GiftVideoPopup;
import app.screen.ClaimPopup;
import app.screen.DailyGiftPopup;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.LevelMapScreen;
import app.screen.MenuScreen;

import com.badlogic.gdx.math.Vector2;

import CalmeVo.Language;

import game.GameManager;

import org.junit.Test;

/**
 * The in-level video gift. A fairy (map objects GirlAds/BoxAds, Turret) builds the gift panel
 * on the level's layer 1 (LevelManager.startGame), and while the player is near shows it at the fairy
 * (setGameSpawn): the cards of InGameVideo.txt and a Watch button, which with no ad only says so.
 */
public class InLevelVideoGiftTest {

    @Test
    public void fairyGiftShowsTheInGameCardsAndWatchTakesTheNoAdPath() throws Exception {
        DesktopGame.bootToMenu();
        // A new user gets the daily gift over the menu; it is closed so the play button can be
        // tapped.
        waitFor(() -> DailyGiftPopup.instance.isShown(), 10);
        run(DailyGiftPopup.instance::close);
        tap(MenuScreen.instance.playButton);
        // Waits until the first world's first level button is on a stage, then gives 30 frames
        // before tapping it.
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.levels != null && LevelMapScreen.instance.levels.size() > 0
                && LevelMapScreen.instance.levels.get(0).levels.size() > 0 && LevelMapScreen.instance.levels.get(0).levels.get(0).getStage() != null, 20);
        frames(30);
        tap(LevelMapScreen.instance.levels.get(0).levels.get(0));
        waitFor(() -> GameManager.instance.isGameRunning() && GameHud.instance != null && GameManager.instance.gameScreen.getActiveLayer() != null
                && GameManager.instance.gameScreen.getActiveLayer().getBoard() != null, 30);
        // The level under test is the board of the active game layer.
        LevelManager level = onGame(() -> GameManager.instance.gameScreen.getActiveLayer().getBoard());

        // What the fairy does when it appears, then when the player comes near it.
        run(() -> {
            level.startGame();
            // The three callbacks are set to empty actions.
            level.setCallbacks(() -> { }, () -> { }, () -> { });
        });
        GiftVideoPopup gift = onGame(() -> GameHud.instance.tutorialController);
        assertNotNull(gift);
        // The panel must hang on layer 1 of the active layer.
        assertEquals(GameManager.instance.gameScreen.getActiveLayer().getLayer(1), gift.getParent());
        // Five cards, the first paying Coin and the fifth paying 50.
        assertEquals(5, (int) onGame(() -> gift.blocks.size));
        assertEquals("Coin", onGame(() -> gift.blocks.get(0).getRewards().getRewards().get(0).getName()));
        assertEquals(50, (int) onGame(() -> gift.blocks.get(4).getRewards().getRewards().get(0).getAmount()));
        assertFalse(onGame(() -> gift.adPanel.isVisible()));
        // Near the fairy, setGameSpawn(true, position) shows the panel and its Watch button at
        // that position, here (8, 4).
        run(() -> level.setGameSpawn(true, new Vector2(8f, 4f)));
        assertTrue(onGame(() -> gift.isVisible() && gift.adPanel.isVisible() && gift.adButton.isVisible()));
        assertEquals(new Vector2(8f, 4f), new Vector2(gift.getX(), gift.getY()));

        // Coins are read before Watch so the check can show that the no-ad path grants nothing.
        int coins = onGame(() -> GameManager.instance.getCoins());
        tap(gift.adButton);
        frames(10);
        assertEquals(Language.instance.GetLang("NoAdsAvail"), onGame(() -> Hud.instance.noticeLabel.getText().toString()));
        assertFalse(onGame(() -> ClaimPopup.instance != null && ClaimPopup.instance.isShown()));
        assertEquals(coins, (int) onGame(() -> GameManager.instance.getCoins()));

        // The player walks away: the panel hides.
        run(() -> level.setGameSpawn(false, new Vector2(8f, 4f)));
        // With false, the ad panel is hidden again.
        assertFalse(onGame(() -> gift.adPanel.isVisible()));
    }
}
