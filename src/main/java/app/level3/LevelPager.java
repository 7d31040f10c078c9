/*
 * Drives the horizontally scrolling level map: a ScrollPane holds one MapItem page per pack (page
 * i at i × pageWidth), and a list holds the LevelButton actors, with progress read from and
 * written to GameSettings. currentIndex is the highest unlocked level and targetLevel the level
 * last entered, both 1-based, so levels.get(currentIndex) is the button after the highest unlocked
 * one. After a win, onLevelComplete sets advancing or scrollNext/showResult. onScrollFinish
 * consumes those flags, either unlocking the next button through Timer tasks or starting an
 * auto-scroll that updateScroll completes. canAdvance blocks level entry meanwhile.
 */
package app.level3;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;

import assets.LevelPacks;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import game.GameManager;

import java.util.ArrayList;

import maps.MapPack;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.screen.FreeGiftPopup;
import app.screen.Hud;
import app.screen.LevelMapScreen;

import settings.GameSettings;

public class LevelPager extends GGroup {
    /**
     * levelGroup holds each page's background group, frontGroup the MapItem pages and overlayGroup
     * a non-touchable top layer; all three sit inside content, the scroll table's only cell.
     */
    public GGroup levelGroup, content, frontGroup, overlayGroup;
    /**
     * Highest unlocked level as a 1-based number, loaded from GameSettings; it is also used
     * directly as a list position, which then addresses the following button.
     */
    public int currentIndex = 1;
    /**
     * Number of the level last entered (its button's sort index); it stays 0 until enterLevel
     * succeeds, and list lookups subtract one from it.
     */
    public int targetLevel = 0;
    public Table scrollContent;
    public ScrollPane scroll;
    public int pageCount = 1;
    public boolean panning = false;
    /**
     * Star count of the last completed level, reused as a delay factor: 3 stars wait 2.1 s before
     * the next button is unlocked, and the value is also passed to the star and clear animations.
     */
    public int stepDelay = 0;
    /**
     * Animation flags checked by canAdvance: scrollNext asks onScrollFinish to auto-scroll to the
     * next page, autoScrolling lets updateScroll run its stages, advancing asks for the next
     * button to be unlocked, resetPending covers the wait until that unlock settles, and dirty
     * makes scrollToPrevious run finishLevel.
     */
    public boolean autoScrolling, advancing, scrollNext, scrollStep, dirty, resetPending;
    public Vector2 scrollTarget = new Vector2(0, 0);
    /**
     * Auto-scroll stage: 0 jumps to the target page, 1 waits for that page's onPanStateChanged to
     * bump it, and 2 finishes.
     */
    public int scrollStage = 0;
    /**
     * Button that enterLevel substitutes for the tapped one while forced is set; both are reset
     * after a single enterLevel call.
     */
    public LevelButton forcedLevel;
    public float pageWidth;
    public boolean levelCompleted = false;
    public boolean showResult = false;
    /**
     * Page index last requested through scrollToPage; scrollByPages keeps it within
     * 0..pages.size()-1.
     */
    public int selectedIndex = 0;
    public boolean forced = false;

    public ArrayList<LevelButton> levels = new ArrayList<LevelButton>();
    public ArrayList<MapItem> pages = new ArrayList<>();

    public LevelPager(GGroup stage, int pages, float pageWidth1, float w, float h) {
        this.pageWidth = pageWidth1;
        this.pageCount = pages;
        // Reads the unlocked level; the check below also lifts a negative stored value to 1, which
        // loadCurrentIndex alone does only for 0.
        this.loadCurrentIndex();
        if (this.currentIndex <= 0) {
            this.currentIndex = 1;
        }


        setSize(w, h);
        // The size must be set first, because initLayout sizes the scroll pane and content from
        // getWidth and getHeight.
        initLayout(stage);
        setVisible(false);
    }


    /**
     * These static accessors and setters let the anonymous Timer tasks below reach pager state;
     * the setters return the value they store.
     */
    public static int getCurrentIndex(LevelPager pager) {
        return pager.currentIndex;
    }

    public static boolean setCompleted(LevelPager pager, boolean b) {
        pager.levelCompleted = b;
        return b;
    }

    public static boolean isAutoScrolling(LevelPager pager) {
        return pager.autoScrolling;
    }

    public static boolean isDirty(LevelPager pager) {
        return pager.dirty;
    }

