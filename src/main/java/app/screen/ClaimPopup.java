/*
 * Shows a queue of rewards one at a time in a modal popup and applies each one when the player
 * presses Claim. start() stores the RewardSet, the calling popup and a language key, and resets
 * the index. Each showNextReward() call passes the next entry to displayReward(), which fills in
 * the image, amount and particle, then shows the popup after a half-second delay. Claim triggers
 * claim(), which hides the content, applies the reward by type in grantReward() and calls
 * finish(). finish() either displays the next entry or closes the popup and runs the caller's
 * onStart and the one-shot onFinish callback. init() must run before show() or hide(), because
 * both of those use the particles that init builds.
 */
package app.screen;

import palette.GameColor;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads2.AdsController;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Interpolation;
import daily.reward.Reward;
import daily.reward.RewardSet;
import game.GameManager;

public class ClaimPopup extends PopupBase {
    /**
     * Set to the most recently constructed popup, so other code can reach it without holding a
     * reference.
     */
    public static ClaimPopup instance;

    public GGroup content;
    public Label claimLabel;
    public Label amountText;
    public Label congratsLabel;
    public Image congratsImage;
    public GGroup claimButton;
    public Label amountLabel;
    public GGroup amountGroup;

    public Image rewardImage;
    public Particle itemParticle;
    public Particle rewardParticle;
    public GGroup glowGroup;
    public Runnable onFinish;
    public PopupBase callback;
    public RewardSet rewardList;
    public int amount;
    public boolean showParticle;
    /**
     * Written by displayReward and read by grantReward to choose which effect to apply.
     */
    public String rewardType = "";
    /**
     * Starts empty, so the first playParticle call with a non-empty name always builds a particle.
     */
    public String particleName = "";
    /**
     * Index of the next entry in rewardList to display. start() resets it and showNextReward()
     * increments it after each display.
     */
    public int rewardIndex = 0;
    public String source = "";

    public ClaimPopup(Stage ctx) {
        super(ctx);
        instance = this;
        this.setBaseAlpha(0.6F);
    }

    /**
     * Builds the particle layer and the floating "+amount" label that claim() pops up.
     */
    public final void buildGlow() {
        this.glowGroup = new GGroup();
        this.glowGroup.setTransform(true);
        this.addActor(this.glowGroup);
        // glowGroup must already exist here, because playParticle parents the new effect to it.
        // This also records "GiftCoin" as the current name, so a reward whose extra is "GiftCoin"
        // reuses this particle instead of rebuilding it.
        this.playParticle("GiftCoin");
        this.glowGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        this.addActor(this.amountGroup = new GGroup());
        this.amountLabel = UI.NewLabel("", GameColor.ACCENT, 1.0F, this.amountGroup.getWidth() / 2.0F, this.amountGroup.getHeight() / 2.0F, 1, this.amountGroup);
        this.amountGroup.setPosition(200.0F, this.getHeight() - 50.0F, 1);
        // A scale of zero keeps the amount label invisible until claim() scales it up.
        this.amountGroup.setScale(0.0F);
    }

    /**
     * Replaces the reward particle effect unless the same one is already loaded.
     */
    public final void playParticle(String name) {
        // The same name keeps the existing looping effect running. Any other name removes the old
        // effect before a new one is created in glowGroup.
        if (!this.particleName.equals(name)) {
            if (this.rewardParticle != null) {
                this.rewardParticle.remove();
            }

            this.particleName = name;
            this.rewardParticle = (new Particle(name)).parent(this.glowGroup);
            this.rewardParticle.loop(true);
        }

    }

    public final void buildContent() {
        this.addActor(this.content = new GGroup());
        this.content.setSize(this.getWidth(), this.getHeight());
        this.content.setPosition(0.0F, 0.0F);
        this.content.setOrigin(1);
        // Created hidden. show() reloads its texture from the current language entry each time the
        // popup opens.
        this.congratsImage = UI.NewImage(LoaderGDX.GetTexture(Language.instance.GetLang("Congra")), this.getWidth() / 2.0F, this.getHeight() * 0.9F, 1, this.content);
        this.congratsImage.setVisible(false);
        this.congratsLabel = UI.NewLabel("", GameColor.TEXT, 2.0F, this.getWidth() / 2.0F, this.getHeight() * 0.9F, 1, this.content);
        GGroup particleGroup = new GGroup();
        this.content.addActor(particleGroup);
        this.itemParticle = (new Particle("ItemEvent")).parent(particleGroup);
        particleGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.5F, 1);
        this.rewardImage = UI.NewImage(LoaderGDX.GetTexture("Coin_Big"), this.getWidth() / 2.0F, this.getHeight() * 0.65F, 1, this.content);
        this.amountText = UI.NewLabel("", GameColor.ACCENT, 1.1F, this.getWidth() * 0.5F, this.getHeight() * 0.45F, 1, this.content);

