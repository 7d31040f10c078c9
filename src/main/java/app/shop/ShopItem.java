/*
 * Holds the state and shared behavior of one shop entry: category, price, stage limit, video
 * progress, unlock and equip flags, and the UI actors that a subclass such as ShopCard creates.
 * State is saved through GDX preferences: prefKey holds video progress or the free-gift claim, and
 * "Check" plus prefKey holds remaining stages. onPurchase applies a completed purchase, and equip
 * switches the use button between using and idle and stores the choice in GameSettings or through
 * ShopScreen. refresh reapplies labels and button states, and consumeStage counts down limited
 * items. Methods that touch useGroup, useBackground, useLabel, videoGroup, tagLabel or iconImage
 * need those actors to exist first.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import app.screen.MenuScreen;
import app.screen.Hud;
import app.screen.PopupBase;
import app.screen.ShopScreen;

import com.badlogic.gdx.utils.Timer;

import game.GameManager;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import settings.GameSettings;

public class ShopItem extends GGroup {

    public int category = 0; // 1:power, 2:bullet, 3:remove ads, 4:weapon, 5:character, 7:shield
    public int itemId = 0;
    public String name = "";
    public String prefKey = "";
    /**
     * Amount granted per purchase: the stages for a limited item, or the count passed to addPower,
     * addShield and refreshCounters.
     */
    public int requiredValue = 0;
    /**
     * True when limitSpec is a plain number; ShopCard.buildLayout sets it.
     */
    public boolean hasStageLimit = false;
    public boolean adsRemovable = false; // hasNoAds
    /**
     * coin price
     */
    public int price = 0;
    /**
     * Whether the video-progress button is offered; filled from the showIAPBtn argument.
     */
    public boolean showVideoButton = false;
    /**
     * Videos watched so far toward maxProgress; it is loaded from prefKey and saved back after
     * each video step.
     */
    public int progress = 0;
    public int maxProgress = 0;
    public boolean flag = false;
    /**
     * Holds the constructor's size argument; getDuration returns it truncated to an int.
     */
    public float duration = 0;

    public boolean visibleOnShop = false;

    public boolean equipped = false;

    public boolean giftOnUse = false;
    /**
     * Scale applied to the use button every time it is shown.
     */
    public float groupScale = 0.8f;

    public String regionName; // icon
    public String textureName; // background
    /**
     * Raw limit text that ShopCard parses: text containing "None" means no stage limit, otherwise
     * an integer stage count.
     */
    public String limitSpec;
    public boolean hasFreeGift;
    public boolean unlocked;
    // ====== internal UI elements ======
    public GGroup useGroup;
    public GGroup buyGroup;
    public GGroup videoGroup;
    public Image iconImage, background, frameImage, spareImage;
    public Label nameLabel, useLabel, tagLabel, countLabel, progressLabel;
    public Image useBackground;
    public GGroup extraGroup;

    /**
     * When true, choosing a character stores the IAP count in GameSettings instead of the
     * character, and unequipping resets that count to -1 if it points at this item.
     */
    public boolean stackable = false;
    public String tagKey;
    /**
     * Stages left for a limited item; consumeStage lowers it and onPurchase refills it.
     */
    public int remainingStages;

    public ShopItem(
            int cat,
            String name,
            String prefKey,
            String imgName,
            String modelName,
            String limit,
            boolean noAds,
            int price,
            boolean showIAPBtn,
            int maxIAPProgress,
            boolean flag,
            float size,
            boolean visible,
            int id) {
        // Only copies arguments into fields and builds no actors, so a bare ShopItem has no UI
        // until a subclass adds it.
        initFields(
                cat,
                name,
                prefKey,
                imgName,
                modelName,
                limit,
                noAds,
                price,
                showIAPBtn,
                maxIAPProgress,
                flag,
                size,
                visible,
                id);
    }

    /**
     * Applies a successful purchase to this item.
     *
     * @param purchaseType 2 counts one step of the video progress
     */
    public void onPurchase(boolean success, int purchaseType) {
        if (!success) {
            return;
        }

        if (hasStageLimit) { // moi thu co gioi han deu add remainStage
            // Each purchase sets the count back to the full requiredValue instead of adding to
            // what remains, then saves it under "Check" plus prefKey.
            remainingStages = requiredValue;
            GDX.SetPrefInteger("Check" + prefKey, remainingStages);

            if (buyGroup != null) {
                buyGroup.clearActions();
            }
            if (buyGroup != null) {
                buyGroup.setVisible(false);
            }
            // The use button appears only for items visible on the shop that are not characters.
            if (visibleOnShop && category != 5) { // 5: characters have no background
                useGroup.setScale(groupScale);
                useGroup.setVisible(true);
            }
            unlocked = true;
            if (category == 4) { // weapon
                Hud.instance.showNotice(Language.instance.GetLang("Weapon") + " " + name + " "
                        + Language.instance.GetLang("CanUseing") + " "
                        + remainingStages + " " + Language.instance.GetLang("Stage"), Color.WHITE);
            }
            if (category == 5) { // Character
                Hud.instance.showNotice(Language.instance.GetLang("Charac") + " " + name + " "
                        + Language.instance.GetLang("CanUseing") + " "
                        + remainingStages + " " + Language.instance.GetLang("Stage"), Color.WHITE);
            }
        }

        // nếu mua bằng video(2), thì giới hạn qua videostep
        if (purchaseType == 2) {
            progress++;
            if (progress == maxProgress) { // dat gioi han
                progress = 0;
                progressLabel.setText(progress + "Ỵ" + maxProgress);
                GDX.SetPrefInteger(prefKey, progress);
            } else {
                progressLabel.setText(progress + "Ỵ" + maxProgress);
                GDX.SetPrefInteger(prefKey, progress);
                return;
            }

        }
        // ====== Gift Offer ====== //
        if (hasFreeGift && !unlocked) {
            GDX.SetPrefInteger(prefKey, 1); // ghi nhan la da mua
            GDX.SetPrefInteger("NotTakeFG" + prefKey, 0); // mua gift claim duoc
            resetState();
        }

        // Category effects come after the stage and gift handling; a category not listed, such as
        // 0, gets only those shared steps.
        switch (this.category) {
            case 1:
// powerUp (bomb)
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_power");
                // Adds requiredValue power-ups; the use button reappears only when
                // tryUsePower(false) returns true.
                ShopScreen.instance.addPower(requiredValue);
                if (ShopScreen.instance.tryUsePower(false)) {
                    setUseVisible(true);
                }
                break;

            case 2:
// ammo / bullet
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_bullet");
                ShopScreen.instance.refreshCounters(requiredValue);
                break;

            case 4:
// Weapon
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_weapon");
                break;

            case 5: // Character
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_charact");
                break;

            case 3: // RemoveADS
            {
                Hud.instance.showNotice("REMOVE ADS SUCCESS", Color.YELLOW);
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_item");
                // MenuScreen.instance is read as a PopupBase and checked for null and shown state
                // before its no-ads button is updated.
                PopupBase menu = MenuScreen.instance;
                if (menu != null && menu.isShown()) {
                    MenuScreen.instance.updateNoAdsVisibility();
                }
            }
            break;

            case 7: // PowerUP Shield
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_power");
                // Adds requiredValue shields; the use button reappears only when
                // tryUseShield(false) returns true.
                ShopScreen.instance.addShield(requiredValue);
                if (ShopScreen.instance.tryUseShield(false)) {
                    setUseVisible(true);
                }
                break;
        }
    }

    /**
     * Hiển thị hoặc ẩn nút "Use"
     *
     * @param visible true → hiện nút, false → ẩn
     */
    public void setUseVisible(boolean visible) {
        // đảm bảo chỉ hiển thị nút nếu item được phép hiện và không phải nhân vật (cat 5)
        if (visible) {
            // Showing moves the button to 45% of the height, anchored by its bottom edge (align
            // 4), and restores groupScale; hiding works for any item.
            if (visibleOnShop && category != 5) {
                useGroup.setY(getHeight() * 0.45f, 4);
                useGroup.setVisible(true);
                useGroup.setScale(groupScale); // khôi phục lại scale
            }
        } else {
            useGroup.setVisible(false);
        }
    }

    public void equip(boolean status, boolean showNotice) {
        // Sets the flag first, then updates the use button's look; only equipping runs the
        // category action, which can turn equipped back to false.
        equipped = status;

        if (equipped) {
            // Characters compare with the saved character, other categories with the weapon setting.
            if ((category == 5 ? GameSettings.instance.getCharacter() : GameSettings.instance.getWeapon()) != itemId) {
                ShopScreen.instance.refreshWeapon(this.category);
                if (category == 4 && showNotice) {
                    Hud.instance.showNotice(Language.instance.GetLang("YouChose") + " "
                            + name + " " + Language.instance.GetLang("AsYourWeapon"), Color.YELLOW);
                }
                if (category == 5 && showNotice) {
                    Hud.instance.showNotice(Language.instance.GetLang("YouChose") + " "
                            + name + " " + Language.instance.GetLang("AsYourCharact"), Color.YELLOW);
                }
            }
            // if gioi han
            if (hasStageLimit) {
                // show the remaining stages again after 2 seconds
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // The task reads remainingStages when it runs, two seconds later, so it
                        // shows the count at that moment.
                        if (category == 4 && showNotice) { // weapon
                            Hud.instance.showNotice(Language.instance.GetLang("Weapon") + " "
                                    + name + " " + Language.instance.GetLang("CanUseing") + " "
                                    + remainingStages + " " + Language.instance.GetLang("Stage"), Color.RED);
                        }
                        if (category == 5 && showNotice) { // Character
                            Hud.instance.showNotice(Language.instance.GetLang("Charac") + " "
                                    + name + " " + Language.instance.GetLang("CanUseing") + " "
                                    + remainingStages + " " + Language.instance.GetLang("Stage"), Color.RED);
                        }
                    }
                }, 2f);
            }

            // A grey background with the "lbUsing" text marks the equipped state; the else branch
            // restores white and "lbUse".
            useBackground.setColor(Color.LIGHT_GRAY);
            useLabel.setText("" + Language.instance.GetLang("lbUsing"));

        } else {
            useBackground.setColor(new Color(1, 1, 1, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUse"));
            // Unequipping a stackable item resets the IAP count to -1 only if the count currently
            // names this item.
            if (stackable && GameSettings.instance.getIapCount() == itemId) {
                GameSettings.instance.setIapCount(-1);
            }
        }
        // Both branches end by passing the label text through UI.SetText at scale 1.
        UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);
        if (!equipped) {
            return;
        }

        switch (category) {
            case 1:
                // A power-up stays equipped only if tryUsePower(true) succeeds; otherwise the
                // button returns to its idle look and is hidden.
                equipped = ShopScreen.instance.tryUsePower(true);
                if (!equipped) {
                    // Reset UI của nút Use cho các powerup nếu ko sử dụng đc
                    useBackground.setColor(new Color(1, 1, 1, 1));
                    useLabel.setText("" + Language.instance.GetLang("lbUse"));
                    UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);
                    useGroup.setVisible(false);
                }
                break;
            case 4: // changeWeapon
                // A weapon reports its prefKey through sendAnalytics and then becomes the saved
                // weapon id.
                ShopScreen.instance.sendAnalytics(prefKey);
                GameSettings.instance.setWeapon(itemId);
                break;
            case 5: // changeCharacter
                // A character saves its id under prefKey through ShopScreen and notifies the slot
                // change, then stores either the character or the IAP count, depending on
                // stackable.
                ShopScreen.instance.storeString(prefKey, this.getItemId());
                if (equipped) {
                    ShopScreen.instance.onSlotChanged(this, this.category);
                }
                if (!stackable) {
                    GameSettings.instance.setCharacter(itemId);
                } else {
                    GameSettings.instance.setIapCount(itemId);
                }
                break;
            case 7: // PowerUp Shield
                // Same as the power-up case: the shield stays equipped only if tryUseShield(true)
                // succeeds.
                equipped = ShopScreen.instance.tryUseShield(true);
                if (!(equipped)) {
                    // Reset UI của nút Use cho powerup shield nếu ko sử dụng đc
                    useBackground.setColor(new Color(1, 1, 1, 1));
                    useLabel.setText("" + Language.instance.GetLang("lbUse"));
                    UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);
                    useGroup.setVisible(false);
                }
                break;
            default:
                // no action
        }
    }

    /**
     * Reapplies the use label from the current equipped flag and the tag from tagKey; the use
     * button is shown here only while a game is running.
     */
    public void refresh() {
        if (equipped) {
            useBackground.setColor(Color.LIGHT_GRAY);
            useLabel.setText("" + Language.instance.GetLang("lbUsing"));
        } else {
            useBackground.setColor(new Color(1, 1, 1, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUse"));
        }

        switch (category) {
            case 1:
                // During a running game, a power-up whose tryUsePower(false) check passes shows
                // its use button again.
                if (GameManager.instance != null && GameManager.instance.isGameRunning()) {
                    if (ShopScreen.instance.tryUsePower(false)) {
                        setUseVisible(true);
                    }
                }
                break;
            case 7:
                if (GameManager.instance != null && GameManager.instance.isGameRunning()) {
                    if (ShopScreen.instance.tryUseShield(false)) {
                        setUseVisible(true);
                    }
                }
                break;
        }

        UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);
        tagLabel.setText("" + Language.instance.GetLang(tagKey));
    }

    /**
     * Spends one stage of an equipped, unlocked, limited item and returns true only when that was
     * the last one; for example, 1 becomes 0, the item locks, the zero is saved and the buy button
     * replaces use when adsRemovable is set.
     */
    public boolean consumeStage() {

        if (hasStageLimit && remainingStages > 0 && unlocked && equipped) {

            // Counts above zero are kept in memory only; the preference is written here only when
            // the count reaches zero.
            remainingStages--;

            if (remainingStages <= 0) {
                remainingStages = 0;
                unlocked = false;

                GDX.SetPrefInteger("Check" + prefKey, remainingStages);

                if (adsRemovable && buyGroup != null) {
                    buyGroup.setVisible(true);
                }

                useGroup.setVisible(false);
                return true;
            }
        }
        return false;
    }

// ====== internal helper ======
    public final void initFields(
            int cat,
            String name,
            String prefKey,
            String imgName,
            String modelName,
            String limit,
            boolean noAds,
            int price,
            boolean showIAPBtn,
            int maxIAPProgress,
            boolean flag,
            float size,
            boolean visible,
            int id) {
        // Argument names map onto other fields: imgName becomes textureName, modelName becomes
        // regionName, size becomes duration and showIAPBtn becomes showVideoButton.
        this.itemId = id;
        this.category = cat;
        this.name = name;
        this.prefKey = prefKey;
        this.adsRemovable = noAds;
        this.price = price;
        this.showVideoButton = showIAPBtn;
        this.maxProgress = maxIAPProgress;
        // Progress is read from preferences at construction, so a new or copied item starts from
        // the saved video count.
        this.progress = GDX.GetPrefInteger(prefKey, 0);
        this.flag = flag;
        this.duration = size;
        this.visibleOnShop = visible;
        this.regionName = modelName;
        this.textureName = imgName;
        this.limitSpec = limit;
    }

    /**
     * Copies only constructor-level settings; unlocked, equipped, remainingStages and the UI
     * actors are not copied, and progress is reloaded from preferences.
     */
    public final void copyFrom(ShopItem o) {
        initFields(
                o.category,
                o.name,
                o.prefKey,
                o.textureName,
                o.regionName,
                o.limitSpec,
                o.adsRemovable,
                o.price,
                o.showVideoButton,
                o.maxProgress,
                o.flag,
                o.duration,
                o.visibleOnShop,
                o.itemId);
    }

    public String getPrefKey() {
        return prefKey;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Reads useLabel, so it returns whatever text equip, refresh or resetUseButton last set there.
     */
    public String getPriceText() {
        return "" + useLabel.getText();
    }

    public String getRegionName() {
        return regionName;
    }

    public String getName() {
        return name;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isEquipped() {
        return equipped;
    }

    /**
     * Switches the card to its owned look: white icon, unlocked flag, use button shown for
     * shop-visible items that are not characters, and the buy, video and extra groups stopped and
     * hidden, then the onReset hook.
     */
    public void resetState() {
        iconImage.setColor(Color.WHITE);
        unlocked = true;

        if (visibleOnShop && category != 5) {
            useGroup.setScale(groupScale);
            useGroup.setVisible(true);
        }
        if (buyGroup != null) {
            buyGroup.clearActions();
        }
        if (buyGroup != null) {
            buyGroup.setVisible(false);
        }
        // Unlike buyGroup and extraGroup, videoGroup is not null-checked, so this needs the layout
        // to have been built.
        videoGroup.clearActions();
        videoGroup.setVisible(false);
        if (extraGroup != null) {
            extraGroup.clearActions();
        }
        if (extraGroup != null) {
            extraGroup.setVisible(false);
        }
        if (extraGroup != null) {
            extraGroup.clearActions();
        }
        onReset();
    }

    public void resetUseButton() {
        useBackground.setColor(new Color(1, 1, 1, 1));
        useLabel.setText("" + Language.instance.GetLang("lbUse"));
    }

    /**
     * Empty hook that a subclass can override; resetState calls it last.
     */
    public void onReset() {
    }

    /**
     * Builds no actors, so UI-dependent methods need the actors attached before they are called.
     */
    public ShopItem(ShopItem o) {
        super();
        copyFrom(o);
    }

    public int getDuration() {
        // Truncates toward zero, so 2.9 gives 2.
        return (int) this.duration;
    }
}
