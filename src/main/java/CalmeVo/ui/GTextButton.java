package CalmeVo.ui;

import CalmeVo.LogicGDX;

import scene2d.Touchable;

import widgets.ImageActor;
import widgets.TextLabel;

/**
 * Button made of a background image with an optional label centred on it. The group takes the
 * background's size.
 */
public class GTextButton extends GGroup {
    public ImageActor bg_img;
    public TextLabel title_label;

    public GTextButton(ImageActor _imageActor, TextLabel textLabel) {
        this(_imageActor, textLabel, false);
    }

    public GTextButton(ImageActor _imageActor, TextLabel textLabel, boolean allow_down) {
        bg_img = _imageActor;
        addActor(_imageActor);
        bg_img.setPosition(0, 0, 1);

        title_label = textLabel;
        addActor(textLabel);
        // The label box is 90% of the background width so the text keeps a margin, e.g. 200 wide
        // gives 180. It is sized before fit_label so the text is fitted to that box.
        title_label.setSize(bg_img.getWidth() * 0.9f, _imageActor.getHeight());
        LogicGDX.fit_label(title_label, allow_down, textLabel.getText());
        title_label.setPosition(0, 0, 1);
        // Touches pass through the label to the button group.
        title_label.setTouchable(Touchable.disabled);

        this.setSize(bg_img.getWidth(), _imageActor.getHeight());
        GActor.get(bg_img).centerAt(this);
        GActor.get(title_label).centerAt(this).fit_label(1.0f);
    }

    public GTextButton(ImageActor _imageActor) {
        bg_img = _imageActor;
        addActor(_imageActor);
        bg_img.setPosition(0, 0, 1);

        this.setSize(bg_img.getWidth(), _imageActor.getHeight());
        GActor.get(bg_img).centerAt(this);
    }
}