        this.claimButton = new GGroup();
        this.content.addActor(this.claimButton);
        // The variable is reassigned to the button that textBt builds inside content. The final
        // placement comes from the setPosition call below, not from this pos call.
        this.claimButton = (GGroup)GActor.textBt("bt_blue_shop", "Claim", true).parent(this.content).pos(this.getWidth() / 2.0F, this.getHeight() * 0.05F, 4).get();
        this.claimButton.setOrigin(1);
        // Kept so show() can set the localized Claim caption on every open.
        this.claimLabel = GDX.getLb(this.claimButton);
        this.claimButton.setPosition(this.getWidth() * 0.5F, this.getHeight() * 0.25F, 1);
        this.claimButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
                GDX.ScaleSmooth(ClaimPopup.this.claimButton, 1.0F, 1.0F, 0.05F);
                return super.touchDown(event, x, y, pointer, mouseButton);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int mouseButton) {
                super.touchUp(event, x, y, pointer, mouseButton);
                // The reward is claimed on touchUp, after the press feedback from touchDown.
                ClaimPopup.this.claim();
            }
        });
    }

    /**
     * Applies the reward effect based on the current reward type.
     */
    public final void grantReward() {
        // Coin and Money both add this.amount as coins, and Bullet adds this.amount bullets. The
        // other known types unlock an achievement or make a GameManager call and ignore the
        // amount. Any unknown type does nothing. For example, type "Coin" with amount 50 results
        // in addCoins(50).
        String tv = this.rewardType;
        switch (tv) {
            case "Magnet":
                GameManager.instance.setAchievementUnlocked(true, "sf_take_magnet");
                GameManager.instance.tryShowInterstitial((Runnable)null);
                break;
            case "Supper":
                GameManager.instance.tryShowAdWithDelay(true, false, 40.0F, (Runnable)null);
                break;
            case "SkinOneGame":
                // A null translation counts as empty, so the notice appears only when the
                // "GiftedOutfits" entry has text.
                if ((Language.instance.GetLang("GiftedOutfits") != null ? Language.instance.GetLang("GiftedOutfits") : "").length() > 0) {
                    Hud.instance.showNotice("" + Language.instance.GetLang("GiftedOutfits"), GameColor.ACCENT);
                }
                break;
            case "Coin":
                GameManager.instance.addCoins(this.amount);
                break;
            case "Heart":
                GameManager.instance.tryUseItem(1, (Runnable)null);
                break;
            case "Money":
                GameManager.instance.addCoins(this.amount);
                break;
            case "Power":
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_power");
                GameManager.instance.tryCloseDialog((Runnable)null);
                break;
            case "Bullet":
                GameManager.instance.setAchievementUnlocked(true, "sf_buy_bullet");
                GameManager.instance.addBullets(this.amount);
                break;
            default:
                break;
        }

    }

    /**
     * Only stores state and displays nothing. The caller must then call showNextReward() to
     * display the first entry. Resetting the index lets a reused popup start again from the first
     * reward.
     */
    public void start(RewardSet rewards, PopupBase caller, String source) {
        this.rewardIndex = 0;
        this.callback = caller;
        this.rewardList = rewards;
        this.source = source;
    }

    public void setOnFinish(Runnable runnable) {
        // Runs once. finish() clears it before calling it.
        this.onFinish = runnable;
    }

    public void showReward(String type, int amount, String icon, String langKey, String extra, boolean isSpecial) {
        this.displayReward(type, amount, icon, langKey, extra, isSpecial);
    }

    public boolean showNextReward() {
        // Runs on every call, including calls that return false.
        GDX.Show("ShowClaim");
        // Returns false when there is no list, when the list is empty, or when every entry has
        // been shown. For three rewards, calls one to three display indices 0 to 2 and the fourth
        // returns false.
        if (this.rewardList != null && this.rewardList.getRewards() != null && this.rewardList.getRewards().size() > 0) {
            int tv = this.rewardList.getRewards().size();
            if (this.rewardIndex < tv) {
                Reward nhan = this.rewardList.getRewards().get(this.rewardIndex);
                // The stored source is passed as the language key, so every reward in one set
                // shows the same heading text.
                this.showReward(nhan.getName(), nhan.getAmount(), nhan.getIcon(), this.source, nhan.getExtra(), nhan.isSpecial());
                ++this.rewardIndex;
                return true;
            }
        }

        return false;
    }

    @Override
    public void hide() {
        super.hide();
        // init() must have run, because both particles are created there.
        this.rewardParticle.stop();
        this.itemParticle.stop();
        // Paired with the reattach() at the start of displayReward.
        this.detach();
        // Cleared here and set again in show(), so the flag is true only while the popup is open.
        AdsController.instance.setSeasonFlag("ClaimItem", false);
    }

    @Override
    public void show() {
        // Both effects are stopped so each open starts clean. displayReward's delayed step
        // restarts itemParticle right after show().
        this.rewardParticle.stop();
        this.itemParticle.stop();
        this.claimLabel.setText("" + Language.instance.GetLang("Claim"));
        GameManager.instance.setAchievementUnlocked(true, "sf_opengift");
        TextureRegion tv = LoaderGDX.GetTexture(Language.instance.GetLang("Congra"));
        this.congratsImage.setDrawable(new TextureRegionDrawable(tv));
        // The size is reset to the new region, since translated images can differ in size. The
        // image is then re-centered at 90% of the popup height.
        this.congratsImage.setSize(tv.getRegionWidth(), tv.getRegionHeight());
        this.congratsImage.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.9F, 1);
        AdsController.instance.setSeasonFlag("ClaimItem", true);
        super.show();
    }

    @Override
    public void init() {
        // Children added later draw on top. Building the glow after the content keeps the particle
        // and the amount label above the reward card.
        this.addBackdrop();
        this.buildContent();
        this.buildGlow();
    }

    public final void displayReward(String type, int amount, String icon, String langKey, String extra, boolean isSpecial) {
        // Undoes the detach() in hide(), so a reward can be displayed after the popup has closed.
        this.reattach();
        this.amount = amount;
        this.amountText.setText("+" + amount);
        this.rewardType = type;
        // The previous reward's image is removed so successive rewards do not stack.
        if (rewardImage != null) { rewardImage.remove(); }
        rewardImage = UI.NewImage(LoaderGDX.getRegion(icon), getWidth() / 2.0F, getHeight() * .65F, 1, content);
        // Enlarged by 1.5 and then re-centered, because setSize keeps the bottom-left corner
        // fixed. For example, 100x80 becomes 150x120, centered at half the width and 65% of the
        // height.
        rewardImage.setSize(rewardImage.getWidth() * 1.5F, rewardImage.getHeight() * 1.5F);
        rewardImage.setPosition(getWidth() / 2.0F, getHeight() * .65F, 1);
        String ns = Language.instance.GetLang(langKey);
        if (ns == null) {
            ns = "";
        }

        // With an extra name, the reward particle is swapped to that effect. Without one,
        // isSpecial is forced false, so claim() will not start rewardParticle.
        if (extra != null && !extra.equals("")) {
            this.playParticle(extra);
        } else {
            isSpecial = false;
        }

        this.showParticle = isSpecial;
        this.congratsLabel.setText("" + ns);
        // Waits 0.5 seconds and then shows the popup. This also makes content visible again after
        // claim() hid it.
        this.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                ClaimPopup.this.setBaseAlpha(0.9F);
                ClaimPopup.this.content.setVisible(true);
                ClaimPopup.this.show();
                ClaimPopup.this.itemParticle.start();
            }
        })));
    }

    public void claim() {
        // Drops the backdrop and hides the card, so only the floating amount stays on screen.
        this.setBaseAlpha(0.0F);
        this.content.setVisible(false);
        // Set before finish(), because finish() may display the next reward and overwrite
        // this.amount.
        this.amountLabel.setText("+" + this.amount);
        if (this.showParticle) {
            this.rewardParticle.start();
        }

        GameManager.instance.setAchievementUnlocked(true, "sf_claim");
        // grantReward must run before finish, because finish can replace rewardType and amount
        // with the next entry's values.
        grantReward();
        finish();
        // Scales the amount label to full size over 0.1 seconds. The attached action clears the
        // group's actions and schedules a shrink back to zero over 0.01 seconds, 0.05 seconds
        // later.
        GAction.ScaleTo(this.amountGroup, 1.0F, 1.0F, 0.1F, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                this.actor.clearActions();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(ClaimPopup.this.amountGroup, 0.0F, 0.0F, 0.01F, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float delta) {
                                this.actor.clearActions();
                                return false;
                            }
                        });
                    }
                }, 0.05F);
                return false;
            }
        });
    }

    /**
     * Shows the next pending reward, or closes the popup when none are left.
     */
    public final void finish() {
        // The popup closes only when no reward is left. The caller's onStart runs before hide().
        if (!this.showNextReward()) {
            if (this.callback != null) {
                this.callback.onStart();
            }

            this.hide();
            // onFinish is copied and cleared before it runs. A callback that sets a new onFinish
            // keeps it, and the old callback cannot run twice.
            Runnable done = this.onFinish;
            this.onFinish = null;
            if (done != null) {
                done.run();
            }
        }

    }

    /**
     * Left empty. The popup is shown through displayReward's delayed show() instead.
     */
    @Override
    public void open() {}

    @Override
    public void loadAssets() {
    }
}
