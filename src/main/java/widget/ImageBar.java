package widget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalmeVo.loader.LoaderGDX;

/**
 * A horizontal bar drawn from two regions: the background region across the whole width and the
 * fill region from the left up to the value. The value is a ratio from 0 (empty) to 1 (full), as
 * the boss health bar and the quest progress bars set it. The bar is added to the parent.
 */
public class ImageBar extends ProgressBar {

    public ImageBar(int width, int height, String backgroundRegion, String fillRegion, Group parent) {
        super(0f, 1f, 0.001f, false, style(width, height, backgroundRegion, fillRegion));
        setSize(width, height);
        parent.addActor(this);
    }

    static ProgressBarStyle style(int width, int height, String backgroundRegion, String fillRegion) {
        ProgressBarStyle style = new ProgressBarStyle();
        TextureRegionDrawable background = new TextureRegionDrawable(LoaderGDX.getRegion(backgroundRegion));
        background.setMinWidth(width);
        background.setMinHeight(height);
        TextureRegionDrawable fill = new TextureRegionDrawable(LoaderGDX.getRegion(fillRegion));
        // The fill stretches with the value; at 0 it has no width.
        fill.setMinWidth(0f);
        fill.setMinHeight(height);
        style.background = background;
        style.knobBefore = fill;
        return style;
    }
}
