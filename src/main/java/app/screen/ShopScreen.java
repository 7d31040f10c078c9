package app.screen;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;
import app.iap.SubscriptionCard;
import app.level2.SkinManager;
import app.purchase.PendingPurchase;
import app.purchase.PurchaseManager;
import app.purchase.PurchaseStore;
import app.shop.ShopCard;
import app.shop.ShopItem;
import app.shop.ShopSlot;
import app.shop.ShopTag;
import app.shop.SkinShopItem;
import game.GameManager;
import palette.GameColor;
import settings.GameSettings;

/**
 * The shop. Three pages, chosen with the category tags (ShopTag) along the top:
 * 0 skins: the outfits of SkinManager in three tabs (ShopSlot 0 "OWN" = unlocked, 1 "ADS" = normal
 *   skins to unlock by rewarded video, 2 "BOSS" = boss skins), tapped to select, "Use" to equip;
 * 1 items: ShopCards (power, shield, bullets, weapons) bought with coins or by rewarded video;
 * 2 premium: the store products (remove ads, remove ads + coins, all skins, two subscriptions),
 *   bought through PurchaseManager (gdx-pay); the result comes back in onPurchaseSuccess and is
 *   granted by GameManager.handlePurchaseResult.
 * Opened from the menu (skins), the level map and the pause popup. The items and products are
 * built once in init and kept for the game's lifetime; findIapItem gives the product cards to the
 * IAP popup and to the purchase code.
 */
public class ShopScreen extends PopupBase {

    public static ShopScreen instance;

    public static final String PACK1 = "game.barry.world.adventure.pack1";
    public static final String PACK2 = "game.barry.world.adventure.pack2";
    public static final String PACK3 = "game.barry.world.adventure.pack3";
    public static final String SUB1 = "game.barry.world.adventure.sub1";
    public static final String SUB2 = "game.barry.world.adventure.sub2";

    public GGroup panel;
    public Label titleLabel, coinLabel;
    public GGroup closeButton;

    public ArrayList<ShopTag> tags = new ArrayList<ShopTag>();
    public ArrayList<GGroup> pages = new ArrayList<GGroup>();
    public ShopTag selectedTag;

    public ArrayList<ShopSlot> slots = new ArrayList<ShopSlot>();
    public ShopSlot selectedSlot;
    public Table normalTable, bossTable, selectedTable;
    public ArrayList<ScrollPane> skinScrolls = new ArrayList<ScrollPane>();
    public SkinShopItem selectedSkin;

    public ArrayList<ShopItem> items = new ArrayList<ShopItem>();
    public ShopCard primaryItem, secondaryItem;
    public ArrayList<SubscriptionCard> iapItems = new ArrayList<SubscriptionCard>();

    /** The popup the shop was opened from (may be null) and whether a level is running. */
    public PopupBase from;
    public boolean fromGame;

    public ShopScreen(Stage context) {
        super(context);
        instance = this;
        setBaseAlpha(0.7f);
    }

    @Override
    public void loadAssets() {
        LoaderGDX.load(GNode.Kind.atlas, "screen_shop");
    }

    // ===================== BUILD =====================

    @Override
    public void init() {
        setLocked(true);
        addBackdrop();
        buildPanel();
        buildSkinPage();
        buildItemPage();
        buildIapPage();
        buildTags();
        // A premium purchase made earlier keeps every skin unlocked.
        if (PurchaseManager.instance != null && PurchaseManager.instance.hasPremium()) notifyShopChanged();
        detach();
    }

    public final void buildPanel() {
        addActor(panel = new GGroup());
        panel.setSize(getWidth() * 0.86f, getHeight() * 0.86f);
        panel.setOrigin(Align.center);
        panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        Image bg = UI.NewImage(LoaderGDX.getRegion("board_setting"), panel);
        bg.setSize(panel.getWidth(), panel.getHeight());
        bg.setPosition(0, 0);
        titleLabel = UI.NewLabel("lbbannershop", true, Color.WHITE, 1.4f, panel.getWidth() / 2f, panel.getHeight() * 0.95f, Align.center, panel.getWidth() * 0.5f, panel.getHeight() * 0.08f, panel);

        GGroup coinGroup = new GGroup();
        panel.addActor(coinGroup);
        Image coinBg = UI.NewImage(LoaderGDX.getRegion("popup_coin"), coinGroup);
        coinGroup.setSize(coinBg.getWidth(), coinBg.getHeight());
        coinBg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.getRegion("coin"), coinGroup).setPosition(0, coinGroup.getHeight() / 2f, Align.center);
        coinLabel = UI.NewLabel("", Color.WHITE, 0.8f, coinGroup.getWidth() / 2f, coinGroup.getHeight() / 2f, Align.center, coinGroup);
        coinGroup.setPosition(panel.getWidth() * 0.05f, panel.getHeight() * 0.95f, Align.left);

