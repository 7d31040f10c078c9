/*
 * Runs a popup where a highlight frame hops across a row of gift blocks and then offers the block
 * it stops on as a reward. init reads reward sets from a text file, builds one block per set and
 * then hides the popup. open shuffles a 15-step sequence of block indices and starts the
 * highlight; act schedules the next hop each time the highlight reaches its target. After the last
 * step the claim button appears and pulses, and claiming passes that block's rewards to the Hud
 * dialog. A countdown in remainingTime, lowered in act, drives menu badge 3 and, together with ad
 * readiness, decides whether a claim is possible.
 */
package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Time.DateGift;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;
import daily.reward.RewardItem;
import daily.reward.RewardSet;
import game.GameManager;
import settings.GameSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class VideoGiftPopup extends PopupBase {
	/**
	 * Set in the constructor, so it points to the most recently constructed popup.
	 */
	public static VideoGiftPopup instance;
    public GGroup popupGroup;
    public GGroup claimButton;
    public GGroup highlightGroup;
    public GGroup closeButton;
    // The pending close that onStart schedules; hide cancels it.
    public Timer.Task autoCloseTask;
	/**
	 * While true, act scales the claim button; claimShrinking and claimGrowing pick the direction,
	 * and act swaps them at 0.9 and 1.0.
	 */
	public boolean claimPulsing;
    public boolean claimShrinking;
    public boolean claimGrowing;
    /**
     * The block whose rewards claimCurrentGift last passed to the dialog.
     */
    public RewardItem currentBlock;
    /**
     * Position in giftOrder of the block the highlight is heading to; startHighlightCycle sets it
     * to 0 and moveToNextGift increments it.
     */
    public int giftIndex;
    public int unusedCountA = 0;
    public int unusedCountB = 0;

    /**
     * Gift timer record 3 from GameSettings; its spin time minus its elapsed seconds gives the
     * starting countdown.
     */
    public DateGift dateGift;

    public Label rewardLabel;

    /**
     * Center of the block the highlight is moving to; act compares the highlight's center x
     * against it to detect arrival.
     */
    public Vector2 focusPoint = new Vector2();

    /**
     * Set by the callback at the end of each move and cleared by act, which then schedules the
     * next move.
     */
    public boolean highlightReached;

    /**
     * Fifteen block indices filled by shuffleGifts, visited by the highlight in order.
     */
    public int[] giftOrder;

    /**
     * One RewardItem per entry of giftDataList in the same order, so index i in both lists refers
     * to the same gift.
     */
    public Array<RewardItem> giftBlocks;

    public ArrayList<RewardSet> giftDataList;

    /**
     * Seconds until the free gift; act counts it down and clamps it at 0, and resetTimer restarts
     * it at 1800.
     */
    public float remainingTime;

    public VideoGiftPopup(GGroup root, float alpha, float delay) {
        super(root, alpha, delay);
        this.highlightReached = false;
        this.giftIndex = 0;
        instance = this;
        setBaseAlpha(0.7f);
        dateGift = GameSettings.instance.getGift(3);
        this.giftBlocks = new Array<RewardItem>();
        this.giftDataList = new ArrayList<RewardSet>();
        // For example, a spin time of 1800 with 600 seconds elapsed leaves 1200; if more time has
        // elapsed, the value is zero or negative and the badge is shown at once.
        remainingTime = dateGift.get_TimeSpin() - dateGift.Calcula_Secons();
        if (remainingTime <= 0 && !MenuScreen.instance.isBadgeVisible(3)) {
            MenuScreen.instance.setBadgeVisible(true, 3);
        }
    }

    /**
     * Either an expired timer or a ready ad provider is enough to allow a claim.
     */
    public boolean canClaim() {
        return remainingTime <= 0 || AdsController.adProvider.isReady();
    }

    /**
     * Once giftIndex moves past the last of the 15 entries, the claim button is shown instead of
     * moving again. Otherwise the highlight is hidden and animated toward the next block's center,
     * and the trailing action sets highlightReached so act can trigger the following step.
     */
    public final void moveToNextGift() {
        this.highlightReached = false;
        if (++this.giftIndex >= this.giftOrder.length) {
            showClaimButton();
            return;
        }
        this.highlightGroup.setVisible(false);
        final RewardItem block = this.giftBlocks.get(this.giftOrder[this.giftIndex]);
        this.focusPoint = block.getCenterBody();
        GAction.MoveTo(this.highlightGroup, this.focusPoint.x, this.focusPoint.y, 1, 0.15f, Interpolation.smooth, new Action() {
            @Override
            public boolean act(float v) {
                // Clearing the actor's actions ends the move sequence; the callback only flags
                // arrival and leaves the rest to act.
                actor.clearActions();
                highlightReached = true;
                return false;
            }
        });
    }

    public final void claimCurrentGift() {
        // By the time the claim button shows, giftIndex equals giftOrder.length (15), so giftIndex
        // - 1 = 14 is the last visited entry, the same block showClaimButton marked as selected.
        this.currentBlock = this.giftBlocks.get(this.giftOrder[this.giftIndex - 1]);
        Hud.instance.showDialog(this.currentBlock.getRewards(), this, "lbbniconvideogift");
        setClaimButtonVisible(false);
    }

    /**
     * Blocks sit in a row at half the popup height, with x at 10% of the width plus 20% per index:
     * with width 500, block 0 is at 50 and block 2 at 250, so five blocks span 10% to 90%.
     */
    public final void createGiftBlocks() {
        for (int i = 0; i < giftDataList.size(); i++) {
            RewardSet data = giftDataList.get(i);
            Vector2 pos = new Vector2(popupGroup.getWidth() * 0.1f + i * (popupGroup.getWidth() * 0.2f), popupGroup.getHeight() / 2f);
            RewardItem block = new RewardItem("block_giftvideo", popupGroup, i, pos, 1, data).withLabels(Color.BLACK);
            giftBlocks.add(block);
        }
    }

    /**
     * The group takes the border image's size and a centered origin, so placing it by its center
     * lines it up with the block centers.
     */
    public final void createHighlight() {
        highlightGroup = new GGroup();
        popupGroup.addActor(highlightGroup);

        Actor border = UI.NewImage(LoaderGDX.getRegion("border_chose"), 0, 0, 12, highlightGroup);
        highlightGroup.setSize(border.getWidth(), border.getHeight());
        border.setPosition(0, 0);
        highlightGroup.setOrigin(1);
    }

    /**
     * Must run after loadGiftData, because createGiftBlocks reads giftDataList. The popup ends
     * scaled to 0 and hidden so show can grow it into view.
     */
    public void buildUi() {
        // popup group
        popupGroup = new GGroup();
        this.addActor(popupGroup);

        Actor bg = UI.NewImage(LoaderGDX.getRegion("popup_videogift"), 0, 0, 12, popupGroup);

        // The background is scaled before popupGroup takes its size, so every block and button
        // position below is computed from the enlarged 1.5x size.
        bg.setSize(bg.getWidth() * 1.5f, bg.getHeight() * 1.5f);

        popupGroup.setSize(bg.getWidth(), bg.getHeight());
        popupGroup.setPosition(this.getWidth() / 2f, this.getHeight() * 0.55f, 1);
        createGiftBlocks();

        closeButton = new GGroup();
        popupGroup.addActor(closeButton);
        Actor closeIcon = UI.NewImage(LoaderGDX.getRegion("bt_quit_videogift"), closeButton);
        closeButton.setSize(closeIcon.getWidth(), closeIcon.getHeight());
        closeIcon.setPosition(0, 0);
        // Placed by its center at the top-right corner, inset by only 20% of its own size, so the
        // button overhangs the popup's edge.
        closeButton.setPosition(popupGroup.getWidth() - closeButton.getWidth() * 0.2f, popupGroup.getHeight() - closeButton.getHeight() * 0.2f, 1);
        closeButton.setOrigin(1);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(closeButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing the button closes the popup through dismiss, which calls hide.
                VideoGiftPopup.this.dismiss();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        GGroup rewardGroup = new GGroup();
        popupGroup.addActor(rewardGroup);

        Actor rewardBg = UI.NewImage(LoaderGDX.getRegion("banner_videogift"), rewardGroup);
        rewardBg.setOrigin(Align.center);
        rewardGroup.setSize(rewardBg.getWidth(), rewardBg.getHeight());
        rewardBg.setPosition(0, 0);

        Label rewardText = UI.NewLabel("lbbniconvideogift",true,
                Color.WHITE,
                1,
                rewardGroup.getWidth()/2f,
                rewardGroup.getHeight() * 0.6f,
                Align.center,
                rewardGroup.getWidth() * 1,
                rewardBg.getHeight(),
                rewardGroup);
        rewardLabel = rewardText;
		// Re-applies the label's own text at scale 1.5.
		UI.SetText(rewardText, rewardLabel.getText().toString(),1.5f,true);

        rewardGroup.setPosition(popupGroup.getWidth() / 2f, popupGroup.getHeight() * 0.97f, Align.center);
        // claim button
        claimButton = (GGroup) GActor.textBt("bt_blue_videogift", "Claim", true).parent(popupGroup).pos(popupGroup.getWidth() / 2f, popupGroup.getHeight() * 0.05f, 4).get();
        claimButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(claimButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                claimGiftStatic(VideoGiftPopup.this);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        popupGroup.setOrigin(1);
        popupGroup.setScale(0f);
        popupGroup.setVisible(false);
    }

    public static void claimGiftStatic(final VideoGiftPopup popup) {
        popup.claimCurrentGift();
    }

    /**
     * The pulse starts by shrinking. After 0.25 s the last visited block is marked selected, every
     * other block unselected, and the highlight's actions are cleared.
     */
    public final void showClaimButton() {
        this.claimButton.setVisible(true);
        this.claimPulsing = true;
        this.claimShrinking = true;
        this.claimGrowing = false;

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				setBlockSelectionStatic(VideoGiftPopup.this, VideoGiftPopup.this.giftOrder[VideoGiftPopup.this.giftIndex - 1], true, false);
				stopMovingStatic(VideoGiftPopup.this);
			}
		}, 0.25f);
    }

    // Picks a random index that differs from the one chosen just before it.
    public final int randomUniqueIndex(final int[] selectedIndices, final int current, final int maxIndex) {
        int value;
        int previous;
        // Only the entry just before the current one is compared, so a block never repeats on
        // consecutive steps but can come back later; on a clash the method recurses for a new
        // draw. For current 0, previous is -1, so the first draw is always accepted.
        for (value = GDX.RandomInt(0, maxIndex), previous = current - 1; previous >= 0 && previous <= selectedIndices.length - 1 && selectedIndices[previous] == value; value = this.randomUniqueIndex(selectedIndices, current, maxIndex), previous = current - 1) {
        }
        return value;
    }

    public String getRemainingTimeText() {
        return this.formatRemainingTime();
    }

    /**
     * Format: the first line is a count N, and up to N further header lines are read. Each
     * "-VideoGift" header is followed by lines parsed into one RewardSet (id = loop index), up to
     * ">", a blank line or end of file. Read errors are shown and logged, and giftDataList keeps
     * whatever was parsed before the failure.
     */
    public void loadGiftData() {
        final FileHandle data = Gdx.files.internal("data/VideoGift.txt");
        BufferedReader reader = null;
		try {
			reader = new BufferedReader(data.reader());
			final int total = Integer.parseInt(reader.readLine());
			for (int i = 0; i < total; ++i) {
				final String line = reader.readLine();
				if (line == null) {
					break;
				}
				if (line.equals("-VideoGift")) {
					String entry = reader.readLine();
					final RewardSet reward = new RewardSet(i);
					// This loop also consumes the terminator line, so the next outer read starts
					// at the following header.
					while (entry != null && !entry.equals(">") && !entry.equals("")) {
						reward.addParsed(entry);
						entry = reader.readLine();
					}
					this.giftDataList.add(reward);
				}
			}
		} catch (FileNotFoundException e) {
			GDX.Show("FILENot" + e);
			e.printStackTrace();
		} catch (IOException e) {
			GDX.Show("Not");
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
    }

    /**
     * Each step draws from 0 to giftBlocks.size - 1 through randomUniqueIndex, so consecutive
     * steps differ, e.g. 3,1,4,1,0 with five blocks. onDone runs synchronously before this
     * returns.
     */
    public final void shuffleGifts(final Runnable onDone) {
        this.giftOrder = new int[15];
        for (int i = 0; i < this.giftOrder.length; ++i) {
            final int chosen = this.randomUniqueIndex(this.giftOrder, i, this.giftBlocks.size - 1);
            this.giftOrder[i] = chosen;
        }
		if (onDone != null) {
			onDone.run();
		}
    }

    public static void startHighlightStatic(final VideoGiftPopup popup){
        popup.startHighlightCycle();
    }
    public static void moveNextStatic(final VideoGiftPopup popup){
        popup.moveToNextGift();
    }
    public static void stopMovingStatic(final VideoGiftPopup popup){
        popup.stopMoving();
    }

    /**
     * With all set, every block receives selected; otherwise selectedIndex receives selected and
     * every other block the opposite. open uses (0, true, true) to select all blocks, and
     * showClaimButton uses (index, true, false) to single out the winner.
     */
    public final void setBlockSelection(final int selectedIndex, final boolean selected, final boolean all) {
        for (int i = 0; i < this.giftBlocks.size; ++i) {
            if (all) {
                this.giftBlocks.get(i).setSelected(selected);
            } else if (i == selectedIndex) {
                this.giftBlocks.get(i).setSelected(selected);
            } else {
                this.giftBlocks.get(i).setSelected(!selected);
            }
        }
    }

    public static void setBlockSelectionStatic(final VideoGiftPopup popup, final int selectedIndex, final boolean selected, final boolean all){
		popup.setBlockSelection(selectedIndex, selected, all);
	}

    public void setClaimButtonVisible(boolean visible) {
        this.claimButton.setVisible(visible);
    }

    /**
     * When a claim is possible and the menu is shown, tells MenuScreen which of the two conditions
     * holds.
     */
    public void updateTimerState() {
        boolean adReady;
        boolean timerReady;
        timerReady = this.remainingTime <= 0.0f;
        adReady = AdsController.adProvider.isReady();
        if (canClaim()) {
            if (MenuScreen.instance != null && MenuScreen.instance.isShown() && (timerReady || adReady)) {
                MenuScreen.instance.onGiftStatusChanged(timerReady, adReady);
            }
        }
    }

    /**
     * The highlight starts on block 0 rather than on giftOrder[0]. Because moveToNextGift
     * increments before reading, the first move after 0.5 s goes to giftOrder[1].
     */
    public final void startHighlightCycle() {
        this.giftIndex = 0;
        final RewardItem first = this.giftBlocks.get(0);
        this.focusPoint = first.getCenterBody();
        this.highlightGroup.setPosition(this.focusPoint.x, this.focusPoint.y, Align.center);
        this.highlightGroup.setVisible(true);

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				moveNextStatic(VideoGiftPopup.this);
			}
		}, 0.5f);
    }

    public final void stopMoving() {
        this.highlightGroup.clearActions();
        this.highlightReached = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
		// Exact float comparison of the highlight's center x with focusPoint.x. Clearing the flag
		// first means only one next move is scheduled per arrival, 0.1 s later.
		if (this.highlightReached && this.highlightGroup.getCenterBody().x == this.focusPoint.x) {
			this.highlightGroup.setVisible(true);
			this.highlightReached = false;

			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					moveNextStatic(VideoGiftPopup.this);
				}
			}, 0.1f);
		}
		// pulse the claim button between 0.9 and 1.0 scale
		if (this.claimPulsing) {
			if (this.claimShrinking) {
				if (this.claimButton.getScaleX() > 0.9f) {
					// At 0.5 scale per second, shrinking from 1.0 to 0.9 takes about 0.2 s and
					// growing back the same, so one pulse lasts about 0.4 s; the else branches
					// clamp any overshoot.
					final float newScale = this.claimButton.getScaleX() - delta * 0.5f;
					this.claimButton.setScale(newScale);
				} else {
					this.claimShrinking = false;
					this.claimButton.setScale(0.9f);
					this.claimGrowing = true;
				}
			}
			if (this.claimGrowing) {
				if (this.claimButton.getScaleX() < 1.0f) {
					final float newScale = this.claimButton.getScaleX() + 0.5f * delta;
					this.claimButton.setScale(newScale);
				} else {
					this.claimGrowing = false;
					this.claimButton.setScale(1.0f);
					this.claimShrinking = true;
				}
			}
		}
		// While time remains, the badge is hidden and the frame time is subtracted. At zero or
		// below the badge is shown and the value is clamped to 0, so formatRemainingTime returns
		// "" and canClaim holds.
		if (this.remainingTime > 0.0f) {
			if (MenuScreen.instance.isBadgeVisible(3)) {
				MenuScreen.instance.setBadgeVisible(false, 3);
			}
			this.remainingTime -= delta;
		} else {
			if (!MenuScreen.instance.isBadgeVisible(3)) {
				MenuScreen.instance.setBadgeVisible(true, 3);
			}
			this.remainingTime=0;
		}
	}

    @Override
    public void hide() {
        // The hide event is recorded only when the popup was actually visible.
        if (isShown()) {
            GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
        }
        super.hide();
        // Cancels the 3-second auto-close, so an early close does not leave a pending dismiss
        // behind.
        if (autoCloseTask != null) autoCloseTask.cancel();
        this.claimPulsing = false;
        Hud.instance.removeScreenListener(this);
        setClaimButtonVisible(false);
        this.closeButton.setVisible(false);
        this.highlightGroup.setVisible(false);
        this.stopMoving();
        // Collapsing the scale to 0 lets the next show grow the popup in again.
        this.popupGroup.setScale(0.0f);
    }

    @Override
    public void show() {
        // The screen listener is registered before super.show, then the group is made visible and
        // pulsed in from scale 0.
        Hud.instance.addScreenListener(this);
        super.show();
        this.popupGroup.setVisible(true);
		Hud.pulseActor(this.popupGroup);
        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
    }

    @Override
    public void draw(final Batch batch, final float alpha) {
		super.draw(batch, alpha);
    }

    @Override
    public void open() {
        Hud.instance.addScreenListener(this);
        this.setClaimButtonVisible(false);
        this.setBlockSelection(0, true, true);
        this.closeButton.setVisible(false);
        this.highlightGroup.setVisible(false);
        this.show();

		final Runnable shuffleThenHighlight = new Runnable(){
            @Override public void run(){
                startHighlightStatic(VideoGiftPopup.this);
            }
        };
        this.shuffleGifts(shuffleThenHighlight);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The close button becomes visible only once the popup has started.
        this.closeButton.setVisible(true);
		// The popup closes itself 3 seconds after onStart, unless it is closed first (hide).
		autoCloseTask = Timer.schedule(new Timer.Task() {
	                @Override
	                public void run() {
	                	VideoGiftPopup.this.dismiss();
	                }
		}, 3);
    }

    @Override
    public void init() {
        super.addBackdrop();
        this.loadGiftData();
        this.buildUi();
		this.createHighlight();
		dismiss();
    }

    @Override
    public void loadAssets() {
        LoaderGDX.unLoad(GNode.Kind.atlas, "screen_videogift");
    }

    /**
     * Example: 3725.4 s gives seconds = 3725.4 % 60 → 5, minutes = 62.09 % 60 → 2, hours = 1.03 %
     * 24 → 1, so "01:02:05". Hours wrap at 24, and an empty string is returned once time is up.
     */
    public String formatRemainingTime() {
        final float t = this.remainingTime;
        Math.floor(t * 100.0f);
        int seconds = (int) (t % 60.0f);
        float tmp = t / 60.0f;
        int minutes = (int) (tmp % 60.0f);
        tmp /= 60.0f;
        int hours = (int) (tmp % 24.0f);
        if (this.remainingTime <= 0.0f) {
            minutes = (seconds = 0);
            hours = 0;
        }
        final String text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        if (this.remainingTime <= 0.0f) {
            return "";
        }
        return text;
    }

	public void dismiss() {
        hide();
    }

    /**
     * With resetTimer true, the countdown restarts at 1800 s (30 minutes) and dateGift saves the
     * current date time and the new spin time; the popup is then opened either way.
     */
    public void resetTimer(final boolean resetTimer, final boolean showAds) {
        if (resetTimer) {
            this.remainingTime = 1800.0f;
            dateGift.SaveDateTime();
            dateGift.set_TimeSpin(this.remainingTime);
        }
        this.open();
    }
}