    public static boolean setDirty(LevelPager pager, boolean b) {
        pager.dirty = b;
        return b;
    }

    public int loadCurrentIndex() {
        currentIndex = GameSettings.instance.getLevelUnlocked();
        if (currentIndex == 0) {
            currentIndex = 1;
        }
        return currentIndex;
    }

    public int getStarCount(int levelNumber) {
        return GameSettings.instance.getLevelCollectAllStar(levelNumber);
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * The result follows the scroll pane's own panning state at the moment of the call and
     * overwrites whatever the touch listener in initLayout last stored.
     */
    public boolean checkPanning() {
        setPanning(scroll.isPanning());
        if (scroll.isPanning()) {
            setPanning(scroll.isPanning());
        }
        return panning;
    }

    public void refreshAll() {
        for (int i = 0; i < levels.size(); i++) {
            levels.get(i).reloadImages();
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).reloadImages();
        }
    }

    /**
     * Per-frame step: it syncs panning and page visibility, then runs the stage machine when an
     * auto-scroll is pending and the Hud is not fading. One call can pass through every stage:
     * stage 0 jumps to the page of the button after currentIndex and sets 1. That page's
     * onPanStateChanged bumps it to 2. The stage 2 block then ends auto-scrolling, sets advancing
     * and calls onScrollFinish, which schedules the unlock.
     */
    public void updateScroll(float dt) {
        checkPanning();
        updatePages();
        if (autoScrolling && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut()) {
            if (scrollStage == 0) {
                int pageIndex = levels.get(currentIndex).getLevelIndex();
                float targetX = pageIndex * pageWidth;

                scroll.setScrollX(targetX);

                scrollStage = 1;
                pages.get(pageIndex).onPanStateChanged(true);
            }

            if (scrollStage == 2) {
                int nextIdx = levels.get(currentIndex).getLevelIndex();
                float nextTargetX = nextIdx * pageWidth;
                scroll.setScrollX(nextTargetX);

                autoScrolling = false;
                advancing = true;
                scrollStage = 0;

                onScrollFinish();
            }
        }
    }

    public void saveLevel(int levelNumber, int value) {
        GameSettings.instance.setLevelCollectAllStar(levelNumber, value);
    }

    public void scrollToPage(int p) {
        selectedIndex = p;
        // Maps the page index to a scroll fraction: with 5 pages, page 2 gives 2 × 1/4 = 0.5.
        float w = 1f / (pages.size() - 1);
        float b = selectedIndex * w;

        scroll.setScrollPercentX(b);
        LevelMapScreen.instance.updateArrowVisibility(selectedIndex, pages.size());
    }

    /**
     * Also refreshes currentIndex, so onLevelComplete compares the entered level with the saved
     * unlock state.
     */
    public void setTargetLevel(int currentLevel) {
        currentIndex = GameSettings.instance.getLevelUnlocked();
        targetLevel = currentLevel;
    }

    public void setFlag(int levelNumber, boolean flag) {
        GameSettings.instance.setLevelPlayed(levelNumber, flag);
    }

    public void setForced(boolean forced1, LevelButton button) {
        forced = forced1;
        forcedLevel = button;
    }

    /**
     * Moves relative to the selected page and clamps the result: with 4 pages, page 3 plus 2 stays
     * at 3.
     */
    public void scrollByPages(int i) {
        selectedIndex = selectedIndex + i;
        selectedIndex = MathUtils.clamp(selectedIndex, 0, pages.size() - 1);
        scrollToPage(selectedIndex);
    }

    public void setPanning(boolean b) {
        panning = b;
    }

    /**
     * Re-showing a pager that is already visible first hides the first pages.size() children of
     * levelGroup, where addPage places each page's background in order; updatePages later shows
     * only the one under the scroll position.
     */
    public void setShown(boolean b) {
        if (b && isVisible()) {
            for (int p = 0; p < pages.size(); p++) {
                Actor h = levelGroup.getChild(p);
                if (h != null) {
                    if (h.isVisible()) {
                        h.setVisible(false);
                    }
                }
            }
        }
        setVisible(b);
    }

    public void setPagesStop(boolean b) {
        for (int j = 0; j < pages.size(); j++) {
            pages.get(j).setStop(b);
        }
    }

