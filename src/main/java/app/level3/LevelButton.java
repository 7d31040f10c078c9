/*
 * A level-select map button that draws a background tile, an optional boss icon, a level-number
 * label and a row of three stars, and keeps them in step with the progress stored in its MapItem.
 * The constructor adds the button to its parent and reads the stored score and clear state, then
 * buildStars and buildLabel create the children. buildLabel also wires touch handling and hides
 * the button until cullByViewport shows it. unlock, markCleared and updateStars change the
 * background texture and star images, and reloadImages reapplies the textures named by
 * currentImage. A tap scales the button and calls pulse, which passes the button to
 * MapItem.unlockLevel; animating then blocks further taps until reloadImages clears it.
 */
package app.level3;

import palette.GameColor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;
import app.screen.GameHud;
import app.screen.Hud;
import app.screen.LevelMapScreen;
import app.screen.PopupBase;

import assets.LevelPacks;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LevelButton extends GGroup {

	public MapItem levelData;
	public String levelText;
	public String prefKey = "";
	public GGroup labelGroup;
	public float spacing = 0;

	public Label levelLabel;

	public boolean unlocked = false;
	public int levelIndex;

	public int index;
	public int starCount = 0;
	public boolean cleared = false;

	public Image filledStarLeft, emptyStarLeft, filledStarRight, emptyStarRight, filledStarMiddle, emptyStarMiddle;
	public Image background;
	public Image bossIcon;
	public int sortIndex = 0;
	public boolean pressed = false;

	/**
	 * Index 0, 1 and 2 of both arrays pair one filled star with the empty star it covers;
	 * updateStars and StarRevealAction reach stars only through these arrays.
	 */
	public Image[] filledStars = new Image[3], emptyStars = new Image[3];
	public boolean isBoss = false;
	/**
	 * Name of the texture last chosen for background; unlock and markCleared compare against it to
	 * skip redundant drawable swaps, and reloadImages reapplies it.
	 */
	public String currentImage = "";
	/**
	 * Set by refreshAvailable; while true, a tap neither animates nor calls pulse, until
	 * reloadImages resets it.
	 */
	public boolean animating = false;

	public LevelButton(String prefKey, MapItem levelData, GGroup parent, int levelGroup, int tier, float spacing,
			int tierOfNode, boolean boss) {
		parent.addActor(this);
		this.spacing = spacing;
		this.prefKey = prefKey;
		// The label number counts across worlds: levelGroup 2 and tier 4 give 2 * LEVELS_PER_WORLD
		// + 5.
		this.levelText = "" + (levelGroup * LevelPacks.LEVELS_PER_WORLD + (tier + 1));
		this.levelData = levelData;
		this.levelIndex = levelGroup;
		this.index = tierOfNode;
		this.starCount = levelData.getLevelScore(tierOfNode);
		this.cleared = this.levelData.isLevelUnlocked(this.index);
		this.sortIndex = tierOfNode;
		this.isBoss = boss;
		this.currentImage = "bottonlv_khongmau";
		background = UI.NewImage(LoaderGDX.GetTexture(currentImage), 0, 0, 12, this);
		// The button takes the size of its background texture, and the children below are laid out
		// against that size; origin alignment 1 (center) makes scaling grow from the middle.
		setSize(background.getWidth(), background.getHeight());
		setOrigin(1);
		background.setOrigin(1);
		background.setPosition(0, 0);

		if (isBoss) {
			bossIcon = UI.NewImage(LoaderGDX.GetTexture("icon_boss"), getWidth() / 2, getHeight() / 2, 1, this);
		}

		// buildLabel calls updateStars, which reads the star arrays, so buildStars must run first.
		buildStars();
		buildLabel();
	}

	public boolean refreshAvailable() {
		animating = levelData.unlockLevel(this);
		return animating;
	}

	/**
	 * A locked button, or a map that is still panning, leaves the HUD waiting with input enabled;
	 * otherwise the button eases back to full scale, and the HUD stops waiting and blocks input
	 * only when MapItem.unlockLevel accepts the button.
	 */
	public void pulse() {
		if (!unlocked || levelData.isPanning()) {
			Hud.instance.setAwaiting(true);
			Hud.instance.setInputBlocked(false);
		} else {
			GDX.ScaleSmooth(this, 1.0F, 1.0F, 0.05F);
			if (refreshAvailable()) {
				Hud.instance.setAwaiting(false);
				Hud.instance.setInputBlocked(true);
			}
		}
	}

	/**
	 * Acts only on a locked-to-unlocked change, so calling it again with true does nothing. A
	 * cleared level gets "bottonlv_vang", an uncleared one the boss or normal texture. While the
	 * button stays locked, the else branch restores the default texture if another one was set.
	 */
	public void unlock(boolean unlocked, boolean animate) {
		if (!this.unlocked && unlocked) {
			this.unlocked = unlocked;
			if (isBoss) bossIcon.setVisible(true);
			if (animate) {
				// The touch-up receives the button's center (alignment 1) in its parent's
				// coordinates.
				levelData.handleTouchUp(new Vector2(getX(1), getY(1)));
				AudioManager.instance.play("sf_unlock");
			}
			updateStars(starCount, false, false, true);
			String changeImage = (!cleared) ? (isBoss) ? "bottonlv_do" : "bottonlv_xanh" : "bottonlv_vang";
			if (cleared)
				changeImage = "bottonlv_vang";
			if (!currentImage.equals(changeImage)) {
				background.setDrawable(new TextureRegionDrawable(LoaderGDX.getRegion(changeImage)));
				currentImage = changeImage;
			}			
		}else if (!currentImage.equals("bottonlv_khongmau")&&!this.unlocked){
			background.setDrawable(new TextureRegionDrawable(LoaderGDX.getRegion("bottonlv_khongmau")));
			currentImage="bottonlv_khongmau";
		}
	}

	/**
	 * Shows the button only while some part of it overlaps 0..viewWidth after shifting by base
	 * minus the absolute scroll. Example: x 100, width 150, base 0 and scroll -300 give left -200
	 * and right edge -50, so it is hidden; scroll -50 gives left 50, so it is shown. Visibility is
	 * written only when it changes.
	 */
	public void cullByViewport(float scroll, float base, float viewWidth) {
		float shift = base - Math.abs(scroll);
		float left = getX() + shift;
		if (getWidth() + left >= 0 && left <= viewWidth) {
			if (!isVisible())
				setVisible(true);
		} else if (getWidth() + left < 0 || left > viewWidth) {
			if (isVisible())
				setVisible(false);
		}
	}


	public boolean isCleared() {
		return levelData.isLevelUnlocked(index);
	}

	public final void buildStars() {
		GGroup starContainer = new GGroup();
		addActor(starContainer);
		starContainer.setSize(getWidth(), getHeight() * 0.2f);
		// Alignment 4 puts the strip's bottom edge at 95% of the button height, centered
		// horizontally, so the stars run along the top of the tile.
		starContainer.setPosition(getWidth() / 2, getHeight() * 0.95f, 4);
		emptyStarLeft = UI.NewImage(LoaderGDX.GetTexture("icon_star_empty_lv"), starContainer);
		emptyStarLeft.setSize(emptyStarLeft.getWidth() * 1.2f, emptyStarLeft.getHeight() * 1.2f);

		// Whatever their names, emptyStarLeft sits at the strip's center, and emptyStarMiddle and
		// emptyStarRight sit at 10% and 90% of its width; each filled star takes the x of its
		// matching empty star.
		emptyStarLeft.setPosition(starContainer.getWidth() / 2, 10, 4);
		emptyStarMiddle = UI.NewImage(LoaderGDX.GetTexture("icon_star_empty_lv"), starContainer.getWidth() * 0.1f, -5,
				4, starContainer);
		emptyStarRight = UI.NewImage(LoaderGDX.GetTexture("icon_star_empty_lv"), starContainer.getWidth() * 0.9f, -5,
				4, starContainer);

		filledStarLeft = UI.NewImage(LoaderGDX.GetTexture("icon_star_lv"), this.emptyStarLeft.getX(), 0, 12,
				starContainer);
		filledStarLeft.setSize(filledStarLeft.getWidth() * 1.2f, filledStarLeft.getHeight() * 1.2f);

		filledStarLeft.setPosition(this.emptyStarLeft.getX(), 0, 12);
		// Center origins let the filled stars shrink from scale 5 to 1 around their middles when
		// they are revealed.
		filledStarLeft.setOrigin(1);
		filledStarMiddle = UI.NewImage(LoaderGDX.GetTexture("icon_star_lv"), emptyStarMiddle.getX(), 0, 12,
				starContainer);
		filledStarMiddle.setOrigin(1);
		filledStarRight = UI.NewImage(LoaderGDX.GetTexture("icon_star_lv"), emptyStarRight.getX(), 0, 12,
				starContainer);
		filledStarRight.setOrigin(1);
		// All six stars start hidden; updateStars and showStarImages decide which ones appear.
		filledStarLeft.setVisible(false);
		filledStarMiddle.setVisible(false);
		filledStarRight.setVisible(false);

		emptyStarLeft.setVisible(false);
		emptyStarMiddle.setVisible(false);
		emptyStarRight.setVisible(false);
		this.filledStars[0] = filledStarLeft;
		this.emptyStars[0] = emptyStarLeft;
		this.filledStars[1] = filledStarMiddle;
		this.emptyStars[1] = emptyStarMiddle;
		this.filledStars[2] = filledStarRight;
		this.emptyStars[2] = emptyStarRight;
	}

	public final void showStarImages() {
		emptyStarLeft.setVisible(true);
		emptyStarMiddle.setVisible(true);
		emptyStarRight.setVisible(true);
	}

	public final void buildLabel() {
		this.labelGroup = new GGroup();
		addActor(labelGroup);
		levelLabel = UI.NewLabel("" + this.levelText, GameColor.DEFAULT, 1.5f, 0, 0, 1, labelGroup);
		labelGroup.setPosition(getWidth() / 2, getHeight() * 0.5f, 1);
		if (isBoss) levelLabel.setVisible(false);
		updateStars(this.starCount, false, false, false);
		// pressed is set on touch-down and cleared on exit, so a touch-up counts only if the
		// pointer stayed on the button. The label and button then pop from 0.8 to full scale over
		// 0.1, and pulse runs when the button's scale finishes.
		addListener(new ClickEvent() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setPressed(LevelButton.this, true);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (LevelButton.isPressed(LevelButton.this)) {
					if (!LevelButton.this.animating) {
						GDX.ScaleSmooth(labelGroup, 0.8F, 1.0F, 0.1F, null);
						GDX.ScaleSmooth(LevelButton.this, 0.8F, 1.0F, 0.1F, new Runnable() {
							public void run() {
								pulse();
							}
						});
					}
				}
				setPressed(LevelButton.this, false);
			}

			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				setPressed(LevelButton.this, false);
			}
		});
		// Any node before MapItem's current level is treated as cleared on creation, and that flag
		// is written back to MapItem.
		if (!cleared) {
			if (index < levelData.getCurrentLevel() && !cleared) {
				cleared = true;
				levelData.setLevelFlag(index, true);
				showStarImages();

			}
		}
		// The button starts hidden; cullByViewport makes it visible once it overlaps the view.
		setVisible(false);
	}

	public int refreshStarCount() {
		starCount = levelData.getLevelScore(index);
		return starCount;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public Vector2 getCenter() {
		// Adds levelIndex * spacing to the button's horizontal center and uses 70% of its height
		// for y. Example: levelIndex 2, spacing 500, x 40 and width 100 give x 1090.
		return new Vector2(getLevelIndex() * spacing + (getX() + getWidth() / 2), getY() + getHeight() * 0.7f);
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void reloadImages() {
		// Background uses currentImage, so a texture recorded without swapping the drawable (see
		// markCleared) takes effect here; clearing animating lets taps work again.
		Loader.setDrawableImage(background, currentImage);
		Loader.setDrawableImage(emptyStarLeft, "icon_star_empty_lv");
		Loader.setDrawableImage(this.filledStarLeft, "icon_star_lv");
		Loader.setDrawableImage(emptyStarMiddle, "icon_star_empty_lv");
		Loader.setDrawableImage(this.filledStarMiddle, "icon_star_lv");
		Loader.setDrawableImage(emptyStarRight, "icon_star_empty_lv");
		Loader.setDrawableImage(this.filledStarRight, "icon_star_lv");
		if (isBoss)	Loader.setDrawableImage(bossIcon, "icon_boss");		
		this.animating = false;
	}

	/**
	 * i is a star score, and the stored score only ever rises. On the first clear currentImage is
	 * updated, but the drawable is swapped only when LevelMapScreen exists and GameHud is not
	 * shown; otherwise reloadImages applies it later.
	 */
	public void markCleared(int i) {
		if (levelData.getLevelScore(index) < i) {
			levelData.setLevelData(index, i);
		}
		if (!cleared) {
			cleared = true;
			levelData.setLevelFlag(index, true);			
			showStarImages();
			currentImage = "bottonlv_vang";
			if (LevelMapScreen.instance != null) {
				PopupBase hud = GameHud.instance;
				if (hud != null && !hud.isShown()) {
					background.setDrawable(new TextureRegionDrawable(LoaderGDX.getRegion(currentImage)));
				}
			}
		}
	}

	/**
	 * Places the button by its bottom-left corner (alignment 12) and detaches the label. After 0.1
	 * seconds the label is added to group at the button's center with touch disabled, so group
	 * draws it from then on.
	 */
	public void playEnterAnimation(Vector2 position, final GGroup group) {
		setPosition(position.x, position.y, 12);
		labelGroup.remove();
		com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
			@Override
			public void run() {
				group.addActor(labelGroup);
				labelGroup.setPosition(getX() + getWidth() / 2, getY() + getHeight() * 0.5f, 1);
				labelGroup.setTouchable(Touchable.disabled);
				labelGroup.setOrigin(1);
			}
		}, 0.1f);
	}

	public void markSeen() {
		GDX.SetPrefBoolean(prefKey, true);
	}

	/**
	 * highScore can only raise starCount, and updateBackground performs the first-clear switch
	 * once. Stars below starCount become filled: with appear, each hidden one gets a
	 * StarRevealTask after 0.7, 1.4 or 2.1 seconds for index 0, 1 or 2; without it, they swap at
	 * once.
	 */
	public void updateStars(int highScore, boolean appear, boolean updateBackground, boolean rebuild) {
		if (updateBackground && !cleared) {
			cleared = true;
			levelData.setLevelFlag(index, true);
			showStarImages();
			currentImage = "bottonlv_vang";
			background.setDrawable(new TextureRegionDrawable(LoaderGDX.getRegion(currentImage)));
		}
		if (highScore > this.starCount) {
			starCount = highScore;
		}
		// After the raise above, highScore never exceeds starCount, so refresh runs on every call.
		if (this.starCount <= 0 || highScore <= this.starCount) {
			levelData.refresh();
		}
		for (int starIndex = 0; starIndex < 3; ++starIndex) {
			if (starIndex < this.starCount) {
				if (appear) {
					if (!filledStars[starIndex].isVisible()) {
						com.badlogic.gdx.utils.Timer.schedule(new StarRevealTask(this, starIndex, starIndex),
								(starIndex + 1) * 0.7f);
					}
				} else {
					emptyStars[starIndex].setVisible(false);
					filledStars[starIndex].setVisible(true);
					filledStars[starIndex].setScale(1);
				}
			} else {
				// Scale 5 is the start size that StarRevealTask shrinks back to 1; the empty star
				// shows only once the level is cleared.
				filledStars[starIndex].setScale(5);
				filledStars[starIndex].setVisible(false);
				if (cleared) {
					emptyStars[starIndex].setVisible(true);
				}
			}
		}
	}
	
	/**
	 * pressed is a per-button flag read and written by the touch listener.
	 */
	public static boolean isPressed(LevelButton levelButton) {
		return levelButton.pressed;
	}

	public static boolean setPressed(LevelButton levelButton, boolean pressed) {
		return levelButton.pressed = pressed;
	}

	public static int getStarCount(LevelButton levelButton) {
		return levelButton.starCount;
	}

}
