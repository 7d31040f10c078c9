/*
 * Builds a group from a background image and, optionally, a label, sizes the group to the image
 * and centres both children on it. The label is fitted with LogicGDX.fit_label and made
 * untouchable so that touches reach the image.
 */
package CalmeVo.ui;

import CalmeVo.LogicGDX;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GTextButton extends GGroup {
    public Image bg_img;
    public Label title_label;

    public GTextButton(Image _imageActor, Label textLabel) {
        this(_imageActor, textLabel, false);
    }

    public GTextButton(Image _imageActor, Label textLabel, boolean allow_down) {
        bg_img = _imageActor;
        addActor(_imageActor);
        bg_img.setPosition(0, 0, 1);

        title_label = textLabel;
        addActor(textLabel);
        // The label box is 90% of the image width and the full image height, e.g. 180 wide for a
        // 200-wide image, which leaves fit_label a margin.
        title_label.setSize(bg_img.getWidth() * 0.9f, _imageActor.getHeight());
        LogicGDX.fit_label(title_label, allow_down, textLabel.getFontScaleX());
        title_label.setPosition(0, 0, 1);
        title_label.setTouchable(Touchable.disabled);

        this.setSize(bg_img.getWidth(), _imageActor.getHeight());
        GActor.get(bg_img).centerAt(this);
        GActor.get(title_label).centerAt(this).fit_label(1.0f);
    }

    /**
     * In this image-only form title_label stays null.
     */
    public GTextButton(Image _imageActor) {
        bg_img = _imageActor;
        addActor(_imageActor);
        bg_img.setPosition(0, 0, 1);

        this.setSize(bg_img.getWidth(), _imageActor.getHeight());
        GActor.get(bg_img).centerAt(this);
    }
}
