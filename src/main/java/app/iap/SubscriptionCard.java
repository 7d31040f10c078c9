/*
 * Builds a shop card for one purchasable or subscription product and tracks a locally stored
 * subscription expiry. The constructor looks up the store product info and turns its price into
 * display text. It then lays out the background, badge, name, title, optional subtitle and a
 * tappable price button, and adds a sale overlay when the card is on sale. Tapping the button runs
 * performAction, which sends type 1 cards to the shop screen's purchase check and type 2 cards to
 * a game tip. refreshExpiry keeps a per-term expiry string in game settings and extends it by the
 * product's period, while updateLabels re-applies localized text after construction.
 */
package app.iap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;
import game.GameManager;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.purchase.PurchaseManager;
import app.screen.ShopScreen;
import settings.GameSettings;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionCard extends GGroup {
    /**
     * index and amount are stored from the constructor and not read by any method here.
     */
    public int index = 0, amount = 0;
    /**
     * Period code used by refreshExpiry; it starts empty, is filled once from PurchaseManager on
     * the first refresh and is reused afterwards.
     */
    public String period = "";
    public boolean onSale = false;
    /**
     * Type 1 cards buy through the shop screen, while type 2 cards get expiry tracking and a
     * period suffix; termType 1 picks the weekly suffix key.
     */
    public int subscriptionType = 0, termType = 0;
    public String productId = "";
    public String prefix, name, title, subtitle;
    public GGroup cardGroup, saleGroup, priceGroup;
    public Label discountLabel, originalPriceLabel, currentPriceLabel;
    public Label nameLabel, valueLabel, titleLabel, subtitleLabel;
    public float price;
    public String iconName;
    public String badgeRegion;
    public Information subscriptionInfo;
    /**
     * Stays null when no product info was found, because it is only set inside the constructor's
     * null check.
     */
    public String priceText;
    /**
     * Set to true by hideCard when the card is taken off its parent.
     */
    public boolean closed = false;
    /**
     * Language key for the period suffix; stays empty for cards that are not type 2.
     */
    public String labelKey = "";

    public SubscriptionCard(int i, int subsPack, int subType, int termType, String subProductId, String name, float originalPrice, boolean isSale, String prefix, String title, String subtitle, String iconName, String badge) {
        this.amount = subsPack;
        this.index = i;
        this.subscriptionType = subType;
        this.termType = termType;
        this.prefix = name;
        this.price = originalPrice;
        this.onSale = isSale;
        this.productId = subProductId;
        this.name = prefix;
        this.title = title;
        this.subtitle = subtitle;
        this.iconName = iconName;
        this.badgeRegion = badge;

        // Product info may be null when the store does not know the product, and both the price
        // text and the button's visibility depend on it.
        subscriptionInfo = PurchaseManager.instance.getProductInfo(subType, termType, subProductId);
        if (subscriptionInfo != null) {
            String currencyCode = subscriptionInfo.getPriceCurrencyCode().trim();
            // Keeps only the whole part of the price by splitting its decimal string at the point,
            // so 4.99 with code USD becomes "4 USD". The formatter uses the default locale, so
            // 1999.0 shows as "1,999 USD" in an English locale.
            String[] parts = subscriptionInfo.getPriceAsDouble().toString().split("\\.");
            int priceInt = Integer.parseInt(parts[0]);
            NumberFormat formatter = NumberFormat.getInstance();
            priceText = formatter.format(priceInt) + " " + currencyCode;
        }

        Actor bgImage = UI.NewImage(LoaderGDX.getRegion(this.iconName), this);
        // The card takes the background image's size, so every later position is a fraction of
        // that image.
        this.setSize(bgImage.getWidth(), bgImage.getHeight());
        bgImage.setPosition(0, 0);

        UI.NewImage(LoaderGDX.getRegion(this.badgeRegion), this.getWidth() / 2, this.getHeight() * 0.625f, 1, this);

        this.addActor(cardGroup = new GGroup());
        // The price button is sized to its green background before any labels are placed against
        // its width and height.
        Actor cardBg = UI.NewImage(LoaderGDX.getRegion("iapsub_bt_green"), cardGroup);
        cardGroup.setSize(cardBg.getWidth(), cardBg.getHeight());
        cardBg.setPosition(0, 0);

        valueLabel = UI.NewLabel("" + priceText, Color.WHITE, 0.8f, this.cardGroup.getWidth() / 2, this.cardGroup.getHeight() / 2 + 5, 1, 0.99f * this.cardGroup.getWidth(), 0.95f * this.cardGroup.getHeight(), this.cardGroup);
        // Subscription cards append "/" and the period key to the price, e.g. "4 USD/lbWeek" for
        // termType 1, then refit the text to the label bounds.
        if (subscriptionType == 2) {
            labelKey = (this.termType == 1 ? "lbWeek" : "lbMonth");
            valueLabel.setText(valueLabel.getText() + "/" + labelKey);
            UI.SetText(valueLabel, valueLabel.getText().toString(), 0.8f, true);
        }

        nameLabel = UI.NewLabel("" + this.name, Color.WHITE, 1.5f, this.getWidth() / 2, this.getHeight() * 0.9f, 1, this.getWidth() * 0.95f, this.cardGroup.getHeight() * 0.8f, this);
        // The title sits slightly higher when a subtitle exists, leaving room for the subtitle
        // below it.
        titleLabel = UI.NewLabel("" + title, Color.BROWN, 1.15f, this.getWidth() / 2, !subtitle.equals("") ? this.getHeight() * 0.39f : this.getHeight() * 0.35f, 1, this.getWidth() * 0.95f, this.cardGroup.getHeight() * 0.8f, this);

        if (!subtitle.equals("")) {
            subtitleLabel = UI.NewLabel("" + subtitle, Color.GOLD, 1.2f, this.getWidth() / 2, this.getHeight() * 0.28f, 1, this.getWidth() * 0.95f, this.cardGroup.getHeight() * 0.8f, this);
        }

        // On sale, the plain value label is hidden and replaced by a group holding the original
        // price, the current price and a discount tag. The overlay ignores touches, so taps still
        // reach the price button underneath.
        if (onSale) {
            this.addActor(saleGroup = new GGroup());
            saleGroup.setSize(this.getWidth(), this.getHeight());
            saleGroup.setTouchable(Touchable.disabled);

            UI.NewImage(LoaderGDX.getRegion("iap_tag_sale"), 0, saleGroup.getHeight(), 10, saleGroup);
            saleGroup.setPosition(0, 0);

            priceGroup = new GGroup();
            this.cardGroup.addActor(priceGroup);
            priceGroup.setSize(this.cardGroup.getWidth(), this.cardGroup.getHeight());
            originalPriceLabel = UI.NewLabel(price + "$", Color.BLACK, 0.7f, this.cardGroup.getWidth() / 2, this.cardGroup.getHeight(), 2, 0.95f * this.cardGroup.getWidth(), 0.5f * this.cardGroup.getHeight(), priceGroup);
            currentPriceLabel = UI.NewLabel(priceText + "$", Color.WHITE, 0.9f, this.cardGroup.getWidth() / 2, 0, 4, 0.95f * this.cardGroup.getWidth(), 0.5f * this.cardGroup.getHeight(), priceGroup);

            GGroup discountTag = new GGroup();
            priceGroup.addActor(discountTag);
            Actor tagBg = UI.NewImage(LoaderGDX.getRegion("iap_tag"), discountTag);
            discountTag.setSize(tagBg.getWidth(), tagBg.getHeight());
            tagBg.setPosition(0, 0);

            // The discount text is price times 100, rounded, so a price of 0.5 shows "50%".
            discountLabel = UI.NewLabel("" + Math.round(price * 100) + "%", Color.WHITE, 0.5f, discountTag.getWidth() * 0.6f, discountTag.getHeight() / 2, 1, 0.8f * discountTag.getWidth(), 0.95f * discountTag.getHeight(), discountTag);
            discountTag.setPosition(priceGroup.getWidth() * 0.85f, priceGroup.getHeight() * 0.78f, 8);

            priceGroup.setPosition(0, 0);
            valueLabel.setVisible(false);
        }

        // The button starts at 90 percent scale, and touchDown grows it to full size as press
        // feedback.
        cardGroup.setOrigin(1);
        cardGroup.setScale(0.9f);
        cardGroup.setPosition(this.getWidth() / 2, this.getHeight() * 0.02f, 4);
        cardGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(cardGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The purchase or tip starts on release, before the parent listener handles the
                // touch-up.
                performAction();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The button is hidden when the product has no store info or the ad provider is disabled,
        // so such a card cannot start a purchase.
        if (subscriptionInfo == null || !AdsController.adProvider.isEnabled()) {
            cardGroup.setVisible(false);
        }
        this.setOrigin(1);
        this.setScale(1.15f);
    }

    public void purchase() {
        // Hands this card with its type and term to the shop screen, which decides whether the
        // purchase goes ahead.
        ShopScreen.instance.checkBuy(this, subscriptionType, termType);
    }

    public void hideCard(String visibility) {
        cardGroup.setVisible(false);
        // saleGroup exists only for sale cards, so this check avoids a null group.
        if (onSale) {
            saleGroup.setVisible(false);
        }
        setClosed(true);
        this.remove();
    }

    // The stored expiry is kept as "year-month-day-hour-minute-second"
    public void refreshExpiry(Transaction purchaseInfo, Runnable callback) {
        // Only type 2 cards keep an expiry; other types return at once without reading settings or
        // running the callback.
        if (subscriptionType != 2) {
            return;
        }
        if (period.equals("")) {
            period = PurchaseManager.getPeriodCode(this.termType, productId);
        }
        // The key is "Subs" plus termType, so weekly and monthly subscriptions keep separate
        // expiry values.
        String storedExpiry = GameSettings.instance.readString("Subs" + this.termType);
        // Any exception inside, such as a malformed stored string or a null purchase time, is
        // ignored; the stored value is then unchanged and the callback does not run.
        try {
            // With no stored expiry, the first one is the purchase time plus the period. Months
            // are stored 1-based and fields are not zero-padded, so a minute of 7 is written as
            // "7".
            if (storedExpiry.equals("")) {
                Calendar calendar = addPeriod(purchaseInfo.getPurchaseTime(), period);
                storedExpiry = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND);
                GameSettings.instance.setString("Subs" + this.termType, storedExpiry);
                if (callback != null) {
                    callback.run();
                }
            } else {
                String[] expiryParts = storedExpiry.split("-");
                Date now = new Date();
                Date purchaseDate = purchaseInfo.getPurchaseTime();
                Calendar expiryCalendar = Calendar.getInstance();
                // Fields 1, 2, 5, 11, 12 and 13 are Calendar's YEAR, MONTH, DAY_OF_MONTH,
                // HOUR_OF_DAY, MINUTE and SECOND, in the order written above, with the month
                // turned back to 0-based. Milliseconds keep the current time's value.
                expiryCalendar.set(1, Integer.parseInt(expiryParts[0]));
                expiryCalendar.set(2, Integer.parseInt(expiryParts[1]) - 1);
                expiryCalendar.set(5, Integer.parseInt(expiryParts[2]));
                expiryCalendar.set(11, Integer.parseInt(expiryParts[3]));
                expiryCalendar.set(12, Integer.parseInt(expiryParts[4]));
                expiryCalendar.set(13, Integer.parseInt(expiryParts[5]));
                // The expiry is extended only when it lies after the purchase time and has already
                // passed. The new expiry counts one period from now, not from the old expiry, and
                // the callback runs only when a value was written.
                if (expiryCalendar.getTime().after(purchaseDate) && expiryCalendar.getTime().before(now)) {
                    Calendar refreshedCalendar = addPeriod(now, period);
                    storedExpiry = refreshedCalendar.get(Calendar.YEAR) + "-" + (refreshedCalendar.get(Calendar.MONTH) + 1) + "-" + refreshedCalendar.get(Calendar.DAY_OF_MONTH) + "-" + refreshedCalendar.get(Calendar.HOUR_OF_DAY) + "-" + refreshedCalendar.get(Calendar.MINUTE) + "-" + refreshedCalendar.get(Calendar.SECOND);
                    GameSettings.instance.setString("Subs" + this.termType, storedExpiry);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void updateLabels() {
        // Refits the name at scale 1 and looks the title up in Language again, so a language
        // change shows on the next call.
        UI.SetText(nameLabel, nameLabel.getText().toString(), 1f, true);
        titleLabel.setText("" + Language.instance.GetLang(title));
        UI.SetText(titleLabel, titleLabel.getText().toString(), 0.9f, true);
        if (!subtitle.equals("")) {
            // The subtitle is the prefix field, a space, then the localized subtitle text.
            subtitleLabel.setText(prefix + " " + Language.instance.GetLang(subtitle));
            UI.SetText(subtitleLabel, subtitleLabel.getText().toString(), 0.6f, true);
        }
        // Type 1 shows the formatted price, and any other type shows the localized "lbSubscribe"
        // text, which replaces the price and suffix set in the constructor.
        String priceString = (subscriptionType == 1 ? priceText : Language.instance.GetLang("lbSubscribe"));
        valueLabel.setText(priceString);
        UI.SetText(valueLabel, valueLabel.getText().toString(), 1f, true);
    }

    /**
     * A type other than 1 or 2 does nothing when tapped.
     */
    public final void performAction() {
        if (this.subscriptionType == 1) {
            purchase();
        }
        if (this.subscriptionType == 2) {
            GameManager.showAdventureTip();
        }
    }

    // Adds the subscription period given as a period code to the base date
    public final Calendar addPeriod(Date baseDate, String period) {
        // An empty or unknown period code matches no case, so the base date comes back unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);
        switch (period) {
            case "P5MI":
                calendar.add(Calendar.MINUTE, 5);
                break;
            case "P1W":
                // One week is added as 168 hours.
                calendar.add(Calendar.HOUR, 24 * 7);
                break;
            case "P1M":
                // Month and year steps follow Calendar's rules, so adding one month to the 31st
                // lands on the last day of a shorter month.
                calendar.add(Calendar.MONTH, 1);
                break;
            case "P3M":
                calendar.add(Calendar.MONTH, 3);
                break;
            case "P6M":
                calendar.add(Calendar.MONTH, 6);
                break;
            case "P1Y":
                calendar.add(Calendar.YEAR, 1);
                break;
        }
        return calendar;
    }

    public Information getSubscription() {
        return subscriptionInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getDisplayText() {
        // Refreshes every label's text as a side effect before building the string.
        updateLabels();
        // Subscription cards join the price text and the localized period key with a fixed
        // separator character; other cards return the price text alone.
        return (subscriptionType == 2 ? priceText + "\u1ef4" + Language.instance.GetLang(labelKey) : priceText);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Same as purchase, for callers that treat the card as a task to run.
     */
    public void run() {
        purchase();
    }
}
