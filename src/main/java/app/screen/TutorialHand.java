/*
 * Shows an overlay with a hand pointer that slides beside a target group during a tutorial.
 * startIfNotSeen arms a tutorial only while its preference key is still 0. start lifts the target
 * out of its parent into this overlay at endPos and sets the hand moving, and onClick and reset
 * put the target back at startPos. For the FreeGift key, act runs a two-step flow: step 0 forwards
 * to LevelMapScreen and step 1 forwards clicks to ShopScreen, then stores the key as done. init
 * must run before start or reset, because it creates handImage.
 */
package app.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TutorialHand extends PopupBase {
    public Image handImage;
    public Vector2 startPos, endPos;
    public boolean movingRight, handMoving;
    public String tutorialKey = "";
    public Group target;
    public Group parent;
    public boolean active, paused;
    public int stepCount = 0;
    public int clickCount = 0, lastClick = 0;
    public boolean waiting = false;
    public static TutorialHand instance;

    public TutorialHand(Stage g) {
        super(g);
        TutorialHand.instance = this;
        setBaseAlpha(0.7f);
    }

    /**
     * Moves to the next step and clears the click count. lastClick=1 differs from clickCount 0, so
     * the first frame in step 1 calls ShopScreen.onKey with 0 and the next click (clickCount 1)
     * completes the step. Alignment 12 is bottom-left.
     */
    public void reset() {
        stepCount++;
        clickCount = 0;
        lastClick = 1;
        waiting = false;
        movingRight = true;
        handMoving = false;
        handImage.setScale(0);
        if (target != null && parent != null) {
            parent.addActor(target);
            target.setPosition(startPos.x, startPos.y, 12);
            hideHand();

        }
    }

    /**
     * The target's current parent is recorded so onClick and reset can return it there. The target
     * is added to this overlay with z-index 2. The hand is placed left-aligned at the target's
     * right edge, at half its height.
     */
    public void start(Group target, Vector2 initPos, Vector2 endPos) {
        detach();
        reattach();
        this.target = target;
        this.parent = target.getParent();
        this.startPos = initPos;
        addActor(this.target);
        target.setZIndex(2);
        this.endPos = endPos;

        target.setPosition(endPos.x, endPos.y);
        handImage.setPosition(target.getX() + target.getWidth(), target.getY() + target.getHeight() / 2, 8);
        handImage.setScale(1);
        movingRight = true;
        handMoving = true;
        waiting = true;

    }

    public void setPaused(boolean p) {
        this.paused = p;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Slides the hand pointer back and forth beside the target
        if (handMoving) {
            // The hand oscillates at 800 units per second between the target's right edge and 1.1
            // hand widths beyond it.
            if (movingRight) {
                if (handImage.getX() > target.getX() + target.getWidth()) {
                    handImage.setX(handImage.getX() - delta * 800);
                } else {
                    movingRight = false;
                }

            } else {
                if (handImage.getX() < target.getX() + target.getWidth() + handImage.getWidth() * 1.1f) {
                    handImage.setX(handImage.getX() + delta * 800);

                } else {
                    movingRight = true;

                }
            }
        }
        // The flow runs only while active, unpaused and no free gift popup is shown, and it
        // reopens the overlay whenever it is hidden.
        if (active && !paused && !FreeGiftPopup.instance.isShown()) {
            if (!isShown()) {
                open();
            }
            if (tutorialKey == "FreeGift") {
                if (stepCount < 4) {
                    if (stepCount == 0) {
                        if (LevelMapScreen.instance.isShown() && !ShopScreen.instance.isShown() && !waiting) {
                            LevelMapScreen.instance.onKey(tutorialKey, clickCount);
                        }
                        if (ShopScreen.instance.isShown() && waiting) {
                            LevelMapScreen.instance.onMessage(tutorialKey, clickCount);
                        }
                    } else if (stepCount == 1) {
                        if (ShopScreen.instance.isShown()) {

                            if (clickCount != lastClick) {
                                lastClick = clickCount;
                                ShopScreen.instance.onKey(tutorialKey, clickCount);
                                if (clickCount >= 1) {
                                    // Storing 1 makes startIfNotSeen refuse this key from now on.
                                    GDX.SetPrefInteger(tutorialKey, 1);
                                    active = false;
                                    // reset increments stepCount right after this, so it ends at
                                    // 1, not 0.
                                    stepCount = 0;
                                    reset();
                                    hideHand();
                                    detach();
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void open() {
        reattach();
        Hud.instance.bringToFront(this);
        show();

    }

    @Override
    public void init() {
        setLocked(true);
        addBackdrop();
        // The hand is untouchable so taps reach the target beneath it. Scale 0 keeps it invisible
        // until start sets scale 1.
        handImage = UI.NewImage(LoaderGDX.getRegion("handpointer"), this);
        handImage.setOrigin(1);
        handImage.setTouchable(Touchable.disabled);
        handImage.setRotation(45);
        handImage.setScale(0);
        hideHand();

    }


    @Override
    public void loadAssets() {
        LoaderGDX.load(GNode.Kind.atlas, "ui_tutorial");
    }

    public void hideHand() {
        hide();
    }

    /**
     * Arms the tutorial paused, so act does not drive it until setPaused(false) is called. The
     * method returns whether it armed the tutorial.
     */
    public boolean startIfNotSeen(String key) {
        boolean shown = false;
        if (GDX.GetPrefInteger(key, 0) == 0) {
            waiting = false;
            tutorialKey = key;
            paused = true;
            active = true;
            reattach();
            shown = true;
        }
        return shown;
    }

    /**
     * Counts the click that act compares against lastClick, stops the hand, and returns the target
     * to its original parent at startPos with the given alignment.
     */
    public void onClick(int layer) {
        clickCount++;
        waiting = false;
        handMoving = false;
        movingRight = true;
        handImage.setScale(0);
        if (target != null && parent != null) {
            parent.addActor(target);
            target.setPosition(startPos.x, startPos.y, layer);
            hideHand();

        }
    }
}
