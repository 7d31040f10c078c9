/*
 * Shows the level map as a popup. init builds one LevelPager with one page per level pack, fills
 * each page with LEVELS_PER_WORLD buttons laid out five to a row, and then builds the HUD with
 * home, shop, score and arrow controls. The arrows, the home button and the shop button all act
 * through currentLevel, which buildLevels sets to that single pager; home and shop respond only
 * while it reports canAdvance. show reattaches the popup, clears the stop flag so act scrolls the
 * current pager, refreshes the score and runs any queued pendingAction. close and hide set the
 * stop flag, clear the Hud's awaiting state and stop every pager.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Loader;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import app.audio.AudioManager;
import app.level3.LevelButton;
import app.level3.LevelPager;
import app.level3.MapItem;
import game.GameManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import assets.LevelPacks;

public class LevelMapScreen extends PopupBase {

	/**
	 * Set by the constructor, so it holds the most recently created screen.
	 */
	public static LevelMapScreen instance;

	/**
	 * Created by initLevelGroup and filled by buildLevels with exactly one pager, so
	 * initLevelGroup must run first.
	 */
	public ArrayList<LevelPager> levels;
	public LevelPager currentLevel;

	public GGroup levelGroup;

	/**
	 * Stage width captured in the constructor and passed to the pager as its view width.
	 */
	public float viewWidth = 0;

	public boolean firstShown = false;
	/**
	 * Set true on the first call to show and never cleared in this class.
	 */
	public boolean entered = false;

