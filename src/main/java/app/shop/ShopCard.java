/*
 * Builds the visible card for one shop entry on top of the fields the ShopItem constructor fills:
 * a background, a localized title, an icon, a limit tag and three buttons for use, coin purchase
 * and video progress. The limit specification text decides whether the item is stage-limited or
 * free of limits. Together with saved preferences it also decides whether the item starts
 * unlocked, and those flags then choose which buttons are visible. Buy and video taps hand the
 * card to ShopScreen, while the use button calls the inherited equip. Layout runs only after the
 * superclass constructor, because it reads the fields that constructor sets.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;
import app.screen.ShopScreen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Card variant of ShopItem that builds its whole layout in the constructor; all of its state lives
 * in the superclass fields.
 */
public class ShopCard extends ShopItem {

    public ShopCard(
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
        super(cat, name, prefKey, imgName, modelName, limit, noAds, price, showIAPBtn, maxIAPProgress, flag, size, visible, id);
        // Runs after super so that category, textureName, regionName, limitSpec and prefKey are
        // already set when the layout reads them.
        buildLayout();
    }

    public final void buildLayout() {
        // The card takes its width and height from the background texture, and every later
        // position is a fraction of that size.
        if (category != 5) { // characters have no background
            background = UI.NewImage(LoaderGDX.GetTexture(textureName), this);
            setSize(background.getWidth(), background.getHeight());
            background.setPosition(0, 0);
        }

        String localized = Language.instance.GetLang(name);
        // Falls back to the raw name when the translation is null or empty, so an untranslated
        // item still shows a title.
        if (localized != null && !localized.equals("")) {
            nameLabel = UI.NewLabel(localized, true, Color.WHITE, 0.8f, getWidth() / 2, getHeight() * 0.92f, 1, background.getWidth(), background.getHeight() * 0.25f, this);
        } else {
            nameLabel = UI.NewLabel(name, Color.WHITE, 0.8f, getWidth() / 2, getHeight() * 0.92f, 1, background.getWidth(), background.getHeight() * 0.25f, this);
        }
        // Passes the chosen label text through UI.SetText at scale 0.8 with the flag true,
        // whichever branch above created the label.
        UI.SetText(nameLabel, nameLabel.getText().toString(), 0.8f, true);

        iconImage = UI.NewImage(new TextureRegion(LoaderGDX.getRegion(regionName)), this);
        iconImage.setOrigin(1);
        // Align value 1 is scene2d's center, so the icon is centered horizontally at 68% of the
        // card height.
        iconImage.setPosition(getWidth() / 2, getHeight() * 0.68f, 1);
        tagKey = "";
        // bool for ## no limitation, use every stage //
        if (limitSpec.contains("None")) {
            // A spec containing "None" may carry a number after a slash: "None/3" splits into two
            // parts and gives requiredValue 3, while plain "None" makes a one-time free gift
            // instead; a non-numeric second part makes parseInt throw NumberFormatException.
            String[] parts = limitSpec.split("/");
            if (parts.length >= 2) {
                requiredValue = Integer.parseInt(parts[1]);
            } else { // TH FREE PU1/Shild lan dau 
                hasFreeGift = true;
                // A free gift counts as unlocked only when its preference under prefKey holds 1,
                // the value onPurchase writes when the gift is claimed.
                int canUse = GDX.GetPrefInteger(prefKey, 0);
                if (canUse == 1) {
                    unlocked = true;
                }
            }
            tagKey = "lbNolimit";
        } else {
            // Any other spec must be a plain integer such as "5", which becomes the number of
            // stages granted per purchase; non-numeric text throws NumberFormatException.
            hasStageLimit = true;
            // Remaining stages are saved under "Check" plus prefKey, so a positive saved count
            // means an earlier purchase is still active.
            remainingStages = GDX.GetPrefInteger("Check" + prefKey, 0);
            requiredValue = Integer.parseInt(limitSpec);
            if (remainingStages > 0) {
                unlocked = true;
            }
            tagKey = "UseIn5Stage";
        }

        // === Limit tag label ===
        String rawTag = "" + Language.instance.GetLang(tagKey);

        // The tag sits at 30% of the card height and wraps, so long translations stay within 95%
        // of the background width.
        tagLabel = UI.NewLabel(rawTag, Color.WHITE, 0.55f, getWidth() / 2, getHeight() * 0.30f, 1, background.getWidth() * 0.95f, 50, this);
        tagLabel.setWrap(true);

        // ========= USE BUTTON GROUP =========
        addActor(useGroup = new GGroup());
        // The use button is a red texture with a centered label, and the group takes its size from
        // that texture.
        useBackground = UI.NewImage(LoaderGDX.GetTexture("bt_red_shop"), useGroup);
        useGroup.setSize(useBackground.getWidth(), useBackground.getHeight());
        useBackground.setPosition(0, 0);

        useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.5f, useGroup.getWidth() / 2, useGroup.getHeight() / 2, 1, useGroup.getWidth() * 0.95f, useGroup.getHeight() * 0.95f, useGroup);
        UI.SetText(useLabel, useLabel.getText().toString(), 0.4f, true);
        // Only cards that are not characters (category 5) get the use button placed at 45% of the
        // card height.
        if (category != 5) { // characters have no background
            useGroup.setPosition(getWidth() / 2, getHeight() * 0.45f, 1);
        }
        useGroup.setOrigin(1);
        // groupScale, 0.8 by default, shrinks the button; setUseVisible and resetState restore
        // this same scale when they show it.
        useGroup.setScale(groupScale);

