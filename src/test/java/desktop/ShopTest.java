/*
 * Tests the shop and the IAP popup in one game that is booted once. The host differs from the
 * desktop's only in allowing offers. The cases share that game and its saved preferences, so the
 * coin balance and the owned skins carry from one case to the next. openShop taps the menu's shop
 * icon, switches to the wanted page and checks that it shows. item and notice read the shop's
 * cards and the HUD's notice text. saved reads a preference as a string, and null means the
 * preference was never written.
 */
package desktop;

import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.press;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import CalmeVo.Language;

import app.ads2.AdsController;
import app.iap.IapPopup;
import app.level2.SkinManager;
import app.purchase.PurchaseManager;
import app.screen.Hud;
import app.screen.MenuScreen;
import app.screen.ShopScreen;
import app.shop.ShopItem;
import app.shop.SkinShopItem;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.barryworld.DesktopLauncher;

import game.GameManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shop (coins, skins, video) and the IAP popup and store, from the desktop start.
 * The host is the desktop's in every answer but one: it allows offers, so the IAP popup opens
 * where GameManager.showAdventureTip opens it; it is still offline and has no store.
 */
public class ShopTest {

    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu(new DesktopLauncher.DesktopHost() {
            @Override public boolean canShowOffers() { return true; }
        });
        // The first menu offers the subscriptions; it is closed with its X.
        DesktopGame.waitFor(() -> IapPopup.instance.isShown(), 10);
        tap(IapPopup.instance.closeButton);
        assertFalse(onGame(() -> IapPopup.instance.isShown()));
    }

    /** Opens the shop from the menu's shop icon on the given page (0 skins, 1 items). */
    private static ShopScreen openShop(int page) throws Exception {
        // The touch target is the container two levels above the shop label, not the label itself.
        Actor shopIcon = onGame(() -> MenuScreen.instance.shopLabel.getParent().getParent());
        tap(shopIcon);
        ShopScreen shop = ShopScreen.instance;
        assertTrue(onGame(shop::isShown));
        // Page 0 needs no tag press; the check below relies on the shop showing it when it opens.
        if (page != 0) {
            press(shop.tags.get(page).offGroup);
        }
        assertTrue(onGame(() -> shop.pages.get(page).isVisible()));
        return shop;
    }

    private static void closeShop() throws Exception {
        tap(ShopScreen.instance.closeButton);
        assertFalse(onGame(() -> ShopScreen.instance.isShown()));
    }

    private static ShopItem item(String name) {
        for (ShopItem item : ShopScreen.instance.items)
            if (item.getName().equals(name))
                return item;
        // An unknown name fails with a message instead of a null card further down.
        throw new AssertionError("no shop item " + name);
    }

    private static String notice() throws Exception {
        return onGame(() -> Hud.instance.noticeLabel.getText().toString());
    }

    @Test
    public void buyingWithEnoughCoinsSpendsThemAndGivesTheItem() throws Exception {
        int before = onGame(() -> GameManager.instance.getCoins());
        // The grant must reach the saved preference at once, before the shop is opened.
        run(() -> GameManager.instance.grantCoins(500));
        assertEquals("" + (before + 500), saved("MyMoney"));
        ShopScreen shop = openShop(1);
        assertEquals("" + (before + 500), onGame(() -> shop.coinLabel.getText().toString()));

        // power (category 1): 200 coins, one power
        ShopItem power = item("PowerUp");
        assertTrue(onGame(() -> power.buyGroup.isVisible()));
        // Each card's price button lies whole above its video button; a touch on its middle buys.
        for (ShopItem card : shop.items)
            assertTrue(card.getName(), onGame(() -> card.buyGroup.getY() >= card.videoGroup.getY() + card.videoGroup.getHeight()));
        press(power.buyGroup);
        // Worked example: before + 500 less 200 for the power gives before + 300.
        assertEquals(before + 300, (int) onGame(() -> GameManager.instance.getCoins()));
        assertEquals("" + (before + 300), saved("MyMoney"));
        assertEquals("1", saved("MyPower"));

        // weapon (category 4): 300 coins, five stages; Use equips it
        ShopItem knife = item("Knife");
        // Less 300 for the knife brings the balance back to the starting value, and CheckKnife
        // records all five stages.
        press(knife.buyGroup);
        assertEquals("" + before, saved("MyMoney"));
        assertEquals("5", saved("CheckKnife"));
        assertTrue(onGame(() -> knife.isUnlocked() && knife.useGroup.isVisible() && !knife.buyGroup.isVisible()));
        // Use saves the card's item id as the weapon and relabels the button with the lbUsing
        // text.
        press(knife.useGroup);
        assertEquals("" + knife.getItemId(), saved("MyWeapon"));
        assertEquals(Language.instance.GetLang("lbUsing"), onGame(() -> knife.useLabel.getText().toString()));
        assertEquals("" + before, onGame(() -> shop.coinLabel.getText().toString()));
        closeShop();
    }

    @Test
    public void tooFewCoinsRefusesAndTheVideoFindsNoAd() throws Exception {
        ShopScreen shop = openShop(1);
        ShopItem bomb = item("Boomerang");
        int coins = onGame(() -> GameManager.instance.getCoins());
        // The refusal path is only exercised if the balance is below the price.
        assertTrue(coins < bomb.price);
        tap(bomb.buyGroup);
        assertEquals(Language.instance.GetLang("Nomoney"), notice());
        assertEquals(coins, (int) onGame(() -> GameManager.instance.getCoins()));
        assertFalse(onGame(bomb::isUnlocked));
        // An absent preference and "0" both mean the item was never bought.
        assertTrue(saved("CheckBoomerang") == null || saved("CheckBoomerang").equals("0"));

        // the rewarded video: no ad on the desktop, so no step is counted
        int progress = bomb.progress;
        tap(bomb.videoGroup);
        assertEquals(Language.instance.GetLang("NoAdsAvail"), notice());
        // The step count stays the same because no ad could play.
        assertEquals(progress, bomb.progress);
        assertFalse(onGame(bomb::isUnlocked));
        closeShop();
    }

    @Test
    public void aLockedSkinCannotBeEquippedAnOwnedOneCanAndTheMenuWearsIt() throws Exception {
        ShopScreen shop = openShop(0);
        press(shop.slots.get(2));
        SkinShopItem boss = onGame(() -> {
            for (SkinShopItem s : SkinManager.instance.bossSkins)
                if (s.getPrefKey().equals("BarryBoss1"))
                    return s;
            return null;
        });
        assertNotNull(boss);
        // The current character is recorded so the next steps can prove that a press on the hidden
        // Use button changes nothing.
        String character = saved("MyCharact");
        tap(boss);
        assertFalse(onGame(() -> boss.isUnlocked() || boss.useGroup.isVisible()));
        assertTrue(onGame(() -> boss.videoGroup.isVisible()));
        // Presses the Use button even though it is hidden; neither the saved character nor the
        // equipped state may change.
        press(boss.useGroup);
        assertEquals(character, saved("MyCharact"));
        assertFalse(onGame(boss::isEquipped));

        // Level 10 won: the game gives its boss skin, which moves to the owned tab.
        run(() -> GameManager.instance.takeFreeSkin(10));
        assertEquals("1", saved("BarryBoss1"));
        assertTrue(onGame(() -> boss.isUnlocked() && SkinManager.instance.selectedSkins.contains(boss)));
        press(shop.slots.get(0));
        tap(boss);
        assertTrue(onGame(() -> boss.useGroup.isVisible()));
        press(boss.useGroup);
        assertEquals("" + boss.getItemId(), saved("MyCharact"));
        assertTrue(onGame(boss::isEquipped));
        closeShop();
        // The menu's character shows the equipped skin once the shop closes.
        assertEquals("BarryBoss1", onGame(() -> MenuScreen.instance.luckySpin.skinName));
    }

    @Test
    public void theIapPopupOpensAndADesktopPurchaseGrantsNothing() throws Exception {
        int coins = onGame(() -> GameManager.instance.getCoins());
        // The popup opens only because the host allows offers.
        run(GameManager::showAdventureTip);
        assertTrue(onGame(() -> IapPopup.instance.isShown()));
        assertEquals(ShopScreen.SUB1, IapPopup.instance.primaryAction.getProductId());
        press(IapPopup.instance.primaryButton);
        // Frames are run so the purchase attempt and the popup's closing can complete.
        DesktopGame.frames(10);
        assertFalse(onGame(() -> IapPopup.instance.isShown()));
        // The popup's purchase goes through the subscriptions store, which grants nothing offline.
        assertTrue(onGame(() -> PurchaseManager.instance.activeStore == PurchaseManager.instance.subscriptions));
        assertTrue(saved("iap_sub1_BarryWorld") == null || saved("iap_sub1_BarryWorld").equals("false"));
        assertTrue(onGame(() -> PurchaseManager.instance.hasNoSubscription()));

        // the shop's own pack (remove ads + 500 coins) through the same store: nothing either
        run(() -> ShopScreen.instance.checkBuy(ShopScreen.instance.findIapItem(ShopScreen.PACK2), 1, 2));
        DesktopGame.frames(10);
        // The pack is routed to the entitlements store instead; the checks below show that it
        // granted neither ad removal nor coins.
        assertTrue(onGame(() -> PurchaseManager.instance.activeStore == PurchaseManager.instance.entitlements));
        assertTrue(saved("removeadmoney_BarryWorld") == null || saved("removeadmoney_BarryWorld").equals("false"));
        assertFalse(AdsController.isAdFree());
        assertEquals(coins, (int) onGame(() -> GameManager.instance.getCoins()));
    }
}
