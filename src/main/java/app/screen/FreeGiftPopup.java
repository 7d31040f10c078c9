/*
 * Shows a queue of skin offers one at a time in a scaling popup, and floats short notices up the
 * screen. Callers add offers with queueSkin; tryShowSkin takes the head of skinQueue, showSkin
 * fills the image and title, and showNextSkin grows the popup and lets updateButtons choose the ad
 * button or the equip button by rewardType. Button handlers, the rewarded-ad callback and the
 * delayTimer countdown in act all end in closePopup. closePopup either shrinks the popup and sets
 * pendingRefresh so act shows the next offer once the scale reaches zero, or hides it when the
 * queue is empty. Notices go through pendingNotis, whose head stays on screen until act moves it
 * past telegtramY.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import app.ads2.AdsController;
import app.ads2.AdsController;
import app.audio.AudioManager;
import app.shop.SkinShopItem;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FreeGiftPopup extends PopupBase {
   /**
    * Set by the constructor, so it refers to the most recently built popup.
    */
   public static FreeGiftPopup instance;
   public GGroup bannerGroup;
   public GGroup popupGroup;
   public PopupBase target;
   public Color dimColor;
   public Color tintColor;
   /**
    * FIFO of notices; index 0 is the one on screen, and act removes it only after it has flown
    * past telegtramY.
    */
   public ArrayList<FreeGiftPopup.NotiItem> pendingNotis;
   public Image notiImage;
   public Label notiLabel;
   public GGroup shopGroup;
   public GGroup equipGroup;
   public GGroup skipGroup;
   public GGroup quitGroup;
   public GGroup skinPreviewGroup;
   public Image skinImage;
   public Image shopButtonImage;
   public Label congratLabel;
   public Label watchLabel;
   public Label takeLabel;
   public Label skipLabel;
   public Label equipLabel;
   public GGroup notiGroup;
   /**
    * Seconds the current notice waits, still hidden, before it appears and starts rising.
    */
   public float notiDelay;
   public boolean notiShowing;
   public boolean timerActive;
   /**
    * Countdown that, while timerActive is set, ends in closePopup; callers set it to 2.5 after an
    * ad reward and to 0.05 after equip, and closePopup resets it to 4.0.
    */
   public float delayTimer;
   /**
    * Center Y the notice must reach before it is removed; set in initNotice.
    */
   public float telegtramY;
   /**
    * Either "WacthFreeSkin" (offer behind a rewarded ad) or "TakeFreeSkin" (free skin to equip);
    * updateButtons and the skip and quit handlers branch on it.
    */
   public String rewardType;
   public boolean busy;
   public String regionName;
   public FreeGiftPopup.SkinItem currentSkin;
   public String lastTag;
   public String lastId;
   /**
    * Set by closePopup while it shrinks the popup for the next queued skin; act clears it after
    * calling tryShowSkin.
    */
   public boolean pendingRefresh;
   /**
    * Pending offers in arrival order; enqueueSkin appends and tryShowSkin consumes the head.
    */
   public ArrayList<FreeGiftPopup.SkinItem> skinQueue;

   @Override
   public void act(float delta) {
      super.act(delta);
      // Floats the notice upward until it passes the top limit, then moves on to the next one.
      if (this.notiShowing) {
         if (this.notiGroup.getY(1) < this.telegtramY) {
            // The delay runs while the notice is still hidden, so a notice queued with 0.25
            // seconds appears a quarter second after the previous one leaves.
            if (this.notiDelay > 0.0F) {
               this.notiDelay -= delta;
            } else {
               if (!this.notiGroup.isVisible()) {
                  this.showNoti();
               }

               // Rises 185 units per second. With a height of 1280, it starts at center 512 and
               // stops at 1140, which takes about 3.4 seconds.
               this.notiGroup.setY(this.notiGroup.getY() + 185.0F * delta);
            }
         } else {
            // notiShowing is cleared before showNextNotice so that, with nothing left, the notice
            // stays idle; with more queued, showNextNotice sets it again.
            this.notiShowing = false;
            this.notiGroup.setVisible(false);
            this.notiGroup.setScale(0.0F);
            this.pendingNotis.remove(0);
            this.showNextNotice();
         }
      }

      if (this.timerActive) {
         if (this.delayTimer > 0.0F) {
            this.delayTimer -= delta;
         } else {
            // closePopup clears timerActive itself; the extra assignment keeps this branch from
            // firing twice.
            this.closePopup();
            this.timerActive = false;
         }
      }

      // Once the popup has shrunk away, show the next queued skin.
      if (this.pendingRefresh && this.popupGroup.getScaleX() == 0.0D && this.popupGroup.getScaleY() == 0.0D) {
         this.tryShowSkin();
         this.pendingRefresh = false;
      }
   }

   public FreeGiftPopup(Stage context) {
      super(context);
      // The skin image tint is reset to tintColor (white) whenever a skin is shown, rewarded or
      // equipped.
      this.dimColor = new Color(0.408F, 0.408F, 0.408F, 1.0F);
      this.tintColor = new Color(Color.WHITE);
      this.pendingNotis = new ArrayList();
      this.notiDelay = 0.0F;
      this.notiShowing = false;
      this.timerActive = false;
      this.delayTimer = 0.8F;
      this.rewardType = "";
      this.busy = false;
      this.regionName = "";
      this.lastTag = "";
      this.lastId = "";
      this.pendingRefresh = false;
      instance = this;
      this.setBaseAlpha(0.8F);
      // skinQueue must exist before init, because init ends in closePopup, which reads its size.
      this.skinQueue = new ArrayList();
   }

   /**
    * Callback for a completed rewarded ad: tells the offering popup, if any, about the unlocked
    * item, queues two yellow notices and closes the popup after 2.5 seconds.
    */
   private void onFreeSkinRewarded() {
      PopupBase popup = this.target;
      if (popup != null) {
         popup.onSkinUnlocked(this.currentSkin.getCallback());
      }

      this.skinImage.setColor(this.tintColor);
      String message = Language.instance.GetLang("YouHaveNewSkin");
      Color color = Color.YELLOW;
      this.addNotice(message, 0.25F, color);
      this.addNotice(Language.instance.GetLang("CheckShop"), 0.0F, color);
      AudioManager.instance.play("buyCharact");
      // A tutorial started here is paused; hide unpauses it when the popup goes away.
      if (TutorialHand.instance.startIfNotSeen("FreeGift")) {
         TutorialHand.instance.setPaused(true);
      }

      this.delayTimer = 2.5F;
      this.timerActive = true;
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
   }

   @Override
   public void hide() {
      super.hide();
      // Shrinks the popup back to zero scale, the state show grows it from.
      GDX.ScaleSmooth(this.popupGroup, 0.0F, 0.0F, 0.05F);
      TutorialHand.instance.setPaused(false);
      // Stops the endless pulse that updateButtons starts on both buttons.
      this.shopGroup.clearActions();
      this.equipGroup.clearActions();
      this.detach();
   }

   @Override
   public void init() {
      // Builds the popup before creating the notice group, so the notice is added to this group
      // later and draws above the popup. The closing closePopup call runs with an empty queue and
      // simply hides everything.
      this.setLocked(true);
      this.addBackdrop();
      this.buildPopup();
      this.initNotice(this);
      this.closePopup();
   }

   public boolean isBusy() {
      return this.busy;
   }

   @Override
   public void loadAssets() {
      LoaderGDX.load(GNode.Kind.atlas, "ui_freegift");
   }

   @Override
   public void open() {
   }

   /**
    * Adds an offer and marks the popup busy; the offer is displayed only when something later
    * calls tryShowSkin or closePopup.
    */
   public void queueSkin(String id, PopupBase popup, String text, SkinShopItem callback) {
      this.enqueueSkin(id, popup, text, callback);
      this.setBusy(true);
   }

   /**
    * SkinItem does not override equals, so only the same instance is removed.
    */
   public void removeSkin(FreeGiftPopup.SkinItem skin) {
      if (this.skinQueue.contains(skin)) {
         this.skinQueue.remove(skin);
      }
   }

   public void setBusy(boolean busy) {
      this.busy = busy;
   }

   @Override
   public void show() {
      // Clears any pending shrink from hide or closePopup so it does not fight the grow below.
      this.popupGroup.clearActions();
      this.reattach();
      super.show();
      GDX.ScaleSmooth(this.popupGroup, 1.0F, 1.0F, 0.05F);
   }

   /**
    * Loads the atlas region named by the skin id into the preview, scaled 2.5 times and centered.
    * A 32 by 64 region becomes 80 by 160, exactly the preview group's size. It also records the
    * offering popup and the reward type, and sets the title from the localized string for that
    * type. It returns false only for a null skin.
    */
   public boolean showSkin(FreeGiftPopup.SkinItem skin) {
      if (skin == null) {
         return false;
      } else {
         TextureRegion region = LoaderGDX.getRegion(this.regionName = skin.getId());
         this.skinImage.setDrawable(new TextureRegionDrawable(region));
         this.skinImage.setSize(region.getRegionWidth() * 2.5F, region.getRegionHeight() * 2.5F);
         this.skinImage.setPosition(this.skinPreviewGroup.getWidth() / 2.0F, this.skinPreviewGroup.getHeight() / 2.0F, 1);
         this.target = skin.getTarget();
         String type = this.rewardType = skin.getText();
         this.watchLabel.setText(Language.instance.GetLang(type));
         return true;
      }
   }

   public void showNextNotice() {
      // Does nothing until initNotice has created the label. The head notice is only read here,
      // not removed.
      if (this.notiLabel != null && this.pendingNotis.size() > 0) {
         FreeGiftPopup.NotiItem item = this.pendingNotis.get(0);
         this.notiGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.4F, 1);
         this.notiLabel.getStyle().fontColor = item.color;
         Label label = this.notiLabel;
         StringBuilder text = new StringBuilder();
         text.append("");
         text.append(item.text);
         label.setText(text.toString());
         // The background width grows with the label's getText() length at 4% of the popup width each.
         // For example, 20 × (720 × 0.04) = 576.
         this.notiImage.setWidth((float)this.notiLabel.getText().length * (this.getWidth() * 0.04F));
         this.notiImage.setPosition(this.notiGroup.getWidth() / 2.0F, this.notiGroup.getHeight() / 2.0F, 1);
         // The notice stays invisible until this delay has run out in act, which then calls
         // showNoti.
         this.notiDelay = item.delay;
         this.notiShowing = true;
      }
   }

   /**
    * Acts only while busy, so a second call without a new queue entry does not re-open the popup.
    */
   public final void showNextSkin() {
      if (this.isBusy()) {
         this.show();
         this.setBusy(false);
         this.skinImage.setColor(this.tintColor);
         this.updateButtons();
      }
   }

   public final void watchAdForSkin() {
      this.shopGroup.setVisible(false);
      // The shop button is hidden so it cannot be pressed again while the ad runs.
      // onFreeSkinRewarded runs only through the ad callback.
      AdsController.instance.showRewardedAd(() -> this.onFreeSkinRewarded(), null, "FreeSkin");
   }

   /**
    * Equips the current skin through its shop item and closes the popup 0.05 seconds later through
    * the act timer.
    */
   public final void equipSkin() {
      this.equipGroup.setVisible(false);
      this.skinImage.setColor(this.tintColor);
      this.currentSkin.getCallback().equip(true, true);
      this.delayTimer = 0.05F;
      this.timerActive = true;
   }

   /**
    * Same notices and sound as the ad reward, but the first notice waits 0.8 seconds and no close
    * timer is set.
    */
   public final void showSkinMessages() {
      this.skinImage.setColor(this.tintColor);
      String message = Language.instance.GetLang("YouHaveNewSkin");
      Color color = Color.YELLOW;
      this.addNotice(message, 0.8F, color);
      this.addNotice(Language.instance.GetLang("CheckShop"), 0.0F, color);
      AudioManager.instance.play("buyCharact");
   }

   /**
    * The shop and equip buttons share one spot, so exactly one is made visible per reward type;
    * any other type leaves the buttons as they were.
    */
   public final void updateButtons() {
      String type = this.rewardType;
      if (type.equals("WacthFreeSkin")) {
         this.equipGroup.setVisible(false);
         this.shopGroup.setVisible(true);
         this.skipGroup.setVisible(true);
         this.shopGroup.clearActions();
         GAction.ScaleForver(this.shopGroup, 0.8F, 1.0F, 0.2F);
      } else if (type.equals("TakeFreeSkin")) {
         this.equipGroup.setVisible(true);
         this.shopGroup.setVisible(false);
         this.skipGroup.setVisible(false);
         // A free skin announces itself as soon as the buttons are set up.
         this.showSkinMessages();
         this.equipGroup.clearActions();
         GAction.ScaleForver(this.equipGroup, 0.8F, 1.0F, 0.2F);
      }

      // Without a video, the shop button is hidden even for a watch offer, and the HUD shows a
      // notice half a second later.
      if (AdsController.adsProvider.isVideoAvailable()) {
         this.shopGroup.setScale(1.0F);
      } else {
         this.shopGroup.setVisible(false);
         Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
               Hud.instance.showNotice(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
         }, 0.5F);
      }
   }

   public final void buildPopup() {
      this.addActor(this.popupGroup = new GGroup());
      Actor background = UI.NewImage(LoaderGDX.getRegion("popup_freegift"), this.popupGroup);
      this.popupGroup.setSize(background.getWidth(), background.getHeight());
      // Anchored by its bottom center at 2% of this group's height.
      this.popupGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.02F, 4);
      background.setPosition(0.0F, 0.0F);
      // Centered origin so the scale animations in show, hide and closePopup grow and shrink from
      // the middle.
      this.popupGroup.setOrigin(1);
      GGroup banner = this.bannerGroup = new GGroup();
      this.popupGroup.addActor(banner);
      Actor bannerImage = UI.NewImage(LoaderGDX.getRegion("banner_freegift"), this.bannerGroup);
      bannerImage.setSize(bannerImage.getWidth() * 1.3F, bannerImage.getHeight() * 1.3F);
      bannerImage.setOrigin(1);
      this.bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
      // Centered on the popup's top edge, so the banner sits half above it.
      this.bannerGroup.setPosition(this.popupGroup.getWidth() / 2.0F, this.popupGroup.getHeight() * 1.0F, 1);
      bannerImage.setPosition(0.0F, 0.0F);
      Label congrat = UI.NewLabel("Congrat", true, Color.YELLOW, 1.0F, this.bannerGroup.getWidth() / 2.0F, this.bannerGroup.getHeight() * 0.65F, 1, this.bannerGroup.getWidth() * 0.9F, this.bannerGroup.getHeight() * 0.5F, this.bannerGroup);
      this.congratLabel = congrat;
      UI.SetText(congrat, this.congratLabel.getText().toString(), 1.0F, true);
      GGroup titleGroup = new GGroup();
      this.popupGroup.addActor(titleGroup);
      titleGroup.setSize(this.popupGroup.getWidth() * 0.85F, this.popupGroup.getHeight() * 0.3F);
      titleGroup.setPosition(this.popupGroup.getWidth() / 2.0F, this.popupGroup.getHeight() * 0.83F, 1);
      Color textColor = Color.WHITE;
      this.watchLabel = UI.NewLabel("WacthFreeSkin", textColor, 1.0F, titleGroup.getWidth() / 2.0F, titleGroup.getHeight() / 2.0F, 1, titleGroup.getWidth(), titleGroup.getHeight(), titleGroup);
      this.watchLabel.setWrap(true);
      GGroup preview = this.skinPreviewGroup = new GGroup();
      this.popupGroup.addActor(preview);
      this.skinPreviewGroup.setSize(80.0F, 160.0F);
      this.skinImage = UI.NewImage(new Color(textColor), 0.0F, 0.0F, 12, 80, 160, this.skinPreviewGroup);
      this.skinPreviewGroup.setPosition(this.popupGroup.getWidth() / 2.0F, this.popupGroup.getHeight() * 0.48F, 1);
      GGroup shop = this.shopGroup = new GGroup();
      this.popupGroup.addActor(shop);
      Image shopImage = UI.NewImage(LoaderGDX.GetTexture("bt_blue_shop"), this.shopGroup);
      this.shopButtonImage = shopImage;
      shopImage.setSize(shopImage.getWidth() * 1.2F, this.shopButtonImage.getHeight() * 1.2F);
      this.shopGroup.setSize(this.shopButtonImage.getWidth(), this.shopButtonImage.getHeight());
      this.shopButtonImage.setPosition(0.0F, 0.0F);
      UI.NewImage(LoaderGDX.GetTexture("icon_video_shop"), this.shopGroup).setPosition(this.shopGroup.getWidth() * 0.05F, this.shopGroup.getHeight() / 2.0F, 8);
      this.takeLabel = UI.NewLabel("TakeItNow", true, textColor, 0.52F, this.shopGroup.getWidth() * 0.63F, this.shopGroup.getHeight() * 0.53F, 1, this.shopGroup.getWidth() * 0.67F, this.shopGroup.getHeight(), this.shopGroup);
      this.takeLabel.setWrap(true);
      Label take = this.takeLabel;
      UI.SetText(take, take.getText().toString(), 0.52F, true);
      // Placed at 20% height, the same spot as the equip button below; updateButtons shows only
      // one of them.
      this.shopGroup.setPosition(this.popupGroup.getWidth() * 0.5F, this.popupGroup.getHeight() * 0.2F, 1);
      this.shopGroup.setOrigin(1);
      this.shopGroup.setVisible(false);
      // Returning true from touchDown is what makes scene2d deliver the matching touchUp, where
      // the action runs.
      this.shopGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            GDX.ScaleSmooth(FreeGiftPopup.this.shopGroup, 1.0F, 1.0F, 0.05F);
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            FreeGiftPopup.this.watchAdForSkin();
            super.touchUp(event, x, y, pointer, button);
         }
      });
      GGroup equip = this.equipGroup = new GGroup();
      this.popupGroup.addActor(equip);
      Actor equipImage = UI.NewImage(LoaderGDX.getRegion("bt_green_freegift"), this.equipGroup);
      this.equipGroup.setSize(equipImage.getWidth(), equipImage.getHeight());
      this.equipGroup.setPosition(this.popupGroup.getWidth() * 0.5F, this.popupGroup.getHeight() * 0.2F, 1);
      equipImage.setPosition(0.0F, 0.0F);
      this.equipLabel = UI.NewLabel("Equip", true, textColor, 0.9F, this.equipGroup.getWidth() * 0.5F, this.equipGroup.getHeight() * 0.55F, 1, this.equipGroup.getWidth() * 0.9F, this.equipGroup.getHeight(), this.equipGroup);
      this.equipGroup.setOrigin(1);
      this.equipGroup.setVisible(false);
      Label equipText = this.equipLabel;
      UI.SetText(equipText, equipText.getText().toString(), 0.9F, true);
      this.equipGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            GDX.ScaleSmooth(FreeGiftPopup.this.equipGroup, 1.0F, 1.0F, 0.05F);
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            FreeGiftPopup.this.equipSkin();
            super.touchUp(event, x, y, pointer, button);
         }
      });
      GGroup skip = this.skipGroup = new GGroup();
      this.popupGroup.addActor(skip);
      this.skipGroup.setSize(this.shopGroup.getWidth() * 0.8F, this.shopGroup.getHeight() * 0.6F);
      // Sits below the shop and equip buttons at 7% of the popup height.
      this.skipGroup.setPosition(this.popupGroup.getWidth() * 0.5F, this.popupGroup.getHeight() * 0.07F, 1);
      this.skipLabel = UI.NewLabel("Skip", true, textColor, 0.55F, this.skipGroup.getWidth() * 0.5F, this.skipGroup.getHeight() * 0.6F, 1, this.skipGroup.getWidth(), this.skipGroup.getHeight(), this.skipGroup);
      this.skipGroup.setOrigin(1);
      this.skipGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            GDX.ScaleSmooth(FreeGiftPopup.this.skipGroup, 1.0F, 1.0F, 0.05F);
            return true;
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Leaving a watch offer still calls claimGift on the skin's shop item before closing;
            // the quit button below does the same.
            if (FreeGiftPopup.this.rewardType.equals("WacthFreeSkin")) {
               FreeGiftPopup.this.currentSkin.getCallback().claimGift();
            }

            FreeGiftPopup.this.closePopup();
            super.touchUp(event, x, y, pointer, button);
         }
      });
      GGroup quit = this.quitGroup = new GGroup();
      this.popupGroup.addActor(quit);
      Actor quitImage = UI.NewImage(LoaderGDX.getRegion("bt_quit_freegift"), this.quitGroup);
      this.quitGroup.setSize(quitImage.getWidth(), quitImage.getHeight());
      quitImage.setPosition(0.0F, 0.0F);
      // Centered on the popup's top-right corner.
      this.quitGroup.setPosition(this.popupGroup.getWidth(), this.popupGroup.getHeight(), 1);
      this.quitGroup.setOrigin(1);
      this.quitGroup.addListener(new ClickEvent() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            GDX.ScaleSmooth(FreeGiftPopup.this.quitGroup, 1.0F, 1.0F, 0.05F);
            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (FreeGiftPopup.this.rewardType.equals("WacthFreeSkin")) {
               FreeGiftPopup.this.currentSkin.getCallback().claimGift();
            }

            FreeGiftPopup.this.closePopup();
            super.touchUp(event, x, y, pointer, button);
         }
      });
      // The popup starts collapsed; show grows it to full size.
      this.popupGroup.setScale(0.0F);
   }

   /**
    * Central exit path. With skins still queued, it keeps busy set, shrinks the popup and sets
    * pendingRefresh so act loads the next one once the shrink ends; with an empty queue, it hides
    * the popup.
    */
   public void closePopup() {
      this.timerActive = false;
      this.delayTimer = 4.0F;
      this.setBusy(false);
      this.popupGroup.clearActions();
      if (this.skinQueue.size() > 0) {
         this.setBusy(true);
         this.pendingRefresh = true;
         GDX.ScaleSmooth(this.popupGroup, 0.0F, 0.0F, 0.05F);
      } else {
         this.pendingRefresh = false;
         this.hide();
      }

      // Clears the level map's claimed flag on every close when that screen exists.
      if (LevelMapScreen.instance != null && LevelMapScreen.instance.isClaimed()) {
         LevelMapScreen.instance.setClaimed(false);
      }
   }

   public void showNoti() {
      this.notiGroup.setVisible(true);
      this.notiGroup.setScale(1.0F);
   }

   /**
    * Appends the notice and starts it at once only when none is on screen; otherwise it waits
    * until act drops the one ahead of it.
    */
   public void addNotice(String text, float delay, Color color) {
      FreeGiftPopup.NotiItem item = new FreeGiftPopup.NotiItem(text, delay, color);
      this.pendingNotis.add(item);
      if (!this.notiShowing) {
         this.showNextNotice();
      }
   }

   /**
    * Takes the head offer and removes it from the queue. With a video available it opens the
    * popup. Without one, a free skin is still shown, while a watch offer is claimed directly and
    * the next queued offer is tried right away.
    */
   public void tryShowSkin() {
      if (this.skinQueue.size() <= 0) {
         this.setBusy(false);
      }

      if (this.skinQueue.size() > 0) {
         this.currentSkin = this.skinQueue.get(0);
         this.showSkin(this.currentSkin);
         this.removeSkin(this.currentSkin);
         // Without an ad to watch, free skins are given at once and watch offers are skipped.
         if (!AdsController.adsProvider.isVideoAvailable()) {
            if (this.rewardType.equals("TakeFreeSkin")) {
               this.setBusy(true);
               this.showNextSkin();
            }

            if (this.rewardType.equals("WacthFreeSkin")) {
               this.currentSkin.getCallback().claimGift();
               // Recursion drains every further watch offer the same way. When called from act,
               // pendingRefresh is still true, so reaching the empty queue hides the popup.
               if (this.skinQueue.size() > 0) {
                  this.tryShowSkin();
               } else if (this.pendingRefresh) {
                  this.hide();
               }
               this.setBusy(false);
            }
         }

         if (!AdsController.adsProvider.isVideoAvailable()) {
            return;
         }

         this.setBusy(true);
         this.showNextSkin();
      }

   }

   /**
    * Drops an offer only when it repeats the last accepted id and text while the queue is
    * non-empty. Queuing A twice before the first A is consumed keeps one copy; after the queue
    * empties, A is accepted again.
    */
   public void enqueueSkin(String id, PopupBase popup, String text, SkinShopItem callback) {
      boolean duplicate;
      if (!this.lastId.equals("") && this.skinQueue.size() > 0 && this.lastTag.equals(text) && this.lastId.equals(id)) {
         duplicate = true;
      } else {
         duplicate = false;
      }

      if (!duplicate) {
         this.lastTag = text;
         this.lastId = id;
         FreeGiftPopup.SkinItem skin = new FreeGiftPopup.SkinItem(id, popup, text, callback);
         this.skinQueue.add(skin);
      }
   }

   public void initNotice(Group parent) {
      this.notiGroup = new GGroup();
      parent.addActor(this.notiGroup);
      this.notiImage = UI.NewImage(LoaderGDX.getRegion("ShadowNoti"), this.notiGroup);
      // Default background width of 70% of this group; showNextNotice later resizes it to the text
      // length.
      this.notiImage.setSize(this.getWidth() * 0.7F, this.notiImage.getHeight());
      this.notiGroup.setSize(this.notiImage.getWidth(), this.notiImage.getHeight());
      this.notiGroup.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.4F, 1);
      this.notiImage.setPosition(0.0F, 0.0F);
      this.notiLabel = UI.NewLabel("11", Color.GREEN, 1.0F, this.notiGroup.getWidth() / 2.0F, this.notiGroup.getHeight() / 2.0F, 1, this.notiGroup);
      this.notiGroup.setOrigin(1);
      this.notiGroup.setVisible(false);
      // With a height of 1280 this limit is 1140; act retires a notice once its center reaches it.
      this.telegtramY = this.getHeight() / 2.0F + 500.0F;
   }

   /**
    * Queued notice: text, seconds to wait before showing, and font color.
    */
   public class NotiItem {
      public String text;
      public float delay;
      public Color color;

      public NotiItem(String text, float delay, Color color) {
         this.text = "";
         this.delay = 0.0F;
         this.text = text;
         this.delay = delay;
         this.color = color;
      }
   }

   /**
    * Queued offer: atlas region id, popup to notify on reward, reward type key, and the shop item
    * that claims or equips it.
    */
   public class SkinItem {
      public String id;
      public PopupBase target;
      public String text;
      public SkinShopItem callback;

      public SkinItem(String id, PopupBase target, String text, SkinShopItem callback) {
         this.id = "";
         this.text = "";
         this.id = id;
         this.target = target;
         this.text = text;
         this.callback = callback;
      }

      public SkinShopItem getCallback() {
         return this.callback;
      }

      public String getText() {
         return this.text;
      }

      public PopupBase getTarget() {
         return this.target;
      }

      public String getId() {
         return this.id;
      }
   }
}
