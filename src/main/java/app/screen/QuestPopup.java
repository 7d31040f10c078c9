/*
 * Shows the quest list: 18 quests, each asking for a star count and paying coins, in a vertically
 * scrolling table. init() builds the backdrop, panel, grid and a looping gift particle, then runs
 * updateItems(). open() shows the panel and, 0.3 seconds later, refreshes every item from
 * GameManager's item count. An item unlocks once that count reaches its target. checkUnlock adds
 * the item to the shared badgeCount once, and claiming removes it again. A claim sends the coins
 * through Hud.showDialog and saves the claimed state under "Star" plus the target in the "Save"
 * preferences, which the QuestItem constructor reads back on the next launch.
 */
package app.screen;
import com.badlogic.gdx.graphics.Color;

import palette.GameColor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import daily.reward.Reward;
import daily.reward.RewardSet;
import app.ads2.AdsController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import widget.ImageBar;
import game.GameManager;

import java.util.ArrayList;

public class QuestPopup extends PopupBase {
    /**
     * Number of unlocked, unclaimed quests counted so far. Only addBadge changes it, driven by
     * QuestItem.checkUnlock and QuestItem.claim.
     */
    public int badgeCount = 0;
    public GGroup panel;
    public Label bannerLabel;
    public GGroup scrollArea;
    public ScrollPane scrollPane;
    public Table table;
    public ArrayList<QuestItem> items;
    /**
     * QuestItem reaches grantMoney and addBadge through this static field, so the popup must be
     * constructed before any item is.
     */
    public static QuestPopup instance;
    public GGroup giftGroup;
    public Particle giftParticle;
    public ItemSlot[] slots = new ItemSlot[2];
    public Image quitButton;

    public QuestPopup(GGroup parent, float centerX, float centerY) {
        super(parent, centerX, centerY);
        this.setBaseAlpha(0.8F);
        instance = this;
    }

    /**
     * Builds the scrollable grid of quest items.
     */
    public void buildGrid() {
        this.items = new ArrayList<>();
        this.scrollArea = new GGroup();
        this.panel.addActor(this.scrollArea);
        this.scrollArea.setSize(this.panel.getWidth() * 0.95F, this.panel.getHeight() * 0.8F);
        // Anchored by its bottom-center (align 4) at 8% of the panel height, and spans 95% of the
        // panel width.
        this.scrollArea.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() * 0.08F, 4);
        this.table = new Table();
        this.table.setSize(this.scrollArea.getWidth(), this.scrollArea.getHeight());
        // Align value 12 is bottom plus left in libGDX.
        this.table.align(12);
        this.scrollPane = UI.newScroll(this.table, this.scrollArea.getWidth() / 2.0F, this.scrollArea.getHeight() / 2.0F, 1, this.scrollArea.getWidth(), this.scrollArea.getHeight(), this.scrollArea);
        // Horizontal scrolling is disabled and vertical scrolling is allowed.
        this.scrollPane.setScrollingDisabled(true, false);
        this.scrollPane.setOrigin(1);

