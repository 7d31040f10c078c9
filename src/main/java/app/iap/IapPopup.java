/*
 * Builds and runs a subscription offer popup. buildLayout puts a framed panel inside one scaled
 * group: a title banner, four benefit rows, a subtitle, two purchase buttons, two link labels and
 * a close button. setActions stores two SubscriptionCard objects and calls open. open reattaches
 * the popup, fills the labels from Language, shows it, and turns off the ads flag of the pause,
 * shop or daily gift screen showing beneath, or resets ads. The purchase and close buttons call
 * updateAudioState, which detaches and hides the popup and turns that flag back on; a purchase
 * button then runs its card.
 */
package app.iap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;
import com.badlogic.gdx.Gdx;
import app.screen.DailyGiftPopup;
import app.screen.PausePopup;
import app.screen.PopupBase;
import app.screen.ShopScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class IapPopup extends PopupBase
{
	/**
	 * Every constructor call sets this field, so it refers to the most recently built popup.
	 */
	public static IapPopup instance;
	public GGroup popupGroup, bannerGroup, primaryButton, secondaryButton, closeButton;
	public Label    titleLabel, subtitleLabel, primaryButtonLabel, secondaryButtonLabel, termsLabel, privacyLabel, removeAdsLabel, coinsLabel, unlockSkinLabel, lifeLabel;
	/**
	 * setActions binds these cards. A null card makes its button only hide the popup.
	 */
	public SubscriptionCard primaryAction, secondaryAction;

	public IapPopup(Stage context)
	{
		super(context);
		setBaseAlpha(.8f);
		instance = this;
	}

	@Override public void init(){
		addBackdrop();
		buildLayout();
	}

	@Override public void loadAssets(){
		// Loads the ui_subscript atlas through the same LoaderGDX that buildLayout later queries
		// for its regions by name.
		LoaderGDX.load(GNode.Kind.atlas, "ui_subscript");
	}

	/**
	 * Each container is sized to its background image, so later positions can be given as
	 * fractions of the container's width and height. Integer arguments to setPosition and
	 * setOrigin are libGDX Align bit masks: 1 center, 2 top, 8 left, 16 right. So 10 is top-left
	 * and 18 is top-right.
	 */
	public void buildLayout()
	{

		addActor(popupGroup = new GGroup());
		Actor popupImage = UI.NewImage(LoaderGDX.getRegion("iapsub_popup"), popupGroup);
		popupGroup.setSize(popupImage.getWidth(), popupImage.getHeight());
		popupImage.setPosition(0, 0);
		popupGroup.setOrigin(1);

		GGroup paperGroup = new GGroup();
		popupGroup.addActor(paperGroup);
		Actor paperImage = UI.NewImage(LoaderGDX.getRegion("iapsub_popup_paper"), paperGroup);
		paperGroup.setSize(paperImage.getWidth(), paperImage.getHeight());
		paperImage.setPosition(0, 0);

		Actor illu = UI.NewImage(LoaderGDX.getRegion("iapsub_banner_content"), paperGroup);
		// Align 16 anchors the illustration's right edge at 98% of the paper's width, which keeps
		// it against the right side while the benefit rows take the left half.
		illu.setPosition(paperGroup.getWidth() * .98f, paperGroup.getHeight() * .6f, 16);

		// The top-center anchor hangs the paper from 95% of the frame height, leaving the top
		// strip for the banner.
		paperGroup.setPosition(popupGroup.getWidth() / 2, popupGroup.getHeight() * .95f, 2);

		bannerGroup = new GGroup();
		popupGroup.addActor(bannerGroup);

		Actor bannerImage = UI.NewImage(LoaderGDX.getRegion("iapsub_banner"), bannerGroup);
		bannerImage.setSize(bannerImage.getWidth(), bannerImage.getHeight() * 1);
		bannerImage.setOrigin(1);
		bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
		// Centering the banner on the frame's top edge makes half of it stick out above the frame.
		bannerGroup.setPosition(popupGroup.getWidth() / 2, popupGroup.getHeight() * 1f, 1);
		bannerImage.setPosition(0, 0);
		final Color textColor = Color.WHITE;
		titleLabel = UI.NewLabel("", textColor, 1.2f, bannerGroup.getWidth() / 2, bannerGroup.getHeight() * .55f, 1, bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * .85f, bannerGroup);

		//Remove Ads

		GGroup noAdsGroup = new GGroup();
		paperGroup.addActor(noAdsGroup);
		noAdsGroup.setSize(paperGroup.getWidth() / 2, paperGroup.getHeight() / 3);
		// Each benefit row is a third of the paper's height and is anchored by its top-left
		// corner. This first row starts at the paper's top edge.
		noAdsGroup.setPosition(paperGroup.getWidth() * 0.01f, paperGroup.getHeight(), 10);

		UI.NewImage(LoaderGDX.getRegion("iapsub_icon_noads"), noAdsGroup.getWidth() * .05f, noAdsGroup.getHeight() / 2, 8, noAdsGroup);
		removeAdsLabel = UI.NewLabel("Remove Ads", textColor, 1.f, noAdsGroup.getWidth() * 1.3f, 0, 20, noAdsGroup.getWidth() * 1f, noAdsGroup.getHeight(), noAdsGroup);
		removeAdsLabel.setAlignment(8);
		noAdsGroup.setOrigin(10);
		// Scaling about the top-left origin shrinks the row toward its anchor, so its top-left
		// corner stays where setPosition put it.
		noAdsGroup.setScale(.8f);

		//Coins

		GGroup coinGroup = new GGroup();
		paperGroup.addActor(coinGroup);
		coinGroup.setSize(paperGroup.getWidth() / 2, paperGroup.getHeight() / 3);
		// getY is the previous row's bottom and ignores its 0.8 scale. Adding a quarter of the row
		// height puts the next top three quarters of a row lower. With a paper height of 300, the
		// row tops fall at 300, 225, 150 and 75, and the last row's unscaled box reaches 25 below
		// the paper.
		coinGroup.setPosition(paperGroup.getWidth() * 0.01f, noAdsGroup.getY() + noAdsGroup.getHeight() * .25f, 10);

		UI.NewImage(LoaderGDX.getRegion("iapsub_icon_coin"), coinGroup.getWidth() * .05f, coinGroup.getHeight() / 2, 8, coinGroup);
		coinsLabel = UI.NewLabel("+1500 Coins", textColor, 1.f, coinGroup.getWidth() * 1.3f, 0, 20, coinGroup.getWidth() * 1f, coinGroup.getHeight(), coinGroup);
		coinsLabel.setAlignment(8);
		coinGroup.setOrigin(10);
		coinGroup.setScale(.8f);

		//Skin

		GGroup skinGroup = new GGroup();
		paperGroup.addActor(skinGroup);
		skinGroup.setSize(paperGroup.getWidth() / 2, paperGroup.getHeight() / 3);
		skinGroup.setPosition(paperGroup.getWidth() * 0.01f, coinGroup.getY() + coinGroup.getHeight() * .25f, 10);


		UI.NewImage(LoaderGDX.getRegion("iapsub_icon_skin"), skinGroup.getWidth() * .05f, skinGroup.getHeight() / 2, 8, skinGroup);
		unlockSkinLabel = UI.NewLabel("Unlock All Skin", Color.YELLOW, 1.f, skinGroup.getWidth() * 1.3f, 0, 20, skinGroup.getWidth() * 1f, skinGroup.getHeight(), skinGroup);
		unlockSkinLabel.setAlignment(8);
		skinGroup.setOrigin(10);
		skinGroup.setScale(.8f);

		//Life

		GGroup lifeGroup = new GGroup();
		paperGroup.addActor(lifeGroup);
		lifeGroup.setSize(paperGroup.getWidth() / 2, paperGroup.getHeight() / 3);
		lifeGroup.setPosition(paperGroup.getWidth() * 0.01f, skinGroup.getY() + skinGroup.getHeight() * .25f, 10);


		UI.NewImage(LoaderGDX.getRegion("iap_heart"), lifeGroup.getWidth() * .05f, lifeGroup.getHeight() / 2, 8, lifeGroup);
		// open replaces this text with the localized lives text each time it runs.
		lifeLabel = UI.NewLabel("Unlock All Skin", Color.YELLOW, 1.f, lifeGroup.getWidth() * 1.3f, 0, 20, lifeGroup.getWidth() * 1f, lifeGroup.getHeight(), lifeGroup);
		lifeLabel.setAlignment(8);
		lifeGroup.setOrigin(10);
		lifeGroup.setScale(.8f);

		subtitleLabel = UI.NewLabel("Unlock All Skin", new Color(0.216f, 0.565f, 0.596f, 1), .6f, popupGroup.getWidth() / 2, paperGroup.getY(), 2, popupGroup.getWidth() * 0.95f, paperGroup.getHeight() * .5f, popupGroup);
		// The subtitle ignores touches, so its box cannot swallow presses meant for what lies
		// under it.
		subtitleLabel.setTouchable(Touchable.disabled);
		primaryButton = new GGroup();
		popupGroup.addActor(primaryButton);
		Actor greenImage = UI.NewImage(LoaderGDX.getRegion("iapsub_btn_green"), primaryButton);
		Actor primaryImage = greenImage;
		// The image is stretched 1.4 by 1.2 and the group is then sized to match, so the whole
		// enlarged image is the touch area.
		primaryImage.setSize(primaryImage.getWidth() * 1.4f, primaryImage.getHeight() * 1.2f);
		primaryButton.setSize(primaryImage.getWidth(), primaryImage.getHeight());
		primaryImage.setPosition(0, 0);
		primaryButtonLabel = UI.NewLabel("", textColor, .8f, primaryButton.getWidth() / 2, primaryButton.getHeight() / 2 + 5, 1, primaryButton.getWidth() * 0.99f, primaryButton.getHeight() * .95f, primaryButton);
		// Align 2 places the button's top center at 20% of the frame width and at the subtitle's
		// y.
		primaryButton.setPosition(popupGroup.getWidth() * .20f, subtitleLabel.getY(), 2);


		primaryButton.addListener(new ClickEvent()
		{
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GDX.ScaleSmooth(primaryButton, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// The popup is hidden and detached before the card runs, so the card acts with the
				// popup already closed and the underlying screen's flag already restored.
				updateAudioState();
				if (primaryAction != null) primaryAction.run();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		secondaryButton = new GGroup();
		popupGroup.addActor(secondaryButton);
		Actor blueImage       = UI.NewImage(LoaderGDX.getRegion("iapsub_btn_blue"), secondaryButton);
		Actor secondaryImage  = blueImage;
		secondaryImage.setSize(secondaryImage.getWidth() * 1.4f, secondaryImage.getHeight() * 1.2f);
		secondaryButton.setSize(secondaryImage.getWidth(), secondaryImage.getHeight());
		secondaryImage.setPosition(0, 0);
		secondaryButtonLabel = UI.NewLabel("", textColor, .8f, secondaryButton.getWidth() / 2, secondaryButton.getHeight() / 2 + 5, 1, secondaryButton.getWidth() * 0.99f, secondaryButton.getHeight() * .95f, secondaryButton);
		// This mirrors the primary button, at 80% of the frame width.
		secondaryButton.setPosition(popupGroup.getWidth() * .8f, subtitleLabel.getY(), 2);


		secondaryButton.addListener(new ClickEvent()
		{
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GDX.ScaleSmooth(secondaryButton, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// This follows the same hide-then-run order as the primary button.
				updateAudioState();
				if (secondaryAction != null) secondaryAction.run();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		GGroup termsGroup = new GGroup();
		popupGroup.addActor(termsGroup);
		final Color linkColor = Color.BLUE;
		termsLabel = UI.NewLabel("TERM OF USE", linkColor, .4f, 0, 0, 12, secondaryButton.getWidth(), secondaryButton.getHeight() * .5f, termsGroup);
		termsLabel.setAlignment(8);
		termsGroup.setSize(termsLabel.getWidth(), termsLabel.getHeight());
		termsLabel.setPosition(0, 0);

		// The primary button's getY is its bottom, so the link's top sits 5 units below that
		// button.
		termsGroup.setPosition(popupGroup.getWidth() * .23f, primaryButton.getY() - 5, 2);
		termsGroup.setOrigin(1);

		termsGroup.addListener(new ClickEvent()
		{
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GDX.ScaleSmooth(termsGroup, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				// Link clicks do not hide the popup. The page opens only when the ads controller
				// reports the device online; otherwise nothing happens.
				if (AdsController.iAds.isOnline()) Gdx.net.openURI("https://studio.example/terms-of-use.html");
			}
		});

		GGroup privacyGroup = new GGroup();
		popupGroup.addActor(privacyGroup);
		privacyLabel = UI.NewLabel("PRIVACY POLICY", linkColor, .4f, 0, 0, 12, secondaryButton.getWidth() * 1.3f, secondaryButton.getHeight() * .5f, privacyGroup);
		privacyLabel.setAlignment(8);
		privacyGroup.setSize(privacyLabel.getWidth(), privacyLabel.getHeight());
		privacyLabel.setPosition(0, 0);

		privacyGroup.setPosition(popupGroup.getWidth() * .86f, secondaryButton.getY() - 5, 2);
		privacyGroup.setOrigin(1);

		privacyGroup.addListener(new ClickEvent()
		{
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GDX.ScaleSmooth(privacyGroup, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				// This uses the same online check as the terms link, and the popup stays shown.
				if (AdsController.iAds.isOnline()) Gdx.net.openURI("https://studio.example/privacy.html");
			}
		});

		closeButton = new GGroup();
		popupGroup.addActor(closeButton);
		Actor quitImage        = UI.NewImage(LoaderGDX.getRegion("bt_quit_iap"), closeButton);
		Actor closeImage       = quitImage;
		closeButton.setSize(closeImage.getWidth(), closeImage.getHeight());
		closeImage.setPosition(0, 0);

		// The top-right anchor sits just past the frame's top-right corner, at 102% of its width
		// and 105% of its height.
		closeButton.setPosition(popupGroup.getWidth() * 1.02f, popupGroup.getHeight() * 1.05f, 18);
		closeButton.setOrigin(1);

		closeButton.addListener(new ClickEvent()
		{
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GDX.ScaleSmooth(closeButton, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Closing only hides the popup; neither card runs.
				updateAudioState();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		popupGroup.setOrigin(1);
		// The 1.2 scale is applied about the center origin set just above, so the frame grows
		// evenly around the point it is centered on.
		popupGroup.setScale(1.2f, 1.2f);
		// Align 1 centers the frame at half the popup's width and 48% of its height.
		popupGroup.setPosition(getWidth() * .5f, getHeight() * .48f, 1);

		// The layout ends hidden and detached, so the popup only appears through open. This call
		// also sets the shown screen's ads flag to true.
		updateAudioState();
	}

	@Override public void open()
	{
		// This pairs with the detach call in updateAudioState.
		reattach();

		titleLabel.setText("" + Language.instance.GetLang("lbSubs"));
		// Each label gets its localized text, then passes that text through UI.SetText with a
		// scale argument: 1 for the title and benefit rows, 0.4 for the links and 0.7 for the
		// buttons.
		UI.SetText(titleLabel, titleLabel.getText().toString(), 1f, true);

		removeAdsLabel.setText("" + Language.instance.GetLang("lbRemoveAds"));
		UI.SetText(removeAdsLabel, removeAdsLabel.getText().toString(), 1f, true);

		// The 1500 amount is fixed in code; only the word after it comes from Language.
		coinsLabel.setText("+1500 " + Language.instance.GetLang("lbCoins"));
		UI.SetText(coinsLabel, coinsLabel.getText().toString(), 1f, true);

		unlockSkinLabel.setText("" + Language.instance.GetLang("lbUnlockAllSkin"));
		UI.SetText(unlockSkinLabel, unlockSkinLabel.getText().toString(), 1f, true);

		lifeLabel.setText("" + Language.instance.GetLang("lbFourLives"));
		UI.SetText(lifeLabel, lifeLabel.getText().toString(), 1f, true);

		// This joins three localized phrases, the first pair with " ." and the second pair with "
		// . ".
		subtitleLabel.setText(Language.instance.GetLang("lbTitle_Sub1") + " ." + Language.instance.GetLang("lbTitle_Sub2") + " . " + Language.instance.GetLang("lbTitle_Sub3"));


		UI.SetText(subtitleLabel, subtitleLabel.getText().toString(), 1f, true);

		termsLabel.setText("" + Language.instance.GetLang("lbTermUse"));
		UI.SetText(termsLabel, termsLabel.getText().toString(), .4f, true);

		privacyLabel.setText("" + Language.instance.GetLang("lbPrivacyPolicy"));
		UI.SetText(privacyLabel, privacyLabel.getText().toString(), .4f, true);

		// Each button text is updated when its own action is set. Otherwise that button keeps
		// its previous text, empty on first open.
		if (primaryAction != null)
		{
			primaryButtonLabel.setText("" + primaryAction.getDisplayText());
			UI.SetText(primaryButtonLabel, primaryButtonLabel.getText().toString(), 0.7f, true);
		}
		if (secondaryAction != null)
		{
			secondaryButtonLabel.setText("" + secondaryAction.getDisplayText());
			UI.SetText(secondaryButtonLabel, secondaryButtonLabel.getText().toString(), 0.7f, true);
		}
		show();

		// The screens are checked in this order, and only the first shown screen has its flag
		// cleared. When none of them is shown, ads are reset instead. updateAudioState uses the
		// same order to set the flag back.
		if (PausePopup.instance != null && PausePopup.instance.isShown()) AdsController.instance.setSeasonFlag("Pause", false);
		else if (ShopScreen.instance != null && ShopScreen.instance.isShown()) AdsController.instance.setSeasonFlag("Shopping", false);
		else if (DailyGiftPopup.instance != null && DailyGiftPopup.instance.isShown()) AdsController.instance.setSeasonFlag("DailyGift", false);
		else AdsController.instance.resetAds();
	}

	// Hides the popup and re-enables the flag of the screen that is still shown underneath.
	public void updateAudioState()
	{
		detach();

		hide();

		if (PausePopup.instance != null && PausePopup.instance.isShown()) AdsController.instance.setSeasonFlag("Pause", true);
		else if (ShopScreen.instance != null && ShopScreen.instance.isShown()) AdsController.instance.setSeasonFlag("Shopping", true);
		else if (DailyGiftPopup.instance != null && DailyGiftPopup.instance.isShown()) AdsController.instance.setSeasonFlag("DailyGift", true);
	}

	/**
	 * Binds both cards and opens the popup right away, so the button labels show the new cards'
	 * display texts. Passing null for a card leaves its button hiding the popup only.
	 */
	public void setActions(SubscriptionCard primary, SubscriptionCard secondary)
	{
		primaryAction = primary;
		secondaryAction = secondary;
		open();
	}
}
