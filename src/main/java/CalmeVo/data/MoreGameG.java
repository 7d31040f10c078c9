/*
 * Builds a group of the given size, adds it to the given stage and fills it according to type.
 * Type 1 makes a centred panel with a title, a close button and NetData content. Types 2 and 3 lay
 * a translucent black backdrop under a NetData centred on the group, differing only in the last
 * flag NetData receives: false for 2, true for 3. Any other type leaves an empty group. closePopup
 * clears the level map's claimed flag when that screen is shown, then removes the group.
 */
package CalmeVo.data;

import com.badlogic.gdx.graphics.Color;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;

import app.screen.LevelMapScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MoreGameG extends GGroup {

    /**
     * Texture name of the panel background. Field initializers run before the constructor body, so
     * type 1 always sees this value at construction.
     */
    public String nameTxtPopup = "paper";

    public MoreGameG(Stage c, float width, float heigth ,int type) {
        setSize(width, heigth);
        // The group joins the stage before its children are built.
        c.addActor(this);
        if (type == 1) {
            creatMoreGameTable();
        } else if (type == 2) {
            creatMoreGameBannerRand();
        }
        else if (type == 3) {
            creatMoreGameBannerRandAsset();
        }

    }

    private void creatMoreGameBannerRand() {
        // Black at 60% alpha, sized to cover the whole group.
        Actor img = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0,12, (int) getWidth(), (int) getHeight(), this);
        img.setSize(getWidth() * 1f, getHeight() * 1f);
        setPosition(0, 0);
        img.setPosition(0, 0);
        new NetData(this, getWidth() / 2f, getHeight() / 2f, this, false);
    }
    private void creatMoreGameBannerRandAsset() {
        Actor img = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0,12, (int) getWidth(), (int) getHeight(), this);
        img.setSize(getWidth() * 1f, getHeight() * 1f);
        setPosition(0, 0);
        img.setPosition(0, 0);
        new NetData(this, getWidth() / 2f, getHeight() / 2f, this, true);
    }

    private void creatMoreGameTable() {
        Actor img = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0,12, (int) getWidth(), (int) getHeight(), this);
        img.setSize(getWidth() * 1f, getHeight() * 1f);
        setPosition(0, 0);
        img.setPosition(0, 0);
        // The inner group takes the panel texture's size, so the title and close button are placed
        // relative to the panel.
        GGroup group = new GGroup();
        addActor(group);
        Actor imgFake = UI.NewImage(LoaderGDX.GetTexture(nameTxtPopup), 0, 0,12, group);
        group.setSize(imgFake.getWidth(), imgFake.getHeight());
        group.setPosition(getWidth() / 2f, getHeight() / 2f,Align.center);
        imgFake.setPosition(0, 0);
        UI.NewLabel(Language.instance.GetLang("MoreGame"), Color.WHITE, 1, group.getWidth() / 2f, group.getHeight(),Align.bottom, group);
        Image close = UI.NewImage(LoaderGDX.GetTexture("bt_x"), group.getWidth() - 10, group.getHeight() - 20,Align.center, group);
        // A centre origin makes ScaleSmooth scale the button around its middle.
        close.setOrigin(Align.center);
        close.addListener(new ClickEvent(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(close, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closePopup();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The two-argument NetData receives the panel group and this overlay.
        new NetData(group, this);
    }

    public void closePopup() {
        // The flag is reset only while the level map screen exists and is shown; the group is
        // removed either way.
        if (LevelMapScreen.instance != null && LevelMapScreen.instance.isShown()) {
            LevelMapScreen.instance.setClaimed(false);
        }
        remove();
    }
}