        // 6 rows of 3 quests; star targets step by 30 per row
        for(int row = 0; row < 6; ++row) {
            for(int column = 0; column < 3; ++column) {
                // For row r, base is 30(r+1), and the three targets are base-24, base-15 and base.
                // Row 0 gives targets 6, 15 and 30, with rewards 30, 39 and 54. Row 5 gives 156,
                // 165 and 180.
                int base = (row + 1) * 30;
                int target = base;
                if (column == 0) {
                    target = base - 24;
                } else if (column == 1) {
                    target = base - 15;
                }

                // The reward is always the target plus 24. Each target is distinct, because the
                // values fall at offsets 6, 15 and 0 modulo 30, so each item's "Star" preference
                // key is unique.
                QuestItem item = new QuestItem(1, 24 + target, target);
                this.items.add(item);
                this.table.add(item).expand().pad(20.0F);
                // row() is called after every item, so the table lays out the 18 items in a single
                // column.
                this.table.row();
            }
        }

    }

    /**
     * Assembles the main quest panel and its child widgets.
     */
    public final void buildPanel() {
        this.addActor(this.panel = new GGroup());
        Image background = UI.NewImage(LoaderGDX.GetTexture("popup_quest"), 0.0F, 0.0F, 12, this.panel);
        this.panel.setSize(background.getWidth(), background.getHeight());
        this.panel.setPosition(this.getWidth() * 0.5F, this.getHeight() / 2.0F, 1);
        this.panel.setOrigin(1);
        // Centered on the panel's top-right corner.
        this.quitButton = UI.NewImage(LoaderGDX.GetTexture("bt_quit_quest"), this.panel.getWidth(), this.panel.getHeight(), 1, this.panel);
        this.quitButton.setOrigin(1);
        this.quitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
                GDX.ScaleSmooth(quitButton, 1.0F, 1.0F, 0.05F);
                // Closes on touchDown, not touchUp.
                QuestPopup.this.closePopup();
                return super.touchDown(event, x, y, pointer, mouseButton);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int mouseButton) {
                super.touchUp(event, x, y, pointer, mouseButton);
            }
        });
        this.buildGrid();
        GGroup banner = new GGroup();
        this.panel.addActor(banner);
        Image bannerImage = UI.NewImage(LoaderGDX.GetTexture("popup_top_quest"), 0.0F, 0.0F, 12, banner);
        banner.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        // Anchored by its top edge (align 2), which sits 7.5% of the panel height above the panel.
        banner.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() * 1.075F, 2);
        this.bannerLabel = UI.NewLabel("lbbannerquest", true, GameColor.TEXT, 1.5F, banner.getWidth() / 2.0F, banner.getHeight() / 2.0F, 1, banner);
        // Kept hidden until open() and hidden again by closePopup().
        this.panel.setVisible(false);
    }

    /**
     * Adjusts the count of claimable quests and updates the menu badge.
     */
    public void addBadge(int delta) {
        // delta is +1 or -1 from the items. For example, two unlocked items give a count of 2, the
        // text "2" and a visible dot. Claiming one leaves "1".
        this.badgeCount += delta;
        String text = "";
        // When the count is zero or below, the text stays empty and the badge label is cleared.
        if (badgeCount > 0) {
            text += badgeCount;
        }

        if (this.badgeCount <= 0) {
            MenuScreen.instance.setQuestDotVisible(false);
        } else {
            MenuScreen.instance.setQuestDotVisible(true);
        }
        MenuScreen.instance.setQuestText(text);
    }

    public void grantMoney(int amount) {
        // A one-entry RewardSet of type "Money" is handed to the Hud. This popup is passed as the
        // caller.
        RewardSet set = new RewardSet(0);
        Reward nhan = new Reward("Money", "coin_quest", 0, amount, Boolean.FALSE, "");
        set.add(nhan);
        Hud.instance.showDialog(set, this, "");
    }

    @Override
    public void open() {
        this.panel.setVisible(true);
        onPrepare();
        // The refresh runs 0.3 seconds after open, not immediately, so items update after the
        // popup has appeared.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                QuestPopup.this.refreshItems(false);
            }
        }, 0.3f);

        this.show();
        AdsController.instance.setSeasonFlag("Achieve", true);
        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
    }

    @Override
    public void init() {
        this.addBackdrop();
        this.buildPanel();
        this.giftGroup = new GGroup();
        this.giftGroup.setTransform(true);
        this.addActor(this.giftGroup);
        this.giftParticle = (new Particle("GiftCoin")).parent(this.giftGroup);
        this.giftParticle.loop(true);
        this.giftParticle.setStopWhenComp(true);
        this.giftGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        // Every item still has unlocked set to false at this point, so no badge is counted until
        // refresh() has run.
        this.updateItems();
    }

    @Override
    public void loadAssets() {
    }

    public final void onPrepare() {
    }

    public void closePopup() {
        this.panel.setVisible(false);
        // The achievement is recorded only if the popup was actually showing when it closed.
        if (isShown()) {
            GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
        }

        this.hide();
        AdsController.instance.setSeasonFlag("Achieve", false);
    }

    public void refreshItems(boolean animate) {
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i).refresh(animate);
        }

    }

    public void updateItems() {
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i).checkUnlock();
        }

    }

    public class QuestItem extends GGroup {

        /**
         * Claims the quest reward, marks it collected and updates UI state.
         */
        public final void claim() {
            // The coins are granted first. The item is then marked claimed and the claim is saved,
            // using the same key the constructor reads.
            QuestPopup.instance.grantMoney(this.reward);
            this.claimed = true;
            GDX.SetPrefInteger("Star" + this.target, 1);
            this.setOverlayVisible(true, true);
            // The badge is decremented only when checkUnlock had counted this item, so a claim
            // never takes badgeCount below the number of counted items.
            if (this.unlocked && this.claimed && this.badgePending) {
                this.badgePending = false;
                QuestPopup.instance.addBadge(-1);
            }

            // Scaling to zero hides the button for good. The constructor does the same for items
            // that load as already claimed.
            this.button.setScale(0.0F);
        }

        public Label buttonLabel;
        public int reward;
        public GGroup button;
        public String title;
        public Label rewardLabel;
        public Image grayButton;
        public Image blueButton;
        public Image coinIcon;
        public Label titleLabel;
        public Label starLabel;
        public int target;
        public boolean badgePending;
        public int progress;
        public GGroup overlay;
        public Label receivedStamp;
        public ProgressBar progressBar;
        public boolean claimed;
        public boolean unlocked = false;
        public int type;

        /**
         * @param type   quest type
         * @param reward coins granted on claim
         * @param target stars required
         */
        public QuestItem(int type, int reward, int target) {
            this.type = type;
            this.reward = reward;
            this.target = target;
            Image paper = UI.NewImage(LoaderGDX.GetTexture("paper_quest"), this);
            this.setSize(paper.getWidth(), paper.getHeight());
            paper.setPosition(0.0F, 0.0F);
            this.title = "Collect " + this.target + " Star";
            // Restores the claimed state saved by claim(), so a collected quest stays collected
            // across restarts.
            claimed = Gdx.app.getPreferences("Save").getInteger("Star" + this.target, 0) == 1;

            String titleText = this.title;
            Color color = GameColor.TEXT;
            this.titleLabel = UI.NewLabel(titleText, color, 0.8F, this.getWidth() / 2.0F,
                    this.getHeight() * 0.97F, 2, this.getWidth(), this.getHeight() * 0.2F, this);

            GGroup coinGroup = new GGroup();
            this.addActor(coinGroup);
            coinGroup.setSize(this.getWidth() * 0.2F, this.getHeight() * 0.8F);

            // Anchored by its left-center (align 8), 2.5% of the width in from the left edge.
            coinGroup.setPosition(this.getWidth() * 0.025F, this.getHeight() * 0.5F, 8);


            this.coinIcon = UI.NewImage(LoaderGDX.GetTexture("coin_quest"), coinGroup);
            this.coinIcon.setPosition(coinGroup.getWidth() / 2.0F, coinGroup.getHeight() / 2.0F, 1);

            String rewardText = "+" + this.reward;
            this.rewardLabel = UI.NewLabel(rewardText, color, 0.85F, coinGroup.getWidth() / 2.0F,
                    coinGroup.getHeight() * 0.3F, 8,
                    coinGroup.getWidth() / 2.0F, coinGroup.getHeight() * 0.5F, coinGroup);

            String labelText = this.rewardLabel.getText().toString();
            UI.SetText(this.rewardLabel, labelText, 0.85F, true);
            this.rewardLabel.setWrap(true);

            GGroup starGroup = new GGroup();
            this.addActor(starGroup);
            starGroup.setSize(this.getWidth() * 0.3F, this.getHeight() * 0.15F);
            starGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.56F, 1);

            // progress is still 0 here. refresh() replaces this text with the live count.
            this.starLabel = UI.NewLabel(this.progress + "\u1ef4" + this.target, color, 0.8F, 0, 0, 12,
                    this.getWidth() * 0.3F, this.getHeight() * 0.15F, starGroup);


            Image starIcon = UI.NewImage(LoaderGDX.GetTexture("star_quest"), starGroup);
            starIcon.setOrigin(1);
            starIcon.setPosition(starGroup.getWidth() * 0.9F, starGroup.getHeight() / 2.0F, 1);

            this.button = new GGroup();
            this.addActor(this.button);

            this.grayButton = UI.NewImage(LoaderGDX.GetTexture("bt_gray_quest"), this.button);
            this.blueButton = UI.NewImage(LoaderGDX.GetTexture("bt_blue_quest"), this.button);
            // The blue and gray images are stacked at the same origin and size. refresh() shows
            // exactly one of them, depending on whether the item is unlocked.
            this.blueButton.setSize(this.grayButton.getWidth(), this.grayButton.getHeight());
            this.blueButton.setVisible(false);
            this.button.setSize(this.grayButton.getWidth(), this.grayButton.getHeight());
            this.button.setPosition(this.getWidth() * 0.85F, this.getHeight() * 0.55F, 1);
            this.grayButton.setPosition(0.0F, 0.0F);
            this.blueButton.setPosition(0.0F, 0.0F);
            this.buttonLabel = UI.NewLabel("Get", color, 0.9F, this.button.getWidth() / 2.0F, this.button.getHeight() / 2.0F, 1, this.button.getWidth(), this.button.getHeight(), this.button);

            this.button.setOrigin(1);
            this.button.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
                    // Claims only when unlocked and not yet claimed. Otherwise the press only
                    // plays the scale feedback. Returning true keeps the listener receiving
                    // touchUp.
                    if (unlocked && !claimed) {
                        QuestItem.this.claim();
                    } else {
                        GDX.ScaleSmooth(button, 1.0F, 1.0F, 0.05F);
                    }

                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int mouseButton) {
                    super.touchUp(event, x, y, pointer, mouseButton);
                }
            });
            this.buildProgressBar();
            this.buildOverlay();
            // Items that are already claimed start with the button hidden and the stamp shown
            // without animation.
            if (claimed) {
                this.button.setScale(0F);
                this.setOverlayVisible(true, false);
            }
        }

        /**
         * Shows or hides the "received" overlay, optionally animating the stamp.
         */
        public final void setOverlayVisible(boolean visible, boolean animate) {
            // Visibility of the overlay switches immediately. Only the stamp's scale animates,
            // over 0.1 seconds, when animate is true.
            if (visible) {
                this.overlay.setVisible(true);
                if (animate) {
                    GDX.ScaleSmooth(this.receivedStamp, 1.0F, 1.0F, 0.1F);
                } else {
                    this.receivedStamp.setScale(1.0F);
                }
            } else {
                this.overlay.setVisible(false);
                if (animate) {
                    GDX.ScaleSmooth(this.receivedStamp, 0.0F, 0.0F, 0.1F);
                } else {
                    this.receivedStamp.setScale(0.0F);
                }
            }

        }

        public void checkUnlock() {
            // badgePending ensures each item adds to the badge at most once, however often
            // refresh() runs.
            if (this.unlocked && !this.claimed && !this.badgePending) {
                this.badgePending = true;
                QuestPopup.instance.addBadge(1);
            }

        }

        public void refresh(boolean animate) {
            // Rebuilt from the language entries on every refresh, so the title and button follow
            // the current language.
            this.title = Language.instance.GetLang("Collect") + " " + this.target + " " + Language.instance.GetLang("Star");
            this.titleLabel.setText(title);
            this.buttonLabel.setText(Language.instance.GetLang("Get"));
            // Every item reads the same GameManager count, so one rising count can unlock several
            // quests at once.
            this.progress = GameManager.instance.getItemCount();
            this.starLabel.setText(this.progress + "\u1ef4" + this.target);
            // For example, a count of 20 gives 1.33 for target 15, which unlocks it, and 0.67 for
            // target 30, which stays locked. The smallest target in the grid is 6, so the divisor
            // is never zero.
            float ratio = (float) this.progress / this.target;
            if (this.progressBar.getValue() != ratio) {
                this.progressBar.setValue(ratio);
            }

            if (ratio < 1.0F) {
                this.unlocked = false;
                this.blueButton.setVisible(false);
                this.grayButton.setVisible(true);
            } else {
                this.unlocked = true;
                this.blueButton.setVisible(true);
                this.grayButton.setVisible(false);
            }

            // Runs after unlocked is updated, so a quest that just reached its target is counted
            // in this same refresh.
            this.checkUnlock();
        }

        public final void buildProgressBar() {
            GGroup barGroup = new GGroup();
            this.addActor(barGroup);
            Image barBackground = UI.NewImage(LoaderGDX.GetTexture("minibar_1"), barGroup);
            barGroup.setSize(barBackground.getWidth(), barBackground.getHeight());
            barGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.3F, 1);
            barGroup.setOrigin(1);
            barBackground.setPosition(0.0F, 0.0F);
            this.progressBar = new ImageBar(261, 25, "minibar_1", "minibar_2", barGroup);
            this.progressBar.setPosition(barGroup.getWidth() / 2.0F, barGroup.getHeight() / 2.0F, 1);
            this.progressBar.setValue(0.0F);
            // claimed is already set when this runs. Claimed items therefore jump straight to
            // their value, and the others animate over 1 second.
            this.progressBar.setAnimateDuration(this.claimed ? 0.0F : 1.0F);
        }

        public final void buildOverlay() {
            this.addActor(this.overlay = new GGroup());
            this.overlay.setSize(this.getWidth(), this.getHeight());
            UI.NewImage(LoaderGDX.GetTexture("popup_shadow_quest"), this.overlay);
            this.receivedStamp = UI.NewLabel("lbReceived", true, GameColor.TEXT, 1.0F, this.overlay.getWidth() / 2.0F, this.overlay.getHeight() / 2.0F, 1, this.overlay);
            this.receivedStamp.setOrigin(1);
            // The stamp rotates about its center, because the origin is set to center.
            // setOverlayVisible controls its scale.
            this.receivedStamp.setRotation(20);
            // Hidden until a claim, or a claimed state loaded in the constructor, reveals it.
            this.overlay.setVisible(false);
        }
    }

    public class ItemSlot extends GGroup {
    }
}