        panel.addActor(closeButton = new GGroup());
        Image closeBg = UI.NewImage(LoaderGDX.getRegion("bt_red_setting"), closeButton);
        closeButton.setSize(closeBg.getWidth(), closeBg.getHeight());
        closeBg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.getRegion("icon_quit_setting"), closeButton).setPosition(closeButton.getWidth() / 2f, closeButton.getHeight() / 2f, Align.center);
        closeButton.setOrigin(Align.center);
        closeButton.setPosition(panel.getWidth(), panel.getHeight(), Align.center);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(closeButton, 0.9f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hide();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public final GGroup newPage() {
        GGroup page = new GGroup();
        panel.addActor(page);
        page.setSize(panel.getWidth() * 0.94f, panel.getHeight() * 0.72f);
        page.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.05f, Align.bottom);
        page.setVisible(false);
        pages.add(page);
        return page;
    }

    public final void buildTags() {
        GGroup tagRow = new GGroup();
        panel.addActor(tagRow);
        tagRow.setSize(panel.getWidth(), panel.getHeight() * 0.1f);
        tagRow.setPosition(0, panel.getHeight() * 0.78f);
        // Tag icons iconshop_<name>_on/_off; the store page shows the coin icon.
        String[] tagNames = {"skin", "item", "coin"};
        for (int i = 0; i < tagNames.length; i++) {
            ShopTag tag = new ShopTag(i, panel.getWidth() * (0.25f + 0.25f * i), 0, tagNames[i], false, i, tagRow, this);
            tag.setX(tag.getX() - tag.getWidth() / 2f);
            tags.add(tag);
        }
    }

    public final void buildSkinPage() {
        GGroup page = newPage();
        GGroup slotRow = new GGroup();
        page.addActor(slotRow);
        slotRow.setSize(page.getWidth() * 0.6f, page.getHeight() * 0.12f);
        slotRow.setPosition(page.getWidth() * 0.2f, page.getHeight() * 0.88f);
        normalTable = new Table();
        bossTable = new Table();
        selectedTable = new Table();
        Table[] tables = {selectedTable, normalTable, bossTable};
        for (int type = 0; type < tables.length; type++) {
            tables[type].align(Align.top);
            ScrollPane scroll = UI.newScroll(tables[type], page.getWidth() / 2f, 0, Align.bottom, page.getWidth(), page.getHeight() * 0.86f, page);
            scroll.setScrollingDisabled(true, false);
            scroll.setVisible(false);
            skinScrolls.add(scroll);
            slots.add(new ShopSlot(type, slotRow));
        }
        // SkinManager reads the skin files and fills the three tables.
        new SkinManager(normalTable, bossTable, selectedTable);
        SkinManager.instance.refreshSelectedSkins(true);
        SkinManager.instance.refreshNormalSkins(true);
        SkinManager.instance.refreshBossSkins(true);
        slots.get(0).setSelected(true);
    }

    /**
     * The coin items. Limit "None/n" gives n per purchase with no stage limit; a number gives
     * that many stages of use.
     */
    public final void buildItemPage() {
        GGroup page = newPage();
        Table table = new Table();
        table.align(Align.top);
        ScrollPane scroll = UI.newScroll(table, page.getWidth() / 2f, 0, Align.bottom, page.getWidth(), page.getHeight(), page);
        scroll.setScrollingDisabled(true, false);
        String bg = "bg_skin_unlock_normal";
        //                  cat  name        prefKey        background icon            limit     noAds  price video max flag  size  shown id
        items.add(new ShopCard(1, "PowerUp", "PowerUp", bg, "power_game", "None/1", true, 200, true, 3, false, 0f, true, 0));
        items.add(new ShopCard(7, "Shield", "Shield", bg, "ItemSupper_0", "None/1", true, 200, true, 3, false, 0f, true, 1));
        items.add(new ShopCard(2, "Bullet", "Bullet", bg, "icon_fire_bomb", "None/5", true, 100, true, 2, false, 0f, true, 2));
        items.add(new ShopCard(4, "Knife", "Knife", bg, "weapon_knife", "5", true, 300, true, 3, false, 0f, true, 3));
        items.add(new ShopCard(4, "Bowl", "Bowl", bg, "weapon_bowl", "5", true, 300, true, 3, false, 0f, true, 4));
        items.add(new ShopCard(4, "Boomerang", "Boomerang", bg, "weapon_boomerang", "5", true, 500, true, 4, false, 0f, true, 5));
        // Not "Bomb": the first open writes 1 under that key (GameSettings.resetProgress), which would
        // read here as a video step already watched.
        items.add(new ShopCard(4, "Bomb", "WeaponBomb", bg, "weapon_bomb", "5", true, 500, true, 4, false, 0f, true, 6));
        for (int i = 0; i < items.size(); i++) {
            table.add(items.get(i)).pad(15f).space(30f);
            if ((i + 1) % 4 == 0) table.row();
            // The saved weapon stays equipped.
            if (items.get(i).category == 4 && items.get(i).isUnlocked() && GameSettings.instance.getWeapon() == items.get(i).getItemId()) {
                items.get(i).equip(true, false);
            }
        }
    }

    /**
     * The store products. Entitlements are store type 1 (slots 1-3), subscriptions type 2 (slot 1
     * weekly, slot 2 monthly); the numbering is PurchaseManager's.
     */
    public final void buildIapPage() {
        GGroup page = newPage();
        // The card shows its 9th argument as its name, then title and subtitle.
        iapItems.add(new SubscriptionCard(0, 1, 1, 1, PACK1, "", 0.99f, false, lang("lbRemoveAds"), lang("lbRemoveAds"), "", "iapsub_popup_paper", "iapsub_icon_noads"));
        iapItems.add(new SubscriptionCard(1, 2, 1, 2, PACK2, "", 1.99f, false, lang("lbRemoveAds"), lang("lbRemoveAds"), "+500 " + lang("lbCoins"), "iapsub_popup_paper", "iapsub_icon_coin"));
        iapItems.add(new SubscriptionCard(2, 3, 1, 3, PACK3, "", 2.99f, false, lang("lbUnlockAllSkin"), lang("lbUnlockAllSkin"), "", "iapsub_popup_paper", "iapsub_icon_skin"));
        iapItems.add(new SubscriptionCard(3, 1, 2, 1, SUB1, "", 0.5f, true, lang("lbTitle_Sub1"), lang("lbSubs"), lang("lbFourLives"), "iapsub_popup_paper", "iap_heart"));
        iapItems.add(new SubscriptionCard(4, 2, 2, 2, SUB2, "", 0.5f, true, lang("lbTitle_Sub2"), lang("lbSubs"), lang("lbFourLives"), "iapsub_popup_paper", "iap_heart"));
        for (int i = 0; i < iapItems.size(); i++) {
            SubscriptionCard card = iapItems.get(i);
            page.addActor(card);
            // Five cards side by side: each is fitted into a fifth of the page (the card scales
            // about its centre).
            card.setScale(Math.min(card.getScaleX(), Math.min(page.getWidth() * 0.19f / card.getWidth(), page.getHeight() * 0.9f / card.getHeight())));
            card.setPosition(page.getWidth() * (0.1f + 0.2f * i), page.getHeight() / 2f, Align.center);
            // Owned products do not show their card.
            if (PurchaseManager.instance != null && PurchaseManager.instance.isOwned(card.subscriptionType, card.termType)) {
                card.setVisible(false);
            }
        }
    }

    // ===================== OPEN / CLOSE =====================

    /**
     * from is the popup that opened the shop, fromGame whether a level is running; tab is the page
     * shown first (0 skins, 1 items).
     */
    public void open(PopupBase from, boolean fromGame, boolean unused, int tab) {
        this.from = from;
        this.fromGame = fromGame;
        if (!isLocked()) init();
        show();
        for (int i = 0; i < tags.size(); i++) tags.get(i).setActive(false, false);
        if (tab >= 0 && tab < tags.size()) tags.get(tab).setActive(true, true);
    }

    @Override
    public void open() {
        open(null, GameManager.instance != null && GameManager.instance.isGameRunning(), false, 0);
    }

    @Override
    public void show() {
        Hud.instance.bringToFront(this);
        reattach();
        Hud.instance.addScreenListener(this);
        refreshCoins();
        for (int i = 0; i < items.size(); i++) items.get(i).refresh();
        if (SkinManager.instance != null) SkinManager.instance.disposeSkins();
        super.show();
        panel.setScale(1f);
        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
        AdsController.instance.setSeasonFlag("Shopping", true);
    }

    @Override
    public void hide() {
        if (isShown()) GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
        super.hide();
        Hud.instance.removeScreenListener(this);
        AdsController.instance.setSeasonFlag("Shopping", false);
        detach();
        if (MenuScreen.instance != null && MenuScreen.instance.isShown()) MenuScreen.instance.onSelect(0);
    }

    public final void refreshCoins() {
        coinLabel.setText(GDX.coolNumberFormat(GameSettings.instance.getMoney()));
    }

    @Override
    public void onKey(String key, int code) {
        super.onKey(key, code);
        // The tutorial hand points at the shop; it is told of the tap.
        if (TutorialHand.instance != null) TutorialHand.instance.onClick(Align.bottomLeft);
    }

    // ===================== PAGES AND TABS =====================

    public void setSelectedTab(ShopTag tag) {
        if (selectedTag != null && selectedTag != tag) selectedTag.setActive(false, false);
        selectedTag = tag;
    }

    public void showTab(boolean show, int index) {
        if (index >= 0 && index < pages.size()) pages.get(index).setVisible(show);
    }

    public void selectTab(int type, ShopSlot slot) {
        if (selectedSlot != null && selectedSlot != slot) selectedSlot.setSelected(false);
        selectedSlot = slot;
        for (int i = 0; i < skinScrolls.size(); i++) skinScrolls.get(i).setVisible(i == type);
    }

    /**
     * A skin tile was highlighted. Outfit tiles hide their own buttons; the selected one shows
     * "Use" when unlocked and its video button when locked, and the previous one is unhighlighted.
     */
    public void selectSkin(SkinShopItem skin) {
        SkinShopItem previous = selectedSkin;
        selectedSkin = skin;
        if (previous != null && previous != skin) {
            previous.setHighlighted(false);
            previous.useGroup.setVisible(false);
            previous.videoGroup.setVisible(false);
        }
        skin.useGroup.setScale(skin.groupScale);
        skin.useGroup.setVisible(skin.isUnlocked());
        skin.videoGroup.setVisible(!skin.isUnlocked());
    }

    // ===================== BUYING =====================

    /**
     * Coins: the price is taken from the player's money; without enough coins a "Nomoney" notice
     * shows.
     */
    public void buyItem(ShopItem item, int price) {
        if (GameManager.instance.gameScreen.trySpendCoin(price)) {
            item.onPurchase(true, 1);
            refreshCoins();
        } else {
            Hud.instance.showNotice("" + Language.instance.GetLang("Nomoney"), GameColor.warning);
        }
    }

    /**
     * A rewarded video counts one step of the item's video progress (onPurchase type 2).
     */
    public void startPurchase(final ShopItem item) {
        GameManager.instance.showRewardedAd(() -> {
            item.onPurchase(true, 2);
            refreshCoins();
        }, null, "Shop_" + item.getPrefKey());
    }

    /**
     * A store product: storeType 1 entitlement, 2 subscription; slot as in PurchaseManager. The
     * store answers through onPurchaseSuccess.
     */
    public void checkBuy(SubscriptionCard card, int storeType, int slot) {
        if (PurchaseManager.instance != null) PurchaseManager.instance.selectStore(storeType, slot);
    }

    public void onPurchaseSuccess(String productId, int index, PurchaseStore store, PendingPurchase pending) {
        GameManager.instance.handlePurchaseResult(productId, index, store, pending, findIapItem(productId));
    }

    public SubscriptionCard findIapItem(String productId) {
        for (int i = 0; i < iapItems.size(); i++) {
            if (iapItems.get(i).getProductId().equals(productId)) return iapItems.get(i);
        }
        return null;
    }

    /** Whether the product cards are built (init has run). */
    public boolean hasSetupItems() {
        return iapItems.size() > 0;
    }

    /**
     * A premium product was granted (all skins, or a subscription): every skin is unlocked.
     */
    public void notifyShopChanged() {
        if (SkinManager.instance != null) SkinManager.instance.clearSkinLists();
    }

    // ===================== ITEMS =====================

    /**
     * After a won level, every equipped item with a stage limit uses one stage.
     */
    public void checkFreeItems() {
        for (int i = 0; i < items.size(); i++) items.get(i).consumeStage();
    }

    /**
     * The locked skin with the highest unlock level up to this level (boss skins every 10 levels,
     * normal ones every 4), or null. Not only the one of this very level: the free skin every 4th
     * first clear falls on other levels once a boss skin (GameManager.takeFreeSkin) restarts the
     * count, e.g. on level 13 after level 10.
     */
    public ShopItem pickItem(int level, boolean boss) {
        if (SkinManager.instance == null) return null;
        for (int unlockLevel = level; unlockLevel >= 0; unlockLevel--) {
            ShopItem skin = SkinManager.instance.findUnusedSkin(unlockLevel, boss);
            if (skin != null) return skin;
        }
        return null;
    }

    /**
     * A free skin was granted (TakeFreeSkin, or the free-gift video): it is unlocked.
     */
    @Override
    public void onInput(ShopItem item) {
        super.onInput(item);
        if (item != null) item.onPurchase(true, 1);
    }

    public void setPrimaryItem(ShopCard item) {
        primaryItem = item;
    }

    public void setSecondaryItem(ShopCard item) {
        secondaryItem = item;
    }

    public void addPower(int count) {
        GameSettings.instance.setPower(GameSettings.instance.getPower() + count);
    }

    public void addShield(int count) {
        GameSettings.instance.setShell(GameSettings.instance.getShell() + count);
    }

    /**
     * A power (boost) can be used while a level runs, one is owned and the level has not used its
     * boost; use spends it.
     */
    public boolean tryUsePower(boolean use) {
        boolean available = GameSettings.instance.getPower() > 0 && GameManager.instance.tryShowBanner(false);
        if (use && available) {
            GameManager.instance.tryShowBanner(true);
            GameSettings.instance.setPower(GameSettings.instance.getPower() - 1);
        }
        return available;
    }

    /**
     * A shield (30 s super mode) can be used while a level runs, one is owned and super mode is
     * off; use spends it.
     */
    public boolean tryUseShield(boolean use) {
        boolean available = GameSettings.instance.getShell() > 0 && GameManager.instance.tryShowVideo(false);
        if (use && available) {
            GameManager.instance.tryShowVideo(true);
            GameSettings.instance.setShell(GameSettings.instance.getShell() - 1);
        }
        return available;
    }

    /** Bullets bought: added to the player's bullets. */
    public void refreshCounters(int count) {
        GameManager.instance.addBullets(count);
    }

    /**
     * Before another weapon (4) or outfit (5) is equipped, the one equipped so far is taken off.
     */
    public void refreshWeapon(int category) {
        int previous = category == 5 ? GameSettings.instance.getCharacter() : GameSettings.instance.getWeapon();
        for (int i = 0; i < items.size(); i++) {
            ShopItem item = items.get(i);
            if (item.category == category && item.isEquipped() && item.getItemId() == previous) item.equip(false, false);
        }
        if (category == 5 && SkinManager.instance != null) {
            ArrayList<SkinShopItem> skins = SkinManager.instance.selectedSkins;
            for (int i = 0; i < skins.size(); i++) {
                if (skins.get(i).isEquipped() && skins.get(i).getItemId() == previous) skins.get(i).equip(false, false);
            }
        }
    }

    /** The equipped weapon is handed to the level as its weapon theme. */
    public void sendAnalytics(String prefKey) {
        GameManager.instance.setHudText(prefKey);
    }

    /** The equipped outfit (its skin name and id) is handed to the level for the player. */
    public void storeString(String prefKey, int itemId) {
        GameManager.instance.setHudNumber(prefKey, itemId);
    }

    /** The equipped outfit is handed to the level controller as its pending slot. */
    public void onSlotChanged(ShopItem item, int category) {
        if (GameManager.instance != null && GameManager.instance.gameScreen != null) GameManager.instance.gameScreen.setPendingSlot(true, item);
    }

    public static String lang(String key) {
        return "" + Language.instance.GetLang(key);
    }

    public void show(PopupBase from, boolean fromGame, boolean unused, int tab) {
        open(from, fromGame, unused, tab);
    }
}