//HUD	
	public GGroup leftArrowGroup, rightArrowGroup;
	public Image leftArrow, rightArrow;
	public Label scoreLabel;
	public Image starImage;
	public Image starLevelIcon;
	public Image shopBg;
	public Image homeBg;
	public Image homeIcon;
	public Image shopIcon;
	public GGroup shopGroup;

	/**
	 * Set by showHint; while it is true, a timer clears it and claimed after the delay.
	 */
	public boolean hintVisible = false;
	public boolean claimed = false;
	public boolean active = false;
	/**
	 * Queued action for the next show. When true, runPendingAction has the Hud show an exit
	 * confirm with pendingActionId, then resets the pair to false and -1.
	 */
	public boolean pendingAction = false;
	public int pendingActionId = 0;

	/**
	 * Starts stopped, so act does nothing until show clears the flag.
	 */
	public LevelMapScreen(Stage s, GGroup g) {
		super(s, g);
		viewWidth = s.getWidth();
		instance = this;

		setBaseAlpha(1f);
		setStop(true);
	}

	/**
	 * The download check runs first; GameManager is asked about the unlock only for a downloaded
	 * pack, using both the pack index and the sort index.
	 */
	public boolean canEnterLevel(LevelButton lvl) {
		if (!isLevelPackDownloaded(lvl.getLevelIndex()))
			return false;
		return GameManager.instance.isLevelUnlocked(lvl.getLevelIndex(), lvl.getSortIndex());
	}

	/**
	 * Reads only the first pager and builds "total score, a separator character, scroll range": 37
	 * and 90 give 37, the separator, then 90. UI.SetText then re-applies the text at 0.65 scale.
	 */
	public void refreshScoreLabel() {
		int w = levels.get(0).getScrollRange() + 0;
		int r = levels.get(0).calculateTotalScore() + 0;
		scoreLabel.setText(r + "\u1ef4" + w);
		UI.SetText(scoreLabel, scoreLabel.getText().toString(), 0.65f, true);
	}

	/**
	 * Looks the pack up by position in LevelPacks' list, so packId must be a valid index into it.
	 */
	public boolean isLevelPackDownloaded(int packId) {
		return LevelPacks.instance.getList().get(packId).isPackedDownloaded();
	}

	/**
	 * Runs on every show through show2; when no pager is current, it only updates the score.
	 */
	public void refresh() {
		refreshScoreLabel();
		if (currentLevel != null) {
			currentLevel.scrollToPrevious();
		}
	}

	/**
	 * Order matters: stop first so act no longer scrolls, then release the Hud's awaiting state,
	 * hide (which also stops every pager's pages) and finally detach.
	 */
	public void close() {
		setStop(true);
		Hud.instance.setAwaiting(false);
		hide();
		detach();
	}

	public void dismiss() {
		close();
	}

	/**
	 * Returns when a current pager cannot advance. When GameManager disallows play, it still
	 * continues if the Hud is awaiting or fading; otherwise it returns without closing.
	 */
	public void goToMenu() {
		if (getCurrentLevel() != null && !getCurrentLevel().canAdvance())
			return;

		if (!GameManager.instance.canPlay())
			if (!Hud.instance.isAwaiting() && !Hud.instance.isFading())
				return;

		close();

		GameManager.instance.loadScreen(true, "menu");
	}

	/**
	 * Always clears the queue, even when nothing was pending, so a queued action runs at most
	 * once.
	 */
	public void runPendingAction() {
		if (pendingAction) {
			Hud.instance.showExitConfirm(pendingActionId);
		}
		setPendingAction(false, -1);
	}

	/**
	 * Marks the Hud as awaiting; close and hide undo this.
	 */
	public void show2() {
		Hud.instance.setAwaiting(true);
		refresh();
	}

	/**
	 * Forwards to onLevelChanged with the current pager; in this class that method does nothing.
	 */
	public void notifyLevelChanged(int index) {
		onLevelChanged(index, currentLevel);
	}

	public void onLevelChanged(int index, LevelPager level) {
	}

	/**
	 * Places the arrows at 5% and 95% of the width, vertically centred and anchored by their left
	 * and right edges (Align 8 and 16), at 1.25 scale. A press scales the group smoothly and a
	 * release steps the current pager by -1 or +1 page.
	 */
	public void createArrows() {
		leftArrowGroup = (GGroup) GActor.gImage("icon_arrow_left").parent(this).scl(1.25f).origin(1)
				.pos(getWidth() * 0.05f, getHeight() / 2, 8).get();
		leftArrow = GDX.getIm(leftArrowGroup);
		leftArrowGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(leftArrowGroup, 1.25f, 1.25f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				stepLevel(LevelMapScreen.this, -1);
			}
		});

		rightArrowGroup = (GGroup) GActor.gImage("icon_arrow_right").parent(this).scl(1.25f).origin(1)
				.pos(getWidth() * 0.95f, getHeight() / 2, 16).get();
		rightArrow = GDX.getIm(rightArrowGroup);
		rightArrowGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(rightArrowGroup, 1.25f, 1.25f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				stepLevel(LevelMapScreen.this, 1);
			}
		});

	}

	/**
	 * sort keeps counting across pages, so the first button of the second pack gets sort
	 * LEVELS_PER_WORLD + 1. Every tenth button on a page is a boss.
	 */
	public void buildLevels() {
		LevelPager level;
		MapItem lastPageItem;

		int sort = 1;
		int countPage = LevelPacks.instance.getList().size();
		level = new LevelPager(levelGroup, countPage, viewWidth, getWidth(), getHeight());
		levels.add(level);
		for (int i = 0; i < countPage; i++) {
			lastPageItem = level.addPage(LevelPacks.instance.getList().get(i), i, getWidth(),
					getHeight());
			int col = 0;
			int row = 0;

			for (int j = 0; j < LevelPacks.LEVELS_PER_WORLD; j++) {

				String name = "Map_" + (j + 1);
				boolean isBoss = (j + 1) % 10 == 0;

				// The button is created before it is placed because the layout needs its own width
				// and height.
				LevelButton combo = level.createLevel(name, lastPageItem, lastPageItem.getLeftGroup(), i, j,
						getWidth(), sort, isBoss);

				// The grid starts at 18% of the width and 77.5% of the height. Columns are spaced
				// by button width plus 5% of the width, and each row drops 1.5 button heights.
				// Example: j = 7 gives col 2, row 1, so x = 0.18W + 2(bw + 0.05W) and y = 0.775H -
				// 1.5bh.
				Vector2 startPos = new Vector2(getWidth() * 0.18f, getHeight() * (0.775f));
				float dx = getWidth() * 0.05f;
				float bw = combo.getWidth();
				float bh = combo.getHeight();

				Vector2 pos = new Vector2(startPos.x + col * (bw + dx), startPos.y - (row * bh * 1.5f));
				combo.playEnterAnimation(pos, lastPageItem.getRightGroup());

				col++;

				// five levels per row
				if (col >= 5) {
					col = 0;
					row++;
				}

				sort++;

				{
					lastPageItem.addLevel(combo);
				}
			}
			lastPageItem.createParticle(getWidth(), getHeight());
		}
		// clampIndex runs only after every page exists. The first pager then becomes current and
		// is the only one shown.
		for (int i = 0; i < levels.size(); i++) {
			levels.get(i).clampIndex();
		}
		setCurrentLevel(levels.get(0));
		setPagesActive(0, true);
	}

	public void initLevelGroup() {
		levels = new ArrayList<LevelPager>();
		levelGroup = new GGroup();
		addActor(levelGroup);
	}

	/**
	 * The home group sits at an x equal to its own width, 15 below the top. The shop group shares
	 * its x at a y of 70.
	 */
	public void buildHud() {
		GGroup g;
		g = new GGroup();
		addActor(g);
		homeBg = UI.NewImage(LoaderGDX.GetTexture("bt_blue_map"), 0, 0, Align.bottom, g);
		g.setSize(homeBg.getWidth(), homeBg.getHeight());
		g.setPosition(homeBg.getWidth(), getHeight() - 15, Align.top);
		homeBg.setPosition(0, 0);

		homeIcon = UI.NewImage(LoaderGDX.GetTexture("icon_home"), g.getWidth() / 2, g.getHeight() / 2, Align.center, g);

		g.setOrigin(Align.center);

		g.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// touchDown always defers to ClickEvent; only the scale feedback depends on
				// canAdvance.
				if (getSelectedLevel(LevelMapScreen.this) != null && getSelectedLevel(LevelMapScreen.this).canAdvance())
					GDX.ScaleSmooth(g, 1f, 1f, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// Goes to the menu only when the current pager can advance and no FreeGiftPopup
				// exists or the existing one is not busy.
				if (getSelectedLevel(LevelMapScreen.this) != null && getSelectedLevel(LevelMapScreen.this).canAdvance()) {

					if (FreeGiftPopup.instance == null
							|| (FreeGiftPopup.instance != null && !FreeGiftPopup.instance.isBusy())) {
						goToMenu();
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// The score label spans the left 70% of the star group, and the star-level icon is pinned
		// to its right edge at 1.2 scale.
		GGroup starGroup = new GGroup();
		addActor(starGroup);
		starImage = UI.NewImage(LoaderGDX.GetTexture("popup_star"), starGroup);
		starGroup.setSize(starImage.getWidth(), starImage.getHeight());
		starGroup.setPosition(getWidth() * 0.9f, getHeight() * 0.95f, Align.center);
		starImage.setPosition(0, 0);
		scoreLabel = UI.NewLabel("0", Color.YELLOW, 0.65f, 10, starGroup.getHeight() / 2, Align.left,
				starGroup.getWidth() * 0.7f, starGroup.getHeight(), starGroup);
		scoreLabel.setAlignment(Align.center);
		starLevelIcon = UI.NewImage(LoaderGDX.GetTexture("icon_star_lv"), starGroup);
		starLevelIcon.setPosition(starGroup.getWidth(), starGroup.getHeight() / 2, Align.right);
		starLevelIcon.setOrigin(Align.center);
		starLevelIcon.setScale(1.2f);

		shopGroup = new GGroup();
		addActor(shopGroup);

		shopBg = UI.NewImage(LoaderGDX.GetTexture("bt_yellow_map"), shopGroup);
		shopGroup.setSize(shopBg.getWidth(), shopBg.getHeight());
		shopGroup.setPosition(g.getX(), 70, Align.left);
		shopGroup.setOrigin(Align.center);
		shopBg.setPosition(0, 0);

		shopIcon = UI.NewImage(LoaderGDX.GetTexture("icon_level_shop"), shopGroup.getWidth() / 2,
				shopGroup.getHeight() / 2, Align.center, shopGroup);

		shopGroup.addListener(new ClickEvent() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (getSelectedLevel(LevelMapScreen.this) != null && getSelectedLevel(LevelMapScreen.this).canAdvance()) {
					GDX.ScaleSmooth(shopGroup, 1f, 1f, 0.05f);
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Opens the shop with this map as caller, but only while the current pager can
				// advance.
				if (getSelectedLevel(LevelMapScreen.this) != null && getSelectedLevel(LevelMapScreen.this).canAdvance()) {
					ShopScreen.instance.open(LevelMapScreen.this, false, false, 1);
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Built after the level group, so the arrows are added above it.
		createArrows();
	}

	/**
	 * Plays a random Star_ sound, then starts a star particle at pos inside g.
	 */
	public void spawnStarParticle(Vector2 pos, GGroup g) {
		AudioManager.instance.playRandom(1, 3, "Star_");
		new Particle("StarPoin").parent(g).pos(pos.x, pos.y).start();
	}

	/**
	 * The unlock effect plays once, without looping, at 0.35 UI scale.
	 */
	public void spawnUnlockParticle(Vector2 pos, GGroup g) {
		Particle p = new Particle("ef_unlock_level").parent(g).pos(pos.x, pos.y);
		p.setScaleUI(0.35f);
		p.loop(false);
		p.start();
	}

	/**
	 * With active true, only the pager at exceptIndex is shown and the rest are hidden. With
	 * active false, every pager is hidden and exceptIndex has no effect.
	 */
	public void setPagesActive(int exceptIndex, boolean active) {
		for (int i = 0; i < levels.size(); i++) {
			if (active && i == exceptIndex)
				levels.get(i).setShown(active);
			else if (active && i != exceptIndex)
				levels.get(i).setShown(!active);
			else
				levels.get(i).setShown(active);
		}
	}

	public LevelPager getCurrentLevel() {
		return currentLevel;
	}

	public boolean isHintVisible() {
		return hintVisible;
	}

	public boolean isClaimed() {
		return claimed;
	}

	/**
	 * Called from act each frame while the screen is not stopped.
	 */
	public void updateLevel(float delta) {
		if (currentLevel != null) {
			currentLevel.updateScroll(delta);
		}
	}

	public final void scrollLevels(int dir) {
		if (getCurrentLevel() != null) {
			getCurrentLevel().scrollByPages(dir);
		}
	}

	public void setCurrentLevel(LevelPager page) {
		currentLevel = page;
	}

	/**
	 * Needs a current pager, which buildLevels sets.
	 */
	public void applyStars(int stars) {
		currentLevel.onLevelComplete(stars);
	}

	public void setPendingAction(boolean b, int action) {
		pendingAction = b;
		pendingActionId = action;
	}

	public void setActive(boolean b) {
		active = b;
	}

	/**
	 * One page hides both arrows; the first of several shows only the right arrow; the last shows
	 * only the left; any other page shows both. Zero-based example with 5 pages: index 2 shows
	 * both, index 4 shows only left.
	 */
	public void updateArrowVisibility(int currentPage, int totalPages) {
		boolean showLeft = true;
		boolean showRight = true;

		if (currentPage == 0 && totalPages == 1) {
			showLeft = false;
			showRight = false;
		} else if (currentPage == 0 && totalPages > 1) {
			showLeft = false;
			showRight = true;
		} else if (currentPage == totalPages - 1) {
			showRight = false;
			showLeft = true;
		} else {
			showLeft = true;
			showRight = currentPage < totalPages - 1;
		}
		leftArrowGroup.setVisible(showLeft);
		rightArrowGroup.setVisible(showRight);
	}

	@Override
	public void act(float delta) {
		// Returns before super.act, so while stopped neither the pager nor any child action
		// advances.
		if (isStop()) {
			return;
		}
		updateLevel(delta);
		super.act(delta);
	}

	@Override
	public void hide() {
		super.hide();
		Hud.instance.setAwaiting(false);
		resetLevels(true);
	}

	/**
	 * true schedules a libGDX Timer task after 0.5 s plus sec seconds that clears claimed and
	 * calls showHint(false, 0), which schedules nothing; sec 2 gives 2.5 s. false only clears the
	 * flag.
	 */
	public void showHint(boolean b, int sec) {
		hintVisible = b;
		if (isHintVisible()) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					setClaimed(false);
					showHint(false, 0);
				}
			}, 0.5F + sec * 1f);
		}
	}

	/**
	 * Only a change from claimed to not claimed asks the Hud for exit confirm 3.
	 */
	public void setClaimed(boolean b) {
		if (isClaimed() && !b)
			Hud.instance.showExitConfirm(3);
		claimed = b;
	}

	@Override
	public void show() {
		reattach();
		setStop(false);
		show2();
		if (!entered) {
			entered = true;
		}

		super.show();
		runPendingAction();
	}

	/**
	 * Stops the pages of every pager; hide calls it with true.
	 */
	public final void resetLevels(boolean stopAnimate) {
		for (int i = 0; i < levels.size(); i++) {
			levels.get(i).setPagesStop(true);
		}
	}

	@Override
	public void open() {
		show();
	}

	@Override
	public void onMessage(String msg, int code) {
		super.onMessage(msg, code);

		if (msg == "FreeGift") {
			TutorialHand.instance.reset();
		}
	}

	/**
	 * Reassigns every HUD image's drawable by name and refreshes each pager. starLevelIcon ends on
	 * icon_star_lv, the texture buildHud gave it.
	 */
	@Override
	public void onBack() {
		Loader.setDrawableImage(homeBg, "bt_blue_map");
		Loader.setDrawableImage(homeIcon, "icon_home");
		Loader.setDrawableImage(starImage, "popup_star");
		Loader.setDrawableImage(starLevelIcon, "star_lv_mid");
		Loader.setDrawableImage(shopBg, "bt_yellow_map");
		Loader.setDrawableImage(shopIcon, "icon_level_shop");
		Loader.setDrawableImage(leftArrow, "icon_arrow_left");
		Loader.setDrawableImage(rightArrow, "icon_arrow_right");
		Loader.setDrawableImage(starLevelIcon, "icon_star_lv");
		for (int i = 0; i < levels.size(); i++)
			levels.get(i).refreshAll();
	}

	/**
	 * For FreeGift, starts the tutorial hand on the shop group, with its lower-left position used
	 * as both points.
	 */
	@Override
	public void onKey(String msg, int code) {
		super.onKey(msg, code);
		if (msg == "FreeGift") {
			Vector2 target = new Vector2(shopGroup.getX(), shopGroup.getY());
			TutorialHand.instance.start(shopGroup, target, target);
		}
	}

	/**
	 * Order is required: the backdrop first; initLevelGroup creates the list and group that
	 * buildLevels fills; buildHud comes last, since its listeners read the currentLevel set by
	 * buildLevels.
	 */
	@Override
	public void init() {
		setLocked(true);

		addBackdrop();
		initLevelGroup();
		buildLevels();
		buildHud();
	}

	/**
	 * Marks the screen inactive and unloads both level-map atlases through LoaderGDX.
	 */
	@Override
	public void loadAssets() {
		setActive(false);
		LoaderGDX.unLoad(GNode.Kind.atlas, "screen_levelmap");
		LoaderGDX.unLoad(GNode.Kind.atlas, "bg_levelmap");
	}

	/**
	 * Used by the HUD listeners; p must not be null.
	 */
	public static LevelPager getSelectedLevel(LevelMapScreen p) {
		return p.currentLevel;
	}

	public static void stepLevel(LevelMapScreen p, int dir) {
		p.scrollLevels(dir);
	}

}