    /**
     * Consumes the flags set by onLevelComplete. The free-skin popup is offered after the final
     * world, or after a completion that triggers no movement, and never while a hint shows. With
     * advancing, the button at list position currentIndex is unlocked after stepDelay × 0.7 s, and
     * the blocking flags clear one second later. With scrollNext, the view jumps to the next page
     * and autoScrolling hands control to updateScroll, which returns here with advancing set.
     */
    public void onScrollFinish() {
        if (showResult) {
            levelCompleted = false;
            if (!LevelMapScreen.instance.isHintVisible()) {
                FreeGiftPopup.instance.tryShowSkin();
            }
        } else if (!LevelMapScreen.instance.isHintVisible() && !advancing && !scrollNext)
            FreeGiftPopup.instance.tryShowSkin();
        showResult = false;
        if (advancing) {
            advancing = false;
            // resetPending keeps canAdvance false until the second timer fires, so no level can be
            // entered mid-unlock.
            resetPending = true;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // currentIndex is read when the timer fires, not when it is scheduled.
                    playLevel(getCurrentIndex(LevelPager.this), true);
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            resetPending = false;
                            scrollStep = false;
                            setCompleted(LevelPager.this, false);
                        }
                    }, 1f);
                }
            }, stepDelay * 0.7f);
        } else if (scrollNext) {
            scrollTarget = levels.get(currentIndex).getCenter();
            float targetX = levels.get(currentIndex).getLevelIndex() * pageWidth;
            scroll.setScrollX(targetX);
            autoScrolling = true;
            scrollNext = false;
        }
    }

    /**
     * While advancing, the particle goes to the page of level currentIndex, otherwise to the page
     * of the entered level; both are 1-based, hence the decrement before the list lookup.
     */
    public void handleTouchDown(Vector2 localPos) {
        int target = 0;
        if (advancing) {
            target = currentIndex;
        } else {
            target = getTargetLevel();
        }

        target -= 1;
        int pageIndex = levels.get(target).getLevelIndex();


        GGroup page = pages.get(pageIndex);
        LevelMapScreen.instance.spawnStarParticle(localPos, page);
    }

    public void handleTouchUp(Vector2 localPos) {
        // Unlike handleTouchDown, this uses currentIndex as a list position without subtracting,
        // which addresses the button after the highest unlocked level.
        int pageIndex = levels.get(currentIndex).getLevelIndex();
        GGroup page = pages.get(pageIndex);
        LevelMapScreen.instance.spawnUnlockParticle(localPos, page);
    }

    public void incrementStage() {
        scrollStage++;
    }

    public void playLevel(int index, boolean flag) {
        levels.get(index).unlock(true, flag);
    }

    /**
     * Runs from scrollToPrevious while dirty is set. The screen is told to claim and show its
     * hint, and completion is saved so this branch runs once, when three conditions hold: the
     * entered level is the highest unlocked, no button lies beyond it, and the game is not yet
     * marked complete. The entered level's stars are then animated using stepDelay.
     */
    public void finishLevel()
    {
        if (getTargetLevel() == currentIndex && GameSettings.instance.getCompleteAllGame() == 0)
        {
            if (currentIndex >= levels.size())
            {
                LevelMapScreen.instance.setClaimed(true);
                LevelMapScreen.instance.showHint(true, stepDelay);
                GameSettings.instance.markCompleteAllGame();
            }
        }
        levels.get(getTargetLevel() - 1).updateStars(stepDelay, true, true, false);

        dirty = false;
    }

    public int getTargetLevel() {
        return targetLevel;
    }

    /**
     * Returns the horizontal scroll offset in pixels, not a fraction; MapItem.act uses it for
     * culling.
     */
    public float getScrollPercentX() {
        return scroll.getScrollX();
    }

    public void addLevel(LevelButton button) {
        // A button added twice is stored once.
        if (!levels.contains(button)) levels.add(button);
    }

    /**
     * Restarts all pages and picks the page of the entered level, or of the highest unlocked one
     * when nothing was entered. Half a second later it scrolls there unless an auto-scroll has
     * taken over, finishes a pending completion and refreshes page states.
     */
    public void scrollToPrevious() {
        for (int j = 0; j < pages.size(); j++) {
            pages.get(j).setStop(false);
        }

        int idx = getTargetLevel();
        if (getTargetLevel() > 0) {
            idx = getTargetLevel();
        } else {
            idx = currentIndex;
        }

        idx -= 1;

        final int pageIndex = levels.get(idx).getLevelIndex();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!isAutoScrolling(LevelPager.this)) {
                    scrollToPage(pageIndex);
                }
                if (isDirty(LevelPager.this)) {
                    finishLevel();
                }
                setDirty(LevelPager.this, false);
                updatePages();
            }
        }, 0.5f);
    }

    /**
     * A forced button replaces the tapped one. Entry needs no running animation (canAdvance), no
     * panning, and then the screen's approval; forced is cleared on every path, so it applies to
     * one call only.
     */
    public boolean enterLevel(LevelButton levelButton) {
        if (isForced()) {
            levelButton = forcedLevel;
        }
        if (this.canAdvance() && !checkPanning()) {
            boolean b = LevelMapScreen.instance.canEnterLevel(levelButton);
            if (b) {
                setTargetLevel(levelButton.getSortIndex());
            }
            setForced(false, null);
            return b;
        }
        setForced(false, null);
        return false;
    }

    /**
     * Sums each button's star count but only ever raises the saved total: a saved 40 with a fresh
     * sum of 37 keeps 40, while a sum of 45 stores 45. Returns the saved value.
     */
    public int calculateTotalScore() {
        int total = GameSettings.instance.getCollectAllStar();
        int newTotal = 0;
        for (int i = 0; i < levels.size(); i++) {
            int levelStars = levels.get(i).refreshStarCount();
            newTotal += levelStars;
        }

        if (newTotal > total) {
            GameSettings.instance.setCollectAllStar(newTotal);
        }
        return GameSettings.instance.getCollectAllStar();
    }

    public boolean canAdvance() {
        return !this.scrollNext && !this.autoScrolling && !this.advancing && !this.scrollStep && !resetPending;
    }

    // shows the page under the scroll position and stops the others
    public void updatePages() {
        float percent = scroll.getScrollX() / pageWidth;
        // Rounds to three decimals before truncating so float error does not drop a page: scrollX
        // 1439.9 with pageWidth 720 gives 1.99986, which rounds to 2.0, so page 2 is chosen rather
        // than 1.
        percent = Math.round(percent * 1000f) / 1000f;
        for (int i = 0; i < pages.size(); i++) {
            if (i == ((int) percent)) {
                Actor h = levelGroup.getChild(i);

                if (h != null) {
                    if (!h.isVisible()) {
                        h.setVisible(true);
                    }
                }


                if (pages.get(i).isStopped()) {
                    pages.get(i).setStop(false);
                }
            } else {
                if (!pages.get(i).isStopped()) {
                    pages.get(i).setStop(true);
                }
            }
        }
    }

    public int getScrollRange() {
        return pages.size() * 3;
    }

    /**
     * Caps the unlocked level at the number of buttons and saves the cap, so a stored 25 with 20
     * buttons becomes 20. It then unlocks the first currentIndex buttons with the flag false,
     * unlike the true that onScrollFinish passes after a win. All buttons need to exist first.
     */
    public void clampIndex() {
        if (this.currentIndex > this.levels.size()) {
            this.currentIndex = this.levels.size();
            GameSettings.instance.setLevelUnlock(this.currentIndex);
        }

        for (int i = 0; i < this.currentIndex; ++i) {
            this.playLevel(i, false);
        }
    }

    public LevelButton createLevel(String regionName, MapItem page, GGroup stage, int pageIndex, int levelIndex, float x, int flag, boolean widget) {
        LevelButton levelButton = new LevelButton(regionName, page, stage, pageIndex, levelIndex, x, flag, widget);
        addLevel(levelButton);
        return levelButton;
    }

    /**
     * Builds this → content → levelGroup, frontGroup and overlayGroup; content is finally added to
     * the scroll table, which in scene2d moves it out of this group and into the scroll pane.
     */
    public final void initLayout(GGroup stage) {
        stage.addActor(this);
        content = new GGroup();
        addActor(content);
        levelGroup = new GGroup();
        content.addActor(levelGroup);

        frontGroup = new GGroup();
        content.addActor(frontGroup);

        overlayGroup = new GGroup();
        content.addActor(overlayGroup);

        overlayGroup.setTouchable(Touchable.disabled);

        scrollContent = new Table();
        scrollContent.setSize(getWidth(), getHeight());
        scrollContent.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        // Align bits 10 = top | left, so the content is pinned to the table's top-left corner.
        scrollContent.align(10);

        scroll = UI.newScroll(scrollContent, getWidth() / 2, getHeight() / 2, Align.center, getWidth(), getHeight(), this);
        // Only horizontal scrolling is allowed and flick scrolling is off, so dragging does not
        // move pages; scrollToPage and scrollByPages set the position instead.
        scroll.setScrollingDisabled(false, true);
        scroll.setOrigin(Align.center);
        scroll.setFlickScroll(false);
        // Marks panning on press and release; checkPanning replaces this value with the pane's own
        // state each frame.
        scroll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setPanning(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setPanning(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });


        // Content spans one view width per page, which gives the horizontal scroll range.
        content.setSize(getWidth() * pageCount, getHeight());
        levelGroup.setPosition(0, 0);
        frontGroup.setPosition(0, 0);
        overlayGroup.setPosition(0, 0);
        scrollContent.add(content);
    }

    /**
     * The page adds itself to frontGroup and its background to levelGroup; setShown and
     * updatePages pair list position with levelGroup child index, so these line up when i equals
     * the call order.
     */
    public MapItem addPage(MapPack pl, int i, float x, float y) {
        MapItem item = new MapItem(pl, i, x, y, frontGroup, levelGroup, this);
        pages.add(item);
        return item;
    }

    /**
     * Records a win of targetLevel with the given stars. The map progresses only when the entered
     * level is the highest unlocked one. The next button is marked seen, and a world boundary
     * queues a page scroll (or the result for the last level), while any other level queues an
     * in-page advance. The saved unlock then grows unless this was the last level. Reward and ad
     * hooks follow, and dirty makes the later scrollToPrevious run finishLevel.
     */
    public void onLevelComplete(int star) {
        stepDelay = star;

        if (currentIndex <= levels.size()) {
            if (getTargetLevel() == currentIndex) {
                if (currentIndex == GameSettings.instance.getLevelUnlocked()) {
                    levelCompleted = true;
                    if (currentIndex < levels.size()) {
                        levels.get(currentIndex).markSeen();
                    }
                    // every 20th level scrolls on to the next page, or ends the game after the last one
                    if (currentIndex % LevelPacks.LEVELS_PER_WORLD == 0) {
                        scrollStage = 0;
                        if (currentIndex < levels.size()) {
                            scrollNext = true;
                        } else {
                            showResult = true;
                        }
                    } else {
                        advancing = true;
                    }
                    if (currentIndex < levels.size()) {
                        GameSettings.instance.incrementLevel();
                    }
                    int levelShowRate = AdsController.adProvider.getInt("levelShowRate", 20);
                    // The action is queued only when the entered level number equals levelShowRate
                    // (default 20), and not when that is the last level.
                    if (getTargetLevel() == levelShowRate) {
                        if (getTargetLevel() % levelShowRate == 0 && getTargetLevel() != levels.size()) {
                            LevelMapScreen.instance.setPendingAction(true, 4);
                        }
                    }
                }
            }

            int r = 0;
            r = GameSettings.instance.getLevelBestScore(getTargetLevel());
            LevelMapScreen.instance.notifyLevelChanged(r);
            if (getTargetLevel() == currentIndex) {
                if (GameSettings.instance.getCompleteAllGame() == 0) {
                    if (currentIndex >= levels.size()) {
                        LevelMapScreen.instance.setActive(true);
                    }
                }
            }
        }
        // Every tenth level number grants a free skin, but only on its first clear.
        if (getTargetLevel() % 10 == 0) {
            if (!levels.get(getTargetLevel() - 1).isCleared()) {
                GameManager.instance.takeFreeSkin(levels.get(getTargetLevel() - 1).getSortIndex());
            }
        }
        dirty = true;
        // These isCleared checks must come before markCleared below; once the button is marked,
        // replays no longer trigger the rewards.
        if (!levels.get(getTargetLevel() - 1).isCleared()) {
            GameManager.instance.watchFreeSkin(getTargetLevel());
        }
        levels.get(getTargetLevel() - 1).markCleared(stepDelay);
    }

    public int getCurrentLevel() {
        return currentIndex;
    }

    public boolean isUnlocked(int level) {
        return GameSettings.instance.isLevelPlayed(level);
    }
}
