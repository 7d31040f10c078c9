/*
 * A skin card for the shop, built on ShopItem, that lays itself out as soon as it is constructed.
 * The layout reads two preferences keyed by prefKey: one marks the skin as unlocked and one marks
 * a free gift that is still pending. The card has a use button that equips the skin and a video
 * button that passes the item to ShopScreen.startPurchase. Category 5 cards are instead clickable
 * as a whole and highlight on tap. applyState, claimGift, onReset and the category 5 code swap the
 * background between the lock, normal and boss textures. setHighlighted passes the selection to
 * ShopScreen, and equip turns the check mark on or off.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;
import app.level2.SkinManager;
import app.screen.MenuScreen;
import app.screen.ShopScreen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import settings.GameSettings;

public class SkinShopItem extends ShopItem {
	public int unlockLevel = 0;
	public boolean boss;
	public boolean owned;
	/**
	 * True while a free gift is pending but the skin is not unlocked; it mirrors the preference
	 * "NotTakeFG" + prefKey.
	 */
	public boolean notTaken = false;

	public SkinShopItem(ShopItem item) {
		super(item);
		initLayout();
	}

	public SkinShopItem(int id, String name, String prefKey, String regionName, String tagKey, String tag,
			boolean visibleOnShop, int price, boolean giftOnUse, int maxProgress, boolean stackable, float scale,
			boolean hasFreeGift, int category) {
		super(id, name, prefKey, regionName, tagKey, tag, visibleOnShop, price, giftOnUse, maxProgress, stackable,
				scale, hasFreeGift, category);
		initLayout();
	}

	public void setUnlockLevel(int unlockLv) {
		this.unlockLevel = unlockLv;
	}

	/**
	 * After storing the flags and updating SkinManager, an unlocked skin gets the boss or normal
	 * background and its icon tint goes back to white. The old background is removed first so that
	 * only one is ever attached, and z-index 0 draws it behind the other actors.
	 */
	public void applyState(boolean owned, boolean boss) {
		this.owned = owned;
		this.boss  = boss;
		SkinManager.instance.updateSkinSelection(this);
		onInit();
		if (isUnlocked()) {
			String skinBgTex = boss ? "bg_skin_unlock_boss" : "bg_skin_unlock_normal";
			background.remove();
			background = UI.NewImage(LoaderGDX.GetTexture(skinBgTex), this);
			background.setPosition(0, 0);
			background.setZIndex(0);
			iconImage.setColor(Color.WHITE);
		}
	}

	/**
	 * Empty hook that applyState calls before it redraws the card.
	 */
	public void onInit() {
	}

	/**
	 * Called from the constructors, so it is final and subclasses cannot change the layout while
	 * the object is still being built.
	 */
	public final void initLayout() {
		if (GDX.GetPrefInteger(prefKey, 0) == 1) {
			unlocked = true;
		}
		background = UI.NewImage(LoaderGDX.GetTexture("bg_skin_unlock_normal"), this);
		// The card takes the size of the normal background, and every later position is a fraction
		// of that size.
		setSize(background.getWidth(), background.getHeight());
		background.setPosition(0, 0);

		frameImage = UI.NewImage(LoaderGDX.GetTexture("boderchose_skin"), this);
		frameImage.setVisible(false);

		nameLabel = UI.NewLabel(Language.instance.GetLang(name), true, Color.WHITE, 0.8f, getWidth() / 2, 0.92f * getHeight(), 1, background.getWidth(), 0.25f * background.getHeight(), this);
		UI.SetText(nameLabel, nameLabel.getText().toString(), 0.8f, true);

		// The icon is drawn 1.5 times larger, with its bottom centre (alignment 4) placed at 6% of
		// the card height.
		iconImage = UI.NewImage(new TextureRegion(LoaderGDX.getRegion(regionName)), this);
		iconImage.setSize(iconImage.getWidth() * 1.5f, iconImage.getHeight() * 1.5f);
		iconImage.setOrigin(1);
		iconImage.setPosition(getWidth() * 0.5f, getHeight() * 0.06f, 4);

		spareImage = UI.NewImage(LoaderGDX.GetTexture("check_mark"), this);
		spareImage.setSize(spareImage.getWidth() * 0.8f, spareImage.getHeight() * 0.8f);
		spareImage.setPosition(getWidth() * 0.75f, getHeight() * 0.2f, 1);
		spareImage.setOrigin(1);
		spareImage.setVisible(false);
		// With hasFreeGift forced to true, the next check reduces to hiding the use button
		// whenever the skin is not unlocked.
		hasFreeGift = true;

		tagLabel = UI.NewLabel("" + Language.instance.GetLang(tagKey), Color.WHITE, 0.5f, getWidth() / 2,
				getHeight() * 0.3f, 1, background.getWidth() * 0.95f, 50, this);
		tagLabel.setWrap(true);

		addActor(useGroup = new GGroup());
		useBackground = UI.NewImage(LoaderGDX.GetTexture("bt_red_shop"), useGroup);
		useGroup.setSize(useBackground.getWidth(), useBackground.getHeight());
		useBackground.setPosition(0, 0);

		useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.5f, useGroup.getWidth() / 2, useGroup.getHeight() / 2,
				1, useGroup.getWidth() * 0.95f, useGroup.getHeight() * 0.95f, useGroup);
		UI.SetText(useLabel, useLabel.getText().toString(), 0.4f, true);

		useGroup.setPosition(getWidth() / 2, getHeight() * 0.3f, 1);
		useGroup.setOrigin(1);
		groupScale  = 0.8f;
		// groupScale is the button's resting scale, and the press animation scales back to it.
		useGroup.setScale(groupScale);
		if ((hasFreeGift && !unlocked) || (!unlocked && !hasFreeGift)) {
			useGroup.setVisible(false);
		}
		if (!visibleOnShop) {
			useGroup.setVisible(false);
		}

		useGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(useGroup, groupScale, groupScale, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The sound plays only when the skin is not already equipped. A giftOnUse item
				// sends the FreeGift key on every press.
				if (!equipped) {
					AudioManager.instance.play("sf_use");
				}

				if (giftOnUse) {
					ShopScreen.instance.onKey("FreeGift", 1);
				}
				equip(true, true);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// video
		addActor(videoGroup = new GGroup());
		Actor videoBackground = UI.NewImage(LoaderGDX.GetTexture("bt_blue_shop"), videoGroup);
		videoGroup.setSize(videoBackground.getWidth(), videoBackground.getHeight());
		videoBackground.setPosition(0, 0);

		UI.NewImage(LoaderGDX.GetTexture("icon_video_shop"), videoGroup).setPosition(videoGroup.getWidth() * 0.06f,
				videoGroup.getHeight() / 2, 1);
		// The label text is built from progress and maxProgress.
		progressLabel = UI.NewLabel(progress + "Ỵ" + maxProgress, Color.WHITE, 0.65f,
				videoGroup.getWidth() * 0.67f, videoGroup.getHeight() / 2 + 5, 1, videoGroup.getWidth() - 5,
				videoGroup.getHeight() - 5, videoGroup);
		videoGroup.setOrigin(1);
		videoGroup.setPosition(getWidth() / 2, getHeight() * 0.05f, 4);
		// A pending gift shows the video button. If the skin is already unlocked, the preference
		// is cleared instead; for example, preference 1 with unlocked true becomes preference 0
		// with the button hidden.
		if (GDX.GetPrefInteger("NotTakeFG" + prefKey, 0) == 1) {
			showVideoButton = true;
			notTaken = true;
			if (unlocked) {
				GDX.SetPrefInteger("NotTakeFG" + prefKey, 0);
				showVideoButton = false;
				notTaken = false;
			}
		}
		if (!showVideoButton || unlocked) {
			videoGroup.setVisible(false);
		}

		videoGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(videoGroup, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				ShopScreen.instance.startPurchase(SkinShopItem.this);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// A category 5 card hides both buttons and reacts to taps on the whole card. If giftOnUse
		// is true, the first tap sends FreeGift and clears the flag without highlighting, and the
		// second tap highlights the card.
		if (category == 5) {
			setOrigin(1);
			addListener(new ClickEvent() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (!giftOnUse) {
						setHighlighted(true);
					}
					if (giftOnUse) {
						ShopScreen.instance.onKey("FreeGift", 1);
						giftOnUse = false;
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});
			useGroup.setVisible(false);
			videoGroup.setVisible(false);
		}
		// A locked category 5 card shows the lock background, or the normal one while a gift is
		// pending, and its icon is dimmed to dark grey.
		if (!isUnlocked() && category == 5) {
			background.remove();
			if (!isNotTaken()) {
				background = UI.NewImage(LoaderGDX.GetTexture("bg_skin_lock"), this);
			} else {
				background = UI.NewImage(LoaderGDX.GetTexture("bg_skin_unlock_normal"), this);
			}
			background.setZIndex(0);
			iconImage.setColor(new Color(0.176f, 0.176f, 0.176f, 1));
		}
	}

	/**
	 * Works only on a category 5 skin that is not yet unlocked. It marks the skin stackable and
	 * unlocked, then calls resetState.
	 */
	public void claimUnlock() {
		if (this.category != 5 || this.isUnlocked() || this.unlocked) {
			return;
		}
		stackable = true;
		unlocked = true;
		GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 0);
		resetState();
	}

	@Override
	public void equip(boolean showAds, boolean showEff) {
		super.equip(showAds, showEff);
		if (category == 5) {
			if (equipped) {
				if (MenuScreen.instance != null && MenuScreen.instance.isShown()) {
					MenuScreen.instance.onLuckySpinEvent(getPrefKey());
				}
				if (category == 5) {
					spareImage.setVisible(true);
				}
			} else {
				if (category == 5) {
					spareImage.setVisible(false);
				}
			}
			highlighted = false;
			setHighlighted(true);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (equipped) {
			if (category == 5) {
				spareImage.setVisible(true);
			}
		} else {
			if (category == 5) {
				spareImage.setVisible(false);
			}
		}
	}

	@Override
	public void onReset() {
		super.onReset();
		if (category == 5) {
			String skinBgTex = boss ? "bg_skin_unlock_boss" : "bg_skin_unlock_normal";
			background.remove();
			background = UI.NewImage(LoaderGDX.GetTexture(skinBgTex), this);
			background.setPosition(0, 0);
			background.setZIndex(0);
			iconImage.setColor(Color.WHITE);
			notTaken = false;
			if (category == 5) {
				SkinManager.instance.updateSkinSelection(this);
			}
			highlighted = false;
			if (category == 5) {
				setHighlighted(true);
			}
		}
	}

	/**
	 * Equips the skin, without the effect flag, only when it is unlocked, stackable and its itemId
	 * equals the IAP count in GameSettings.
	 */
	public void checkUnlock() {
		if (isUnlocked()) {
			if (stackable) {
				if (GameSettings.instance.getIapCount() == itemId) {
					equip(true, false);
				}
			}
		}
	}

	/**
	 * Acts only when the state changes. Highlighting selects this skin in ShopScreen, shows the
	 * frame and scales the card to 1.05; removing it undoes the frame and the scale.
	 */
	public void setHighlighted(boolean highlight) {
		if (highlight && !highlighted) {
			highlighted = true;
			ShopScreen.instance.selectSkin(this);
			if (frameImage != null) {
				frameImage.setVisible(true);
			}
			setScale(1.05f);
		}
		if (!highlight && highlighted) {
			highlighted = false;
			if (frameImage != null) {
				frameImage.setVisible(false);
			}
			setScale(1f);
		}
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	/**
	 * For unlockLevel 12 this gives the "CompleteLevel" text, then 12, then the "ToUnlock" text,
	 * separated by spaces.
	 */
	public String getUnlockText() {
		return Language.instance.GetLang("CompleteLevel") + " " + unlockLevel + " "
				+ Language.instance.GetLang("ToUnlock");
	}

	public boolean isBoss() {
		return boss;
	}

	public boolean isNotTaken() {
		return notTaken;
	}

	public boolean highlighted;

	public boolean isOwned() {
		return owned;
	}

	/**
	 * Saves the pending gift so that initLayout restores it on the next build, hides the video
	 * button and shows the normal background. It does nothing once the skin is unlocked.
	 */
	public void claimGift() {
		if (!unlocked) {
			notTaken = true;
			GDX.SetPrefInteger("NotTakeFG" + prefKey, 1);
			videoGroup.setVisible(false);
			background.remove();
			background = UI.NewImage(LoaderGDX.GetTexture("bg_skin_unlock_normal"), this);
			background.setZIndex(0);
		}
	}

	public boolean isNormal() {
		return !isBoss();
	}
}