        // visibility logic
        if ((hasFreeGift && unlocked) || (!unlocked && !hasFreeGift)) {
            useGroup.setVisible(false);
        }
        // Items hidden from the shop never show the use button; visible power-ups (1) and shields
        // (7) register with ShopScreen as its primary and secondary item.
        if (!visibleOnShop) {
            useGroup.setVisible(false);
        } else {
            // nếu là PowerUp → gán PowerUpPower 
            if (category == 1) {
                ShopScreen.instance.setPrimaryItem(this);
            }
            // nếu là Shield → gán vào PowerUpShield
            if (category == 7) {
                ShopScreen.instance.setSecondaryItem(this);
            }
        }

        useGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                // Press feedback calls GDX.ScaleSmooth toward scale 1 over 0.05 before the normal
                // click handling.
                GDX.ScaleSmooth(useGroup, 1f, 1f, 0.05f);
                return super.touchDown(l_event, l_x, l_y, p_pointer, p_button);
            }

            @Override
            public void touchUp(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                // The sound plays only when the item is not yet equipped, so tapping an already
                // equipped item is silent.
                if (!equipped) {
                    AudioManager.instance.play("sf_use");
                }

                // When giftOnUse is set, tapping use also sends the FreeGift key with value 1 to
                // ShopScreen before equipping.
                if (giftOnUse) {
                    ShopScreen.instance.onKey("FreeGift", 1);
                }
                // Equips with notices allowed; ShopItem.equip does the category-specific work and
                // may set equipped back to false for power-ups and shields.
                equip(true, true);
                super.touchUp(l_event, l_x, l_y, p_pointer, p_button);
            }
        });

        // === BUY BUTTON ===
        addActor(buyGroup = new GGroup());
        Actor buyBg = UI.NewImage(LoaderGDX.GetTexture("bt_blue_shop"), buyGroup);
        buyGroup.setSize(buyBg.getWidth(), buyBg.getHeight());
        buyBg.setPosition(0, 0);

        // The price label sits left of center at 40% of the button width, leaving room for the
        // coin icon at 80%.
        countLabel = UI.NewLabel("" + price, Color.WHITE, 0.65f, buyGroup.getWidth() * 0.4f, buyGroup.getHeight() / 2 + 5, 1, buyGroup.getWidth() - 5, buyGroup.getHeight() - 5, buyGroup);

        Image coin = UI.NewImage(LoaderGDX.GetTexture("icon_coin_shop"), buyGroup);
        coin.setPosition(buyGroup.getWidth() * 0.8f, buyGroup.getHeight() / 2, 1);

        buyGroup.setOrigin(1);
        buyGroup.setPosition(getWidth() / 2, getHeight() * 0.4f, 1);
        // Coin purchase is offered only when adsRemovable is set and the item is still locked.
        if (!adsRemovable || unlocked) {
            buyGroup.setVisible(false);
        }

        buyGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                GDX.ScaleSmooth(buyGroup, 1f, 1f, 0.04f);
                return super.touchDown(l_event, l_x, l_y, p_pointer, p_button);
            }

            @Override
            public void touchUp(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                // Hands this card and its coin price to ShopScreen.buyItem, which handles the
                // purchase.
                ShopScreen.instance.buyItem(ShopCard.this, price);
                super.touchUp(l_event, l_x, l_y, p_pointer, p_button);
            }
        });

        // === VIDEO / PROGRESS BUTTON ===
        addActor(videoGroup = new GGroup());
        Actor bgBlue = UI.NewImage(LoaderGDX.GetTexture("bt_blue_shop"), videoGroup);
        videoGroup.setSize(bgBlue.getWidth(), bgBlue.getHeight());
        bgBlue.setPosition(0, 0);

        Image videoIcon = UI.NewImage(LoaderGDX.GetTexture("icon_video_shop"), videoGroup);
        // The icon is left-aligned (align 8) at 6% of the width; its vertical center uses
        // buyGroup's height, which equals this group's height because both use the same texture.
        videoIcon.setPosition(videoGroup.getWidth() * 0.06f, buyGroup.getHeight() / 2, 8);

        // Shows the saved video progress next to maxProgress; initFields loaded progress from
        // prefKey.
        progressLabel = UI.NewLabel(progress + "Ỵ" + maxProgress, Color.WHITE, 0.65f, videoGroup.getWidth() * 0.67f, videoGroup.getHeight() / 2 + 5, 1, videoGroup.getWidth() - 5, videoGroup.getHeight() - 5, videoGroup);

        videoGroup.setOrigin(1);
        // Anchored by its bottom edge (align 4) at 5% of the card height, below the other buttons.
        videoGroup.setPosition(getWidth() / 2, getHeight() * 0.05f, 4);
        // Shown only for items that offer video progress and are still locked.
        if (!showVideoButton || unlocked) {
            videoGroup.setVisible(false);
        }

        videoGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                GDX.ScaleSmooth(videoGroup, 1f, 1f, 0.05f);
                return super.touchDown(l_event, l_x, l_y, p_pointer, p_button);
            }

            @Override
            public void touchUp(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                // The video purchase is delegated to ShopScreen.startPurchase with this card.
                ShopScreen.instance.startPurchase(ShopCard.this);
                super.touchUp(l_event, l_x, l_y, p_pointer, p_button);
            }
        });
    }

}
