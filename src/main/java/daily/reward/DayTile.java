/*
 * Draws one tile of a daily gift grid. The constructor stacks the on-paper image, border,
 * off-paper image, gift icon, hidden day label, reward text rows, hidden tick and two stopped
 * particle effects. The paper is built first because the tile's size comes from it, and most later
 * placement uses that size. refresh then sets the visual state from the claimed flag and from
 * DailyGiftPopup's remaining time. When the tile becomes claimable, it registers itself with that
 * popup as the claim target.
 */
package daily.reward;

import palette.GameColor;

import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;


import app.screen.DailyGiftPopup;

public class DayTile extends GGroup {

    public int day = 0;
    public boolean claimed = false;
    public float rowIndex = 0;

    public Image paper;
    public Image border;
    public Image offPaper;
    public Image giftIcon;
    public Image tick;
    public Label dayLabel;
    public RewardSet rewards;
    public String theme;
    public Particle fireworks;
    public Particle borderFx;

    public DayTile(GGroup parentGroup, int dayIndex, int rowIndex, Vector2 pos, int align, RewardSet rewards) {
        super();
        this.setTransform(true);
        parentGroup.addActor(this);
        this.rewards = rewards;
        this.rowIndex = rowIndex;
        this.day = dayIndex;

        // Indices 0 to 5 use the "normalday" textures and 6 and above use "sunday". For example,
        // dayIndex 6, labelled "Day 7", loads "paper_sunday_on" and "border_sunday".
        theme = (dayIndex < 6) ? "normalday" : "sunday";

        paper = UI.NewImage(LoaderGDX.getRegion("paper_" + theme + "_on"), 0, 0, Align.bottomLeft, this);

        // The tile takes the paper region's size, so every image placed after this line centres on
        // real dimensions rather than zero.
        setSize(paper.getWidth(), paper.getHeight());
        paper.setPosition(0, 0);

        border = UI.NewImage(LoaderGDX.getRegion("border_" + theme), getWidth() / 2, getHeight() / 2, Align.center, this);

        offPaper = UI.NewImage(LoaderGDX.getRegion("paper_" + theme + "_off"), getWidth() / 2, getHeight() / 2, Align.center, this);
        offPaper.setVisible(false);

        // Gift regions are numbered from 1, so dayIndex 0 loads "gift_1".
        giftIcon = UI.NewImage(LoaderGDX.getRegion("gift_" + (1 + dayIndex)), 0, 0, Align.bottomLeft, this);
        giftIcon.setTouchable(Touchable.disabled);
        giftIcon.setPosition(getWidth() / 2, getHeight() * .65f, Align.center);

        dayLabel = UI.NewLabel(Language.instance.GetLang("Day") + " " + (dayIndex + 1), GameColor.LABEL, .8f, 0, 0, Align.bottomLeft, this);
        dayLabel.setPosition(getWidth() * .55f, getHeight() * .75f, Align.center);
        dayLabel.setVisible(false);
        // Runs only after the size, day and rewards are set, because the reward row's height and
        // font scale are derived from them.
        buildRewards();
        paper.setOrigin(Align.center);
        this.setOrigin(Align.center);

        tick = UI.NewImage(LoaderGDX.getRegion("daily_tick"), getWidth() / 2, getHeight() / 2, Align.center, this);
        tick.setVisible(false);
        // Both particle effects share this child group, anchored at the horizontal centre and 30%
        // up the tile.
        GGroup ffWeksGroup = new GGroup();
        ffWeksGroup.setTransform(true);
        addActor(ffWeksGroup);
        ffWeksGroup.setSize(getWidth(), getHeight());
        ffWeksGroup.setPosition(getWidth() / 2, getHeight() * .3f);
        // The looping fireworks are stopped and hidden here and are only set up for later use.
        fireworks = new Particle("FW").parent(ffWeksGroup);
        fireworks.loop(true);
        fireworks.stop();
        fireworks.setVisible(false);

        borderFx = new Particle("Border").parent(ffWeksGroup);
        borderFx.stop();
        borderFx.setVisible(false);

        // Positioning comes last so the align anchor uses the final width and height.
        setPosition(pos.x, pos.y, align);
    }


    public void stopEffects() {
        fireworks.stop();
        borderFx.stop();
    }

    public RewardSet getRewards() {
        return rewards;
    }

    /**
     * The label text is reloaded on each call, so a language change shows on the next refresh. An
     * unclaimed day becomes claimable when the popup's time left is zero or negative.
     */
    public void refresh(boolean claimedDay) {
        String LANG = Language.instance.GetLang("Day");

        dayLabel.setText(LANG + " " + (day + 1));

        if (!claimedDay) {
            if (DailyGiftPopup.instance.getTimeLeft() <= 0) {
                border.setVisible(true);
                tick.setVisible(false);
                borderFx.setVisible(true);
                borderFx.start();
                claimed = true;
                // Registers this tile with the popup as the one to claim, right after setting
                // claimed to true.
                DailyGiftPopup.instance.setClaimTarget(true, this);
            } else {
                border.setVisible(false);
                borderFx.stop();
            }
        } else {
            border.setVisible(false);
            borderFx.stop();
        }
        // The off-paper overlay follows claimedDay alone, whichever branch ran above.
        offPaper.setVisible(claimedDay);
    }

    /**
     * Always hides the border, and starts the border effect only when the argument is true.
     */
    public void setPaperVisible(boolean claimed) {
        if (claimed) {
            borderFx.setVisible(true);
            borderFx.start();
        }
        border.setVisible(false);
        offPaper.setVisible(claimed);
    }

    // Lists every reward of this day on its own row at the bottom of the tile.
    public final void buildRewards() {
        Table row = new Table();
        addActor(row);
        // The row takes 32% of the tile height for days 0 to 5 and 25% for later days.
        row.setSize(getWidth(), (day < 6) ? getHeight() * .32f : getHeight() * .25f);
        row.setPosition(0, 0);
        row.align(Align.top);

        int rcount = rewards.getRewards().size();

        for (int i = 0; i < rcount; i++) {
            Reward reward = rewards.getRewards().get(i);

            String ctnt = "+" + reward.getAmount();
            // A single reward shows only its amount, such as "+50". With two or more, each line
            // appends the reward name: "+50 <name>".
            if (rcount > 1) {
                ctnt += " " + reward.getName();
            }
            // The label is created as a child of the tile, and row.add then moves it into the
            // table cell, one reward per table row.
            Label lab = UI.NewLabel(ctnt, GameColor.LABEL, (day < 6) ? .6f : .75f, row.getWidth() / 2, row.getHeight() * .2f, Align.center, this);
            lab.setSize(row.getWidth() * .9f, row.getHeight() * .25f);

            row.add(lab);
            row.row();
        }
    }

    /**
     * Delegates straight to refresh, so locking and refreshing share the same state rules.
     */
    public void setLocked(boolean claimedDay) {
        refresh(claimedDay);
    }
}
