package desktop;

import static desktop.DesktopGame.frames;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.press;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.tap;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.level2.LevelController;
import app.level2.LevelManager;
import app.level2.SkinManager;
import app.screen.FreeGiftPopup;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen2;
import app.screen.MenuScreen;
import app.screen.ShopScreen;
import app.screen.WinLoseScreen;
import app.shop.SkinShopItem;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import game.GameManager;
import settings.GameSettings;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The skin parts, from the desktop start: the first skin a new user owns, the
 * equipped skin on the player in a level, the free skin every 4th first clear and the one of every
 * 10th level. Later cases set saved progress and restart the game, as a returning player.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkinsTest {

    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu();
    }

    static LevelController level() {
        return GameManager.instance.gameScreen;
    }

    static SkinShopItem skin(String prefKey) throws Exception {
        return onGame(() -> {
            SkinManager skins = SkinManager.instance;
            for (java.util.List<SkinShopItem> list : java.util.Arrays.asList(skins.selectedSkins, skins.normalSkins, skins.bossSkins))
                for (SkinShopItem s : list)
                    if (s.getPrefKey().equals(prefKey))
                        return s;
            throw new AssertionError("no skin " + prefKey);
        });
    }

    static ShopScreen openShop() throws Exception {
        tap(onGame(() -> MenuScreen.instance.shopLabel.getParent().getParent()));
        assertTrue(onGame(ShopScreen.instance::isShown));
        return ShopScreen.instance;
    }

    /** The player's skeleton skin and the region its body slot draws. */
    static String playerLooks() throws Exception {
        return onGame(() -> {
            Skeleton skeleton = level().getActiveLayer().getBoard().getPlayer().getSpine().mySpine.skeleton;
            return skeleton.getSkin().getName() + "/" + ((RegionAttachment) skeleton.findSlot("body").getAttachment()).getPath();
        });
    }

    /** From the menu: play, then the given level on the map; waits until the round runs. */
    static void playLevel(int number) throws Exception {
        tap(MenuScreen.instance.playButton);
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.isShown() && !LoadingScreen2.instance.isLoading()
                && LevelMapScreen.instance.levels.get(0).levels.get(number - 1).getStage() != null
                && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut(), 30);
        frames(60);
        tap(LevelMapScreen.instance.levels.get(0).levels.get(number - 1));
        waitFor(() -> GameHud.instance != null && GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading()
                && level().isPlaying() && level().isStarted() && level().getActiveLayer().getBoard().state == LevelManager.State.START
                && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut(), 40);
        frames(10);
    }

    /** The level is won as the flag wins it, then Next goes back to the level map. */
    static void winAndGoToMap() throws Exception {
        run(() -> level().completeLevel());
        WinLoseScreen screen = WinLoseScreen.instance;
        waitFor(() -> screen.isShown() && screen.buttonsGroup.isVisible() && screen.playGroup.isVisible(), 30);
        frames(30);
        tap(screen.playGroup);
        waitFor(() -> LevelMapScreen.instance.isShown() && !GameHud.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
    }

    /** A returning player who has cleared the levels before the given one, with the given free-skin count. */
    static void restartWithProgress(int level, int winCount) throws Exception {
        run(() -> {
            GameSettings.instance.setLevelUnlock(level);
            for (int i = 1; i <= 20; i++) GameSettings.instance.setLevelPlayed(i, i < level);
            GameSettings.instance.setCountWinGift(winCount);
            Gdx.app.getPreferences("Save").flush();
        });
        DesktopGame.restartToMenu();
    }

    @Test
    public void a_aNewUserOwnsAndWearsTheFirstSkin() throws Exception {
        assertEquals("1", saved("Main"));
        assertEquals("0", saved("MyCharact"));
        ShopScreen shop = openShop();
        SkinShopItem first = skin("Main");
        assertEquals(0, first.getItemId());
        assertTrue(onGame(() -> first.isUnlocked() && first.isEquipped() && first.spareImage.isVisible()
                && SkinManager.instance.selectedSkins.contains(first)));
        assertTrue(onGame(() -> shop.skinScrolls.get(0).isVisible()));
        tap(shop.closeButton);
        assertEquals("Main", onGame(() -> MenuScreen.instance.luckySpin.character.mySpine.skeleton.getSkin().getName()));
    }

    @Test
    public void b_theEquippedSkinIsDrawnInTheLevelAlsoAfterARestart() throws Exception {
        // A player who owns the red outfit (as a video or a free gift leaves it) equips it in the shop.
        run(() -> {
            Gdx.app.getPreferences("Save").putInteger("BarryRed", 1).flush();
        });
        DesktopGame.restartToMenu();
        ShopScreen shop = openShop();
        SkinShopItem red = skin("BarryRed");
        tap(red);
        press(red.useGroup);
        assertEquals("" + red.getItemId(), saved("MyCharact"));
        SkinShopItem first = skin("Main");
        assertTrue(onGame(() -> red.isEquipped() && !first.isEquipped()));
        tap(shop.closeButton);
        playLevel(1);
        assertEquals("BarryRed/body_BarryRed", playerLooks());

        // The saved outfit, equipped again when the shop is built at the next start, reaches the level.
        DesktopGame.restartToMenu();
        SkinShopItem worn = skin("BarryRed");
        assertTrue(onGame(worn::isEquipped));
        playLevel(1);
        assertEquals("BarryRed/body_BarryRed", playerLooks());
    }

    @Test
    public void c_theFourthFirstClearOffersASkin() throws Exception {
        // Level 10's boss skin restarted the count, so the 4th first clear since is level 13.
        restartWithProgress(13, 3);
        assertEquals(3, GameManager.instance.freeSkinCounter);
        playLevel(13);
        winAndGoToMap();
        assertEquals("0", saved("BarryWorld_Count_WinGift"));
        // The outfit of level 12 is offered; the desktop has no video ad, so the offer is kept as a
        // gift to watch for in the shop instead of showing the popup.
        waitFor(() -> FreeGiftPopup.instance.rewardType.equals("WacthFreeSkin") && FreeGiftPopup.instance.skinQueue.isEmpty(), 20);
        assertEquals("BarryGreen", onGame(() -> FreeGiftPopup.instance.currentSkin.getCallback().getPrefKey()));
        assertFalse(onGame(() -> FreeGiftPopup.instance.isShown()));
        assertEquals("1", saved("NotTakeFGBarryGreen"));
        SkinShopItem green = skin("BarryGreen");
        assertTrue(onGame(() -> green.isNotTaken() && !green.isUnlocked()));
    }

    @Test
    public void d_theTenthLevelGrantsAndEquipsABossSkin() throws Exception {
        restartWithProgress(10, 0);
        playLevel(10);
        winAndGoToMap();
        FreeGiftPopup popup = FreeGiftPopup.instance;
        waitFor(() -> popup.isShown() && popup.popupGroup.getScaleX() >= 0.99f, 20);
        assertEquals("TakeFreeSkin", popup.rewardType);
        assertTrue(onGame(() -> popup.equipGroup.isVisible() && !popup.shopGroup.isVisible() && !popup.skipGroup.isVisible()));
        assertEquals("1", saved("BarryBoss1"));
        SkinShopItem boss = skin("BarryBoss1");
        assertTrue(onGame(() -> boss.isUnlocked() && SkinManager.instance.selectedSkins.contains(boss)));

        press(popup.equipGroup);
        assertEquals("" + boss.getItemId(), saved("MyCharact"));
        waitFor(() -> !popup.isShown(), 5);
        assertTrue(onGame(boss::isEquipped));
        assertEquals("BarryBoss1", onGame(() -> level().currentTitle));
    }
}
