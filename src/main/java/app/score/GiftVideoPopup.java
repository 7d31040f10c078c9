/*
 * Shows a rewarded-video gift panel: a row of reward blocks loaded from data/InGameVideo.txt, a
 * highlight border and a Watch button. Pressing Watch asks GameManager for a rewarded ad. Its
 * success callback runs onComplete, fills order with 15 random block indices, hides the button and
 * has resetToFirst start the border hopping between blocks. The hops alternate between
 * moveToNextStep, which starts a move whose trailing action raises moving, and act, which sees the
 * arrival and schedules the next step. After the last hop finishShuffle selects the landing block,
 * opens a reward dialog wired to onVideoGift and hides the panel.
 */
package app.score;

import palette.GameColor;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.Hud;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import daily.reward.RewardItem;
import daily.reward.RewardSet;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import game.GameManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GiftVideoPopup extends GGroup {

    public GGroup parent;
    public Array<RewardItem> blocks;
    public ArrayList<RewardSet> videoGifts;
    public GGroup adPanel;
    public Image adImage;

    public GGroup borderGroup;
    public GGroup adButton;
    public Label watchLabel;

    /**
     * Center of the block the border is heading to. act compares only its x with the border's
     * center to detect arrival.
     */
    public Vector2 targetPosition = new Vector2();
    public Vector2 panelPosition = new Vector2();

    /**
     * Block indices the border visits. Each shuffle rebuilds it with 15 entries, and it stays null
     * until the first ad callback runs shuffle.
     */
    public int[] order;
    public int index = 0;
    public int spinCount = 0;
    /**
     * Raised by the move's trailing action and cleared by act, moveToNextStep and cancelMoves.
     * While it is true, act polls for arrival every frame.
     */
    public boolean moving = false;

    /**
     * Position in order. Step 0 is the resting spot on block 0, so the first hop goes to order[1]
     * and order[0] only serves as the neighbour check for order[1].
     */
    public int step = 0;

    public RewardItem currentBlock;

    public Runnable onComplete;
    public Runnable onVideoGift;
    public Runnable onClose;

    /**
     * The order of these calls matters. createBlocks reads videoGifts filled by loadVideoGifts and
     * uses adPanel's size, and borderGroup must exist before setPanelVisible reaches hide, which
     * touches it.
     */
    public GiftVideoPopup(GGroup parent) {
        this.parent = parent;
        parent.addActor(this);
        blocks = new Array<>();
        videoGifts = new ArrayList<>();
        createAdPanel();
        loadVideoGifts();
        createBlocks();
        createBorder();
        setPanelVisible(false, new Vector2(0, 0));
    }

    public void hide() {
        setVisible(false);
        borderGroup.setVisible(false);
        cancelMoves();
    }

    @Override
    public void act(float delta){
        super.act(delta);

        if (moving){
            // The float x values are compared exactly, so arrival counts only when the border's
            // center lands on the target x itself.
            if (borderGroup.getCenterBody().x == targetPosition.x){
                borderGroup.setVisible(true);
                moving = false;
                // The 0.1 s pause leaves the visible border resting on each block before the next
                // hop.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        moveToNextStep();
                    }
                }, 0.1f);
            }
        }
    }

    public void show() {
        setVisible(true);
        updateBlockStates(0, true, true);
        borderGroup.setVisible(false);
        adButton.setVisible(true);
    }

    public final void moveToNextStep(){
        moving = false;
        step++;
        // With 15 entries, the calls that reach steps 1 to 14 each start a hop, and the call that
        // reaches 15 ends the run instead.
        if (step >= order.length){
            finishShuffle();
            return;
        }
        borderGroup.setVisible(false);
        Vector2 nxt = blocks.get(order[step]).getCenterBody();
        targetPosition = nxt;
        // The final Action is the hook that raises moving, which act waits on. It also clears the
        // border's actions and returns false.
        GAction.MoveTo(borderGroup, nxt.x, nxt.y, 1, 0.15f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float time) {
                actor.clearActions();
                moving = true;
                return false;
            }
        });
    }

    public final void finishShuffle(){
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // step equals order.length here, so order[step-1] is the last block reached. Only
                // that block stays selected and every other block is deselected.
                updateBlockStates(order[step-1], true, false);
                cancelMoves();
                openGiftVideo();
                setPanelVisible(false, new Vector2(0, 0));
            }
        }, 0.25f);
    }

    public final void openGiftVideo(){
        // Depends on step being one past the last hop, as moveToNextStep leaves it, so this is the
        // block the border stopped on.
        currentBlock = blocks.get(order[step-1]);
        Hud.instance.showDialogCallback(currentBlock.getRewards(), null, "lbbniconvideogift", onVideoGift);
    }

    public final void createBlocks(){
        for (int i=0;i<videoGifts.size();i++){
            RewardSet videoGift = videoGifts.get(i);
            // Blocks are spaced 20% of the panel width apart starting at 10%, so indices 0 to 4
            // sit at 10, 30, 50, 70 and 90% of the width, at 70% of its height.
            Vector2 pos = new Vector2(adPanel.getWidth()*0.1f+i*(adPanel.getWidth()*0.2f), adPanel.getHeight()*0.7f);
            RewardItem nBlock = new RewardItem("block_giftvideo_g", adPanel, i, pos, 1, videoGift, 100).addLabelsHidden(GameColor.giftBlockText);
            blocks.add(nBlock);
        }
    }

    public final void createBorder(){
        borderGroup = new GGroup();
        this.adPanel.addActor(borderGroup);
        Image borderActor = UI.NewImage(LoaderGDX.getRegion("border_chose_g"), 0, 0, 12, borderGroup);
        // Divides the texture's pixel size by 100, the same scale used for every image in this
        // popup.
        borderActor.setSize(borderActor.getWidth() / 100, borderActor.getHeight() / 100);
        borderGroup.setSize(borderActor.getWidth(), borderActor.getHeight());
        borderActor.setPosition(0, 0);
        borderGroup.setOrigin(1);
    }

    public void createAdPanel() {
        if (adPanel == null) {
            adPanel = new GGroup();
            this.addActor(adPanel);
            adImage = UI.NewImage(LoaderGDX.GetTexture("popup_ads_item"), adPanel);
            adImage.setSize(adImage.getWidth() / 100, adImage.getHeight() / 100);
            adPanel.setSize(adImage.getWidth(), adImage.getHeight());
            adImage.setPosition(0, 0);
            adPanel.setOrigin(1);

            adButton = new GGroup();
            adPanel.addActor(adButton);
            Image button = UI.NewImage(LoaderGDX.GetTexture("bt_blue_g"), adButton);
            button.setSize(button.getWidth() / 100, button.getHeight() / 100);
            adButton.setSize(button.getWidth(), button.getHeight());
            adButton.setOrigin(1);
            button.setPosition(0, 0);

            GGroup textGroup = new GGroup();
            adButton.addActor(textGroup);
            textGroup.setSize(adButton.getWidth()*0.7f, adButton.getHeight()*0.8f);
            textGroup.setPosition(adButton.getWidth()*0.65f, adButton.getHeight()*0.55f, 1);

            watchLabel = UI.NewLabel("Watch", true, GameColor.buttonText, 0.45f, textGroup.getWidth()/2, textGroup.getHeight()/2, 1, textGroup);
            watchLabel.setAlignment(1);
            watchLabel.setWrap(true);
            watchLabel.setOrigin(1);
            textGroup.setOrigin(1);
            // Shrinks the label group by 1/100 to match the images, which are also sized at a
            // hundredth of their pixels.
            textGroup.setScale(0.01f);

            Image gifTex = UI.NewImage(LoaderGDX.GetTexture("icon_video_g"), adButton);
            gifTex.setSize(gifTex.getWidth() / 100, gifTex.getHeight() / 100);
            // Alignment 8 is libGDX's Align.left, so the icon's left edge sits at 7% of the button
            // width.
            gifTex.setPosition(adButton.getWidth()*0.07f, adButton.getHeight()*0.55f, 8);

            adButton.setPosition(adPanel.getWidth() / 2, adPanel.getHeight() * 0.25f, 4);
            adButton.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    GDX.ScaleSmooth(adButton, 1f, 1f, 0.05f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // onComplete runs before shuffle without a null check, so setCallbacks must
                    // have supplied it before the first ad finishes.
                    GameManager.instance.showRewardedAd(new Runnable() {
                        @Override
                        public void run() {
                            onComplete.run();
                            shuffle(new Runnable() {
                                @Override
                                public void run() {
                                    adButton.setVisible(false);
                                    resetToFirst();
                                }
                            });
                        }
                    }, null, "GirlAds");
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        } else {
            // Reached only on a later call after construction. It just swaps the panel image's
            // drawable and builds nothing again.
            Loader.setDrawableImage(adImage, "popup_ads_item");
        }
    }

    // picks a random index that differs from the previous entry
    public final int pickDistinctIndex(int arr[], int current, int max){
        int res = GDX.RandomInt(0, max);
        // For the first entry (current 0) there is no previous entry, so any value is accepted.
        // Otherwise a match with arr[current-1] draws again recursively.
        if (current-1 >= 0 && current-1 <= arr.length-1) {
            if (arr[current - 1] == res) {
                return pickDistinctIndex(arr, current, max);
            }
        }
        return res;
    }

    public final void shuffle(Runnable onComplete){
        // A fresh array on every call, so entries from an earlier run never feed the neighbour
        // check.
        order = new int[15];
        for (int i=0;i<order.length;i++){
            // max is blocks.size-1, the highest valid block index.
            int index = pickDistinctIndex(order, i, blocks.size-1);
            order[i] = index;
        }

        if (onComplete != null)onComplete.run();
    }

    public void loadVideoGifts(){
        BufferedReader br = null;
        FileHandle reader = Gdx.files.internal("data/InGameVideo.txt");

        try {
            br = new BufferedReader(reader.reader());
            String tmo;
            // The first line limits how many header or stray lines the outer loop reads. Lines
            // consumed inside a gift body don't count against it.
            int max = Integer.parseInt(br.readLine());
            for (int i=0;i<max;i++){
                tmo=br.readLine();
                if (tmo == null) break;
                if(tmo.equals("-VideoGift")){
                    tmo=br.readLine();
                    // The set's index is the outer counter when its header was read, not a running
                    // count of sets.
                    RewardSet rw = new RewardSet(i);
                    // A body ends at ">", at an empty line or at end of file, and that terminator
                    // is consumed here.
                    while(tmo!=null && !tmo.equals(">") && !tmo.equals("")){
                        rw.addParsed(tmo);
                        tmo=br.readLine();
                    }
                    videoGifts.add(rw);
                }
            }
        } catch (FileNotFoundException e) {
            GDX.Show("FILE"+"Not"+e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            try {
                // Catching Throwable also covers br still being null when opening the reader
                // failed.
                br.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public void removeFromParent(){
        this.remove();
    }

    public void setCallbacks(Runnable complete, Runnable gift, Runnable closeGift){
        onComplete = complete;
        onVideoGift = gift;
        onClose = closeGift;
    }

    /**
     * With all set, every block gets val. Otherwise only current gets val and the rest get !val,
     * e.g. (2, true, false) selects block 2 and deselects all others.
     */
    public final void updateBlockStates(int current, boolean val, boolean all){
        for (int i=0;i<blocks.size;i++){
            if (all){
                blocks.get(i).setSelected(val);
            } else {
                if (i == current){
                    blocks.get(i).setSelected(val);
                } else {
                    blocks.get(i).setSelected(!val);
                }
            }
        }
    }

    public void setPanelVisible(boolean visible, Vector2 position){
        // Acts only when the visibility or position actually changes. Repeating the same call does
        // not rerun show or hide.
        if (!(this.adPanel.isVisible() == visible) || !position.equals(panelPosition)) {
            panelPosition.set(position);
            this.setPosition(panelPosition.x, panelPosition.y);
            this.adPanel.setVisible(visible);
            if (visible)show();
            else hide();
        }
    }

    /**
     * Puts the border on block 0 without animation and waits 0.5 s before the first hop.
     */
    public final void resetToFirst(){
        step = 0;

        Vector2 fre = blocks.get(0).getCenterBody();
        targetPosition = fre;
        borderGroup.setPosition(fre.x, fre.y, 1);
        borderGroup.setVisible(true);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                moveToNextStep();
            }
        }, 0.5f);
    }

    public final void cancelMoves(){
        // Stops any hop in progress and, with moving cleared, stops act from polling for arrival.
        borderGroup.clearActions();
        moving = false;
    }
}
