/*
 * Draws a non-touchable reward card: a background texture, an icon taken from the first reward,
 * and optional reward text. Both constructors run init, where scaleDiv divides the background and
 * icon sizes. setSelected swaps the background between the base texture and its "_off" variant and
 * shrinks the card when it is deselected. withLabels stacks the reward lines in a table at the
 * card's bottom. addLabelsHidden places them nearly invisible so they can be scaled up later.
 */
package daily.reward;

import palette.GameColor;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;


public class RewardItem extends GGroup {

    public Image bgImage;
    public Image iconImage;
    public RewardSet rewards;
    public int dayIndex = 0;
    public String textureName = "";
    public String offTextureName = "";
    public String iconTexture = "";
    /**
     * Starts true to match the base texture loaded in init, so a first setSelected(true) loads no
     * texture.
     */
    public boolean selected = true;
    /**
     * A divisor, not a multiplier. A value of 2 halves image sizes and scales labels by 0.5.
     */
    public int scale = 1;

    public RewardItem(String backgroundTex, GGroup parentGroup, int dayIndex, Vector2 pos, int align, RewardSet rewards) {
        super();
        init(backgroundTex, parentGroup, dayIndex, pos, align, rewards, 1);

    }

    public RewardItem(String backgroundTex, GGroup parentGroup, int dayIndex, Vector2 pos, int align, RewardSet rewards, int scaleDiv) {

        super();
        init(backgroundTex, parentGroup, dayIndex, pos, align, rewards, scaleDiv);

    }


    public final void init(String backgroundTex, GGroup parentGroup, int dayIndex, Vector2 pos, int align, RewardSet rewards, int scaleDiv) {
        // The item joins its parent before any layout, and the parent's layout does not depend on
        // this item's size.
        parentGroup.addActor(this);
        scale = scaleDiv;
        this.rewards = rewards;
        this.dayIndex = dayIndex;
        textureName = backgroundTex;
        offTextureName = textureName + "_off";

        bgImage = UI.NewImage(LoaderGDX.GetTexture(textureName), this);
        // A 200x120 background with scale 2 becomes 100x60, and the card takes that size.
        bgImage.setSize(bgImage.getWidth() / scale, bgImage.getHeight() / scale);
        setSize(bgImage.getWidth(), bgImage.getHeight());
        bgImage.setPosition(0, 0);

        // Only the first reward supplies the icon, so an empty reward set throws
        // IndexOutOfBoundsException here.
        iconTexture = rewards.getRewards().get(0).getIcon();

        iconImage = UI.NewImage(LoaderGDX.GetTexture(iconTexture), this);
        iconImage.setSize(iconImage.getWidth() / scale, iconImage.getHeight() / scale);
        iconImage.setPosition(getWidth() / 2, getHeight() * .6f, Align.center);
        setOrigin(Align.center);

        // Positioned after sizing and setting the origin, so the align anchor uses the final size.
        setPosition(pos.x, pos.y, align);
        setTouchable(Touchable.disabled);
    }

    public RewardSet getRewards() {
        return rewards;
    }

    public void setSelected(boolean bv) {
        // The texture is reloaded only when the state changes, while the scale is reapplied on
        // every call.
        if (selected != bv) {
            String texToUse = bv ? textureName : offTextureName;
            bgImage.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture(texToUse)));
        }
        selected = bv;
        // Because the origin was centred in init, the 0.9 scale shrinks the card in place.
        setScale(bv ? 1 : .9f);
    }

    /**
     * Returns this so it can be chained after a constructor.
     */
    public RewardItem withLabels(Color color) {
        Table row = new Table();
        addActor(row);
        row.setSize(getWidth() * .9f, getHeight() * .35f);
        row.setPosition(getWidth() / 2, 0, Align.bottom);
        row.align(Align.top);

        int rcount = rewards.getRewards().size();

        for (int i = 0; i < rcount; i++) {
            Reward reward = rewards.getRewards().get(i);

            String ctnt = "+" + reward.getAmount();
            // Same text rule as the day tile: a single reward shows only "+amount", and several
            // also show each reward's name.
            if (rcount > 1) {
                ctnt += " " + reward.getName();
            }

            GGroup subRow = new GGroup();
            subRow.setSize(row.getWidth(), row.getHeight());

            Label lab = UI.NewLabel(ctnt, color, .6f, subRow.getWidth() / 2, subRow.getHeight() * .2f, Align.center, subRow);
            lab.setSize(subRow.getWidth(), subRow.getHeight());
            lab.setPosition(subRow.getWidth() / 2, subRow.getHeight() / 2, Align.center);

            subRow.setOrigin(Align.center);
            // Each line is wrapped in its own group so it can be scaled by 1/scale around its
            // centre. With scale 2, the text is drawn at half size to match the shrunken images.
            subRow.setScale(1f / this.scale);

            row.add(subRow);
            row.row();
        }

        return this;
    }

    // Adds the reward labels shrunk to almost nothing, ready to be scaled up later.
    public RewardItem addLabelsHidden(Color color) {
        int rcount = rewards.getRewards().size();

        for (int i = 0; i < rcount; i++) {
            Reward reward = rewards.getRewards().get(i);

            String ctnt = "+" + reward.getAmount();
            if (rcount > 1) {
                ctnt += " " + reward.getName();
            }

            // Every subRow gets the same bottom-centre position with no table between them, so
            // several rewards start at one spot.
            GGroup subRow = new GGroup();
            addActor(subRow);
            subRow.setSize(getWidth() * .9f, getHeight() * .35f);
            subRow.setPosition(getWidth() / 2, 0, Align.bottom);

            UI.NewLabel(ctnt, color, .6f, subRow.getWidth() / 2, subRow.getHeight() * .2f, Align.center, subRow);
            subRow.setOrigin(Align.center);
            // A scale of 0.01 leaves the text effectively invisible until something scales it back
            // up.
            subRow.setScale(.01f);
        }

        return this;
    }
}
