package widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;

/**
 * An on/off toggle of the settings panel. Kind 2 is music, kind 1 is sound. A tap flips the
 * setting (1 on, 0 off: the value is also the volume), stores it through AudioManager
 * (ValueMusicBG / ValueSoundEF) and shows it: blue button "ON", red button "OFF".
 */
public class Tab extends GGroup {

    public static final int MUSIC = 2;
    public static final int SOUND = 1;

    public int kind;
    public int state;
    public Image onImage, offImage;
    public Label label;

    /**
     * state is the value shown until refresh reads the saved one.
     */
    public Tab(float x, float y, int kind, int state, GGroup parent) {
        this.kind = kind;
        this.state = state;
        parent.addActor(this);
        onImage = UI.NewImage(LoaderGDX.getRegion("bt_blue_setting"), this);
        offImage = UI.NewImage(LoaderGDX.getRegion("bt_red_setting"), this);
        setSize(onImage.getWidth(), onImage.getHeight());
        onImage.setPosition(0, 0);
        offImage.setSize(onImage.getWidth(), onImage.getHeight());
        offImage.setPosition(0, 0);
        label = UI.NewLabel("", Color.WHITE, 0.8f, getWidth() / 2f, getHeight() / 2f, Align.center, this);
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
        addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(Tab.this, 0.9f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                toggle();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        show();
    }

    public final void toggle() {
        int value = state == 1 ? 0 : 1;
        if (kind == MUSIC) {
            AudioManager.instance.setMusicMode(value);
            AudioManager.instance.applyMusicVolume(value);
        } else {
            AudioManager.instance.setSoundMode(value);
            AudioManager.instance.applySoundVolume(value);
        }
        refresh();
    }

    /**
     * Reads the current setting and shows it.
     */
    public void refresh() {
        state = kind == MUSIC ? AudioManager.instance.getMusicMode() : AudioManager.instance.getSoundMode();
        show();
    }

    public final void show() {
        onImage.setVisible(state == 1);
        offImage.setVisible(state != 1);
        label.setText((kind == MUSIC ? "MUSIC " : "SOUND ") + (state == 1 ? "ON" : "OFF"));
    }
}
