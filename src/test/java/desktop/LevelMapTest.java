package desktop;

import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.tap;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level3.LevelButton;
import app.level3.LevelPager;
import app.level3.MapItem;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen2;
import app.screen.MenuScreen;

import assets.LevelPacks;

import CalmeVo.loader.AssetPack.AssetPackManager;

import game.GameManager;

import maps.MapPack;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The level map opened from the menu's play button, its locked and unlocked
 * levels, the progress a won level saves, and the level packs that count as present on desktop.
 * The cases share one game and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelMapTest {

    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu();
    }

    static LevelPager pager() {
        return LevelMapScreen.instance.levels.get(0);
    }

    static LevelButton level(int number) {
        return pager().levels.get(number - 1);
    }

    static void openMapFromPlayButton() throws Exception {
        tap(MenuScreen.instance.playButton);
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.isShown()
                && LevelMapScreen.instance.levels != null && GameManager.instance.canPlay(), 20);
        DesktopGame.frames(30);
    }

    /** The play button opens 11 pages of 20 levels; level 1 is unlocked, level 2 locked. */
    @Test
    public void a_playButtonOpensTheMapWithLevelOneUnlocked() throws Exception {
        openMapFromPlayButton();
        assertEquals(11, (int) onGame(() -> pager().pages.size()));
        assertEquals(220, (int) onGame(() -> pager().levels.size()));
        assertTrue(onGame(() -> level(1).isUnlocked() && level(1).currentImage.equals("bottonlv_xanh")));
        assertFalse(onGame(() -> level(2).isUnlocked()));
        assertEquals("bottonlv_khongmau", onGame(() -> level(2).currentImage));
        assertTrue(onGame(() -> level(10).isBoss && !level(9).isBoss && level(21).getLevelIndex() == 1));
        assertEquals("0\u1ef433", onGame(() -> LevelMapScreen.instance.scoreLabel.getText().toString()));

        // The arrows step one page at a time; the left arrow shows only past the first page.
        assertFalse(onGame(() -> LevelMapScreen.instance.leftArrowGroup.isVisible()));
        tap(LevelMapScreen.instance.rightArrowGroup);
        assertEquals(1, (int) onGame(() -> pager().selectedIndex));
        assertTrue(onGame(() -> LevelMapScreen.instance.leftArrowGroup.isVisible()));
        tap(LevelMapScreen.instance.leftArrowGroup);
        assertEquals(0, (int) onGame(() -> pager().selectedIndex));
    }

    /** Every pack counts as present, so no page shows the download overlay. */
    @Test
    public void b_levelPacksArePresentAndNothingAsksToDownload() throws Exception {
        assertTrue(onGame(AssetPackManager::isOldVersionAsset));
        for (MapPack pack : LevelPacks.instance.getList())
            assertTrue(pack.isPackedDownloaded());
        for (MapItem page : pager().pages)
            assertFalse(onGame(() -> page.bgGroup.isVisible()));
        assertTrue(onGame(() -> AssetPackManager.ins.getMap_PackAsset().get("Pack1").isEmpty()));
        for (int i = 0; i < 11; i++) {
            final int page = i;
            assertTrue(onGame(() -> LevelMapScreen.instance.isLevelPackDownloaded(page)));
        }
    }

    /** A locked level does not start; level 1 starts loading the gameplay scene. */
    @Test
    public void c_lockedLevelDoesNotStartButLevelOneDoes() throws Exception {
        tap(level(2));
        DesktopGame.frames(30);
        assertFalse(onGame(() -> GameManager.instance.isGameRunning()));
        assertEquals(0, (int) onGame(() -> pager().getTargetLevel()));
        assertTrue(onGame(() -> LevelMapScreen.instance.isShown()));

        tap(level(1));
        waitFor(() -> GameManager.instance.isGameRunning(), 10);
        assertEquals(1, (int) onGame(() -> GameManager.instance.currentLevel));
        assertEquals(1, (int) onGame(() -> pager().getTargetLevel()));
        assertEquals("gameplay", onGame(() -> LoadingScreen2.instance.sceneName));
    }

    /**
     * The stars of a won level (GameManager.showGameResult hands them to applyStars) are
     * saved with its cleared flag and the next level's unlock; the map shows level 2 unlocked when
     * it comes back and after a restart. The gameplay itself is PlayLevelTest's, so level 1
     * counts as entered as LevelPager.enterLevel records it.
     */
    // A restart that fails leaves no game to ask: the timeout ends the wait.
    @Test(timeout = 180000)
    public void d_winSavesStarsAndUnlocksTheNextLevel() throws Exception {
        DesktopGame.restartToMenu();
        openMapFromPlayButton();
        DesktopGame.run(() -> {
            pager().setTargetLevel(1);
            LevelMapScreen.instance.close();
            LevelMapScreen.instance.applyStars(3);
        });
        assertEquals("3", saved("BarryWorld_Level_Collect_AllStar__1"));
        assertEquals("true", saved("BarryWorld_LevelPlayed_1"));
        assertEquals("2", saved("BarryWorld_Level_Unlock_"));
        assertEquals("true", saved("Map_2"));

        // Back on the map, as GameManager.goToLevelMap reopens it, level 2 unlocks.
        DesktopGame.run(() -> {
            LevelMapScreen.instance.onBack();
            LevelMapScreen.instance.open();
        });
        waitFor(() -> level(2).isUnlocked() && level(2).currentImage.equals("bottonlv_xanh"), 10);
        assertEquals("bottonlv_vang", onGame(() -> level(1).currentImage));

        DesktopGame.restartToMenu();
        openMapFromPlayButton();
        assertTrue(onGame(() -> level(2).isUnlocked() && level(2).currentImage.equals("bottonlv_xanh")));
        assertTrue(onGame(() -> level(1).isCleared() && level(1).currentImage.equals("bottonlv_vang")));
        assertEquals(3, (int) onGame(() -> LevelButton.getStarCount(level(1))));
        assertTrue(onGame(() -> level(1).filledStars[2].isVisible()));
        assertFalse(onGame(() -> level(3).isUnlocked()));
        assertEquals("3\u1ef433", onGame(() -> LevelMapScreen.instance.scoreLabel.getText().toString()));
    }

    /**
     * The unlock rules: with level 20 (a boss, red) the highest unlocked, its win clears it, saves
     * the unlock of 21 and scrolls the map on to page 2, where level 21 unlocks; replaying a
     * cleared level with fewer stars neither lowers its stars nor unlocks anything.
     */
    // A restart that fails leaves no game to ask: the timeout ends the wait.
    @Test(timeout = 180000)
    public void e_lastLevelOfAPageScrollsOnToTheNextPage() throws Exception {
        DesktopGame.run(() -> settings.GameSettings.instance.setLevelUnlock(20));
        DesktopGame.restartToMenu();
        openMapFromPlayButton();
        assertEquals("bottonlv_do", onGame(() -> level(20).currentImage));
        assertEquals("bottonlv_vang", onGame(() -> level(19).currentImage));
        assertFalse(onGame(() -> level(21).isUnlocked()));

        DesktopGame.run(() -> {
            pager().setTargetLevel(20);
            LevelMapScreen.instance.close();
            LevelMapScreen.instance.applyStars(2);
        });
        assertEquals("21", saved("BarryWorld_Level_Unlock_"));
        assertEquals("2", saved("BarryWorld_Level_Collect_AllStar__20"));
        DesktopGame.run(() -> {
            LevelMapScreen.instance.onBack();
            LevelMapScreen.instance.open();
        });
        waitFor(() -> level(21).isUnlocked(), 10);
        assertEquals("bottonlv_vang", onGame(() -> level(20).currentImage));
        assertEquals(1, (int) onGame(() -> (int) (pager().scroll.getScrollX() / pager().pageWidth)));
        waitFor(() -> pager().canAdvance(), 10);

        // A replay of level 1 with one star keeps its three and the unlock stays at 21.
        DesktopGame.run(() -> {
            pager().setTargetLevel(1);
            LevelMapScreen.instance.close();
            LevelMapScreen.instance.applyStars(1);
        });
        assertEquals("3", saved("BarryWorld_Level_Collect_AllStar__1"));
        assertEquals("21", saved("BarryWorld_Level_Unlock_"));
    }
}
