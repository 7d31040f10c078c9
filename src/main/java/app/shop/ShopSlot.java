/*
 * Tab button in the shop's tab row, one for each type (own, ads, boss, season). Each slot adds
 * itself to the given group, takes its position from its type and switches between a yellow
 * selected image and a grey idle image. Tapping a slot calls setSelected(true), which tells
 * ShopScreen about the tab only when the slot was not already selected; deselecting only swaps the
 * images. The label shows the raw key until refreshLabel puts in its translation.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.ShopScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ShopSlot extends GGroup {

    public int type = 0; // 0-OWN, 1-ADS, 2-BOSS, 3-season
    /**
     * key for translated text
     */
    public String labelKey = "";
    public Image greyImage;
    public Image yellowImage;
    public boolean selected = false;
    public Label label;

    public ShopSlot(int type, GGroup groupList) {
        // The slot joins the group first, so the group's width is available below to compute the
        // spacing.
        groupList.addActor(this);
        this.type = type;
        // labelKey must be resolved before the label is created below.
        resolveLabelKey();
        yellowImage = UI.NewImage(LoaderGDX.GetTexture("btn_skin_yel"), this);
        yellowImage.setSize(yellowImage.getWidth(), yellowImage.getHeight());
        // The grey image is added after the yellow one and both start visible, so the slot first
        // draws grey on top.
        greyImage = UI.NewImage(LoaderGDX.GetTexture("btn_skin_grey"), this);

        setSize(yellowImage.getWidth(), yellowImage.getHeight());
        yellowImage.setPosition(0, 0);
        greyImage.setPosition(0, 0);

        // Slots run right to left by type: with slot width w and gap g at 5% of the group width,
        // type 0 sits at x = 2(w+g), type 2 at 0 and type 3 at -(w+g).
        setPosition((getWidth() + groupList.getWidth() * 0.05f) * 2 - type * (getWidth() + groupList.getWidth() * 0.05f), 0);
        setOrigin(4);

        // The label starts with the raw key; refreshLabel later swaps in the translated text at
        // scale 0.5.
        label = UI.NewLabel(labelKey, Color.WHITE, 0.7f, getWidth() / 2, getHeight() / 2, 1, getWidth(), getHeight(), this);

        updateLabelColor();

        addListener(new ClickEvent() {

            @Override
            public boolean touchDown(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                GDX.ScaleSmooth(ShopSlot.this, 1, 1, 0.05f);
                return super.touchDown(l_event, l_x, l_y, p_pointer, p_button);
            }

            @Override
            public void touchUp(InputEvent l_event, float l_x, float l_y, int p_pointer, int p_button) {
                ShopSlot.this.setSelected(true);
                super.touchUp(l_event, l_x, l_y, p_pointer, p_button);
            }

        });
    }

    public final void updateLabelColor() {
        // Only the OWN tab gets a yellow label; the others keep the white they were created with.
        if (type == 0) {
            label.setColor(Color.YELLOW);
        }
    }

    public final void resolveLabelKey() {
        // Types outside 0 to 3 match no case and keep labelKey empty.
        switch (type) {
            case 1:
                labelKey = "ADS";
                break;
            case 2:
                labelKey = "BOSS";
                break;
            case 3:
                labelKey = "lbSeason";
                break;
            case 0:
                labelKey = "OWN";
                break;
        }
    }
    
    public void refreshLabel() {
        label.setText(""+Language.instance.GetLang(labelKey));
        UI.SetText(label, label.getText().toString(), 0.5f, true);
    }

    public void setSelected(boolean status) {
        if (status) { // seleted
            // Checking the current flag means an already selected slot does not call selectTab
            // again when tapped.
            if (!selected) {
                ShopScreen.instance.selectTab(type, this);
                yellowImage.setVisible(true);
                greyImage.setVisible(false);
                selected = true;
            }
        } else {
            if (selected) {
                yellowImage.setVisible(false);
                greyImage.setVisible(true);
                selected = false;
            }
        }
    }

}
