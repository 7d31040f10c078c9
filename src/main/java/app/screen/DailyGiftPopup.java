/*
 * Shows a popup of seven daily reward tiles read from a text file, counts down to the next
 * claimable gift and grants the chosen tile's rewards. The constructor reads the gifts, builds the
 * panel and tiles, and works out the remaining seconds from the stored DateGift. While a gift has
 * been opened and the popup is not paused, act runs updateTimer, which reopens the popup when the
 * countdown ends. A tile passed to setClaimTarget is what claim hands to grantReward, which shows
 * a dialog, saves the time to the next midnight and advances the day counter.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.Time.DateGift;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import daily.reward.DayTile;
import daily.reward.RewardSet;

import app.iap.IapPopup;

import app.ads2.AdsController;

import settings.GameSettings;

import game.GameManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class DailyGiftPopup extends PopupBase {
	/**
	 * Seconds until the next gift. Zero or less means a gift can be claimed.
	 */
	public float timeLeft = 0;

	/**
	 * The countdown in act only runs while this is true. grantReward sets it and onStart clears
	 * it.
	 */
	public boolean giftOpened = false;
	public Label titleLabel, timerLabel;
	public static DailyGiftPopup instance;
	public ArrayList<RewardSet> gifts;
	public DateGift dateGift;
	public GGroup panel, claimButton, slotGroup;
	public Array<DayTile> slots;
	public DayTile currentSlot;
	public Particle coinParticle;
	public GGroup particleGroup;

	/**
	 * Starts from Hud.paused. It is set true when the countdown ends, which stops further
	 * updateTimer calls until grantReward clears it.
	 */
	public boolean paused = false;
	public boolean rewardGiven = false;

	public DailyGiftPopup(Group parent, float width, float height) {
		super(parent, width, height);
		instance = this;
		setBaseAlpha(0.7f);
		dateGift = GameSettings.instance.getGift(2);
		slots = new Array<DayTile>();
		addActor(panel = new GGroup());
		timerLabel = UI.NewLabel("", Color.WHITE, 0.8f, getWidth() * 0.1f, getHeight() * 0.9f, Align.center, this);
		// Remaining time is the stored spin time minus Calcula_Secons. For example, 86400 and 3600
		// leave 82800.
		timeLeft = dateGift.get_TimeSpin() - dateGift.Calcula_Secons();
		if (timeLeft > 0)
			MenuScreen.instance.onFocusChanged(false);
		// loadGifts must run before buildUi, because createSlots reads gifts.get(0..6) and fails
		// if fewer than seven were read.
		loadGifts();
		buildUi();
		// A gift that is already due is clamped to zero, so formatTime shows an empty string.
		if (timeLeft <= 0) {
			updateSlots();
			MenuScreen.instance.onFocusChanged(true);
			timeLeft = 0;
		}
		timerLabel.setText(formatTime());
		particleGroup = new GGroup();
	    particleGroup.setTransform(true);
	    addActor(particleGroup);
	    coinParticle = new Particle("GiftCoin").parent(particleGroup);
		coinParticle.loop(true);
		coinParticle.setStopWhenComp(true);
		particleGroup.setPosition(getWidth()/2, getHeight()/2, Align.center);
		// hide stops coinParticle and every slot's effects, so it can only run after both exist.
		hide();
		paused = Hud.paused;
	}

	public void grantReward(RewardSet rewards) {
		// No reward is granted while the countdown is still running.
		if (timeLeft > 0) return;
		giftOpened = true;
		paused = false;
		GameManager.instance.setAchievementUnlocked(true, "sf_opengift_1");

		// This stores the non-positive timeLeft before it is replaced by the time to midnight.
		dateGift.set_TimeSpin(timeLeft);
		Hud.instance.showDialog(rewards, this, "lbbndaily");
		MenuScreen.instance.onFocusChanged(false);
		// Tính due time chỉ khi đã mở quà
		timeLeft = (((24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 60 - Calendar.getInstance().get(Calendar.MINUTE)) * 60);
		// At 18:30 the value above is ((24-18)*60-30)*60 = 19800 seconds. The save time and that
		// span are stored before the day counter moves on.
		dateGift.SaveDateTime();
		dateGift.set_TimeSpin(timeLeft);
		GameSettings.instance.nextDayGift();
		// This runs after nextDayGift so the newly due tile is the one unlocked.
		updateSlots();
	}

	public void updateSlots() {
		int xGift =  GameSettings.instance.getDayGift(); // the gift that needs to be claimed
		for (int i = 0; i < slots.size; i++) {
			// With xGift = 3, index 2 is unlocked, indices 0 and 1 show paper, and indices 3 to 6
			// hide it. With xGift = 1, only index 0 is unlocked.
			if (i+1 == xGift) {
				slots.get(i).setLocked(false);
			}
			else {
				if (xGift >= 2 && i <= xGift - 1 && i >= 0) {
					slots.get(i).setPaperVisible(true);
				}
				if (i + 1 > xGift) {
					slots.get(i).setPaperVisible(false);
				}
			}
		}
	}

	public void updateTimer(float delta) {
		if (timeLeft > 0) {
			if (MenuScreen.instance.isBadgeVisible(2))
				MenuScreen.instance.setBadgeVisible(false, 2);
			timeLeft -= delta;
		} else {
			if (!MenuScreen.instance.isBadgeVisible(2))
				MenuScreen.instance.setBadgeVisible(true, 2);
			updateSlots();

			MenuScreen.instance.onFocusChanged(true);
			timeLeft = 0;
			open();
			paused = true;
			Hud.paused = true;
		}
		timerLabel.setText(formatTime());
	}

	public final void claim() {
		// All three checks must pass. The claim target is still cleared and the button hidden even
		// when no reward is granted.
		if (getTimeLeft() <= 0 && currentSlot != null && claimButton.isVisible()) {
			grantReward(currentSlot.getRewards());
		}
		setClaimTarget(false, null);
	}

	public final void createSlots() {

		slotGroup = new GGroup();
		panel.addActor(slotGroup);
		slotGroup.setSize(panel.getWidth() * 0.95f, panel.getHeight() * 0.85f);
		slotGroup.setPosition(panel.getWidth() * 0.48f, panel.getHeight() * 0.48f, Align.center);


		// Tiles 0 to 2 form the top row at 58% height, and XCount resets after the third. Tiles 3
		// to 6 form the bottom row at 18%. The x position is 2.5% plus XCount times 22% of the
		// width, so tile 6 sits at 0.025 + 3 * 0.22 = 68.5%.
		int val = 0;
		float XCount = 0.0f;
		float YCount = 0.58f;

		for (int i = 0; i < 7; i++) {
			if (i >= 3)
				YCount = 0.18f;
			Vector2 vector2 = new Vector2(slotGroup.getWidth() * 0.025f + XCount * (slotGroup.getWidth() * 0.22f), slotGroup.getHeight() * YCount);
			val += 1;
			XCount++;
			if (val % 3 == 0 && i < 3) {
				XCount = 0;
			}
			DayTile slot = new DayTile(slotGroup, i, (i * 50), vector2, Align.bottomLeft, gifts.get(i));
			slots.add(slot);
		}

	}

	public void buildUi() {
		Actor bg = UI.NewImage(LoaderGDX.getRegion("popup_daily"), 0, 0, Align.bottomLeft, panel);
		bg.setSize(bg.getWidth() * 0.95f, bg.getHeight() * 0.95f);
		// The panel takes the background's size at 95%, and createSlots sizes slotGroup from the
		// panel, so this must come first.
		panel.setSize(bg.getWidth(), bg.getHeight());
		panel.setPosition(getWidth() / 2.0f, getHeight() * 0.55f, Align.center);
		createSlots();
		GGroup closeBt = new GGroup();
		panel.addActor(closeBt);
		Actor icon = UI.NewImage(LoaderGDX.getRegion("bt_quit_daily"), closeBt);
		closeBt.setSize(icon.getWidth(), icon.getHeight());
		icon.setPosition(0, 0);
		// With centre alignment, the close button's centre sits 20% of its own size inside the
		// panel's top-right corner.
		closeBt.setPosition(panel.getWidth() - closeBt.getWidth() * 0.2f, panel.getHeight() - closeBt.getHeight() * 0.2f, Align.center);
		closeBt.setOrigin(Align.center);
		closeBt.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(closeBt, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		GGroup banner = new GGroup();
		panel.addActor(banner);
		Actor bgBanner = UI.NewImage(LoaderGDX.getRegion("banner_daily"), banner);
		bgBanner.setOrigin(Align.center);
		banner.setSize(bgBanner.getWidth(), bgBanner.getHeight());
		bgBanner.setPosition(0, 0);
		titleLabel = UI.NewLabel("bnDailyGift", true, Color.WHITE, 1.0f, banner.getWidth() / 2.0f, banner.getHeight() * 0.60f, Align.center, banner.getWidth() * (1.0f), bgBanner.getHeight(), banner);
		UI.SetText(titleLabel, titleLabel.getText().toString(), 1.0f, true);
		banner.setPosition(panel.getWidth() / 2.0f, panel.getHeight() * 0.97f, Align.center);

		claimButton = (GGroup) GActor.textBt("bt_blue_daily", "Claim", true).parent(panel).pos(panel.getWidth() / 2.0f, panel.getHeight() * 0.05f, Align.bottom).get();
		claimButton.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(claimButton, 1, 1, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				claim();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		panel.setOrigin(Align.center);
		// The panel stays at scale 0 until show calls Hud.pulseActor. hide sets it back to 0.
		panel.setScale(0);
	}

	public float getTimeLeft() {
		return timeLeft;
	}

	public boolean isGiftOpened() {
		return giftOpened;
	}

	@SuppressWarnings("resource")
	public void loadGifts() {
		gifts = new ArrayList<RewardSet>();
		FileHandle level = Gdx.files.internal("data/DailyGift.txt");
		BufferedReader br = null;
		try {
			br = new BufferedReader(level.reader());
			String strLine = "";
			int val = Integer.parseInt(br.readLine());
			for (int i = 0; i < val; i++) {
				strLine = br.readLine();
				if (strLine == null)
					break;
				if (strLine.equals("-DailyGift")) {
					strLine = br.readLine();
					RewardSet rw = new RewardSet(i);
					while (strLine != null) {
						if (strLine.equals(">") || strLine.equals(""))
							break;
						rw.addParsed(strLine);
						strLine = br.readLine();
					}
					gifts.add(rw);
				}
			}
		} catch (FileNotFoundException e) {
			GDX.Show("FILENot" + e);
			e.printStackTrace();
		} catch (IOException e) {
			GDX.Show("Not");
			e.printStackTrace();
		} finally {
			try {
				// If the reader was never opened, br is null here, and the resulting exception is
				// swallowed by the catch.
				br.close();
			} catch (Throwable e) {
			}
		}
	}

	public void setGiftOpened(boolean giftOpened) {
		this.giftOpened = giftOpened;
	}

	public void setClaimTarget(boolean visible, DayTile slot) {
		currentSlot = slot;
		claimButton.setVisible(visible);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The countdown only advances after a gift has been opened and while the popup is not
		// paused.
		if (!paused && isGiftOpened())
			updateTimer(delta);
	}

	@Override
	public void hide() {
		super.hide();
		coinParticle.stop();
		Hud.instance.removeScreenListener(this);
		for(int i=0;i<slots.size;i++){
			slots.get(i).stopEffects();
		}
		panel.setScale(0);
		AdsController.instance.setSeasonFlag("DailyGift", false);
	}

	@Override
	public void show() {
		Hud.instance.addScreenListener(this);
		updateSlots();
		super.show();
		Hud.pulseActor(panel);
		PopupBase iap = IapPopup.instance;
		// The DailyGift ad flag is only set when there is no IapPopup or it is not showing.
		if (iap == null || iap != null && !iap.isShown())
			AdsController.instance.setSeasonFlag("DailyGift", true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void open() {
		Hud.instance.addScreenListener(this);
		setClaimTarget(false, null);
		
		show();
		GameManager.instance.setAchievementUnlocked(true, "sf_" + "popup_open");

	}

	@Override
	public void onStart() {
		super.onStart();
		coinParticle.stop();
		coinParticle.reset();
		coinParticle.start();
		// Clearing giftOpened stops the countdown in act. The popup then closes itself after a
		// 2-second delay.
		giftOpened = false;
		addAction(Actions.sequence(Actions.delay(2.0f), new Action() {
			@Override
			public boolean act(float delta) {
				close();
				return true;
			}

		}));
	}

	@Override
	public void init() {
		initLayout();
	}

	public String formatTime() {
		// For 19800.5 seconds this gives 19800.5 % 60 = 0 seconds, 330 % 60 = 30 minutes and 5
		// hours, which formats as "05:30:00". Hours wrap at 24.
		float rounded = timeLeft;
		Math.floor(rounded * 100);
		int seconds = (int) (rounded % 60);
		rounded /= 60;
		int minutes = (int) (rounded % 60);
		rounded /= 60;
		int hours = (int) (rounded % 24);
		if (timeLeft <= 0) {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		String timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		if (this.timeLeft <= 0)
			timeStr = "";
		return timeStr;
	}

	@Override
	public void loadAssets() {

	}

	public void close() {
		// The achievement only fires if the popup was showing. clearActions also cancels the
		// delayed close queued by onStart.
		if (isShown()) {
			GameManager.instance.setAchievementUnlocked(true, "sf_" + "popup_hide");
		}
		hide();
		clearActions();
	}

	public void initLayout() {
		initLayout(getWidth(), getHeight());
	}
}
