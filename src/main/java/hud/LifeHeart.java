/*
 * Shows one life heart as an empty outline with a full image stacked on top, both scaled by the
 * same factor. updateHeart pops the full image in when a life is gained. When one is lost it
 * either swaps at once or grows and fades the full image out.
 */
package hud;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Interpolation;

public class LifeHeart extends GGroup {

    public Image fullImage;
    public Image emptyImage;

    public LifeHeart(float scale, float num, float y, Group parent) {

        parent.addActor(this);
        emptyImage = UI.NewImage(LoaderGDX.getRegion("heart_empty"), this);

        emptyImage.setSize(emptyImage.getWidth() * scale, emptyImage.getHeight() * scale);

        this.setSize(emptyImage.getWidth(), emptyImage.getHeight());
        // Hearts are left-aligned along a row with a gap of 15% of a heart's width; with a width
        // of 40, num 0, 1 and 2 give x 0, 46 and 92.
        this.setPosition(num * (this.getWidth() * 1.15f), y, 8);
        this.setOrigin(1);

        emptyImage.setPosition(0, 0);

        fullImage = UI.NewImage(LoaderGDX.getRegion("heart_show"), this);
        fullImage.setSize(fullImage.getWidth() * scale, fullImage.getHeight() * scale);
        fullImage.setOrigin(1);
        fullImage.setPosition(0, 0);

    }

    public void updateHeart(boolean shown, boolean isAction, boolean lifeLost) {

        // Checking alpha as well lets a heart refill while its fade-out is still running and the
        // full image is visible but partly transparent. The alpha is reset to 1 because the fade
        // leaves it lower.
        if (shown == true && (fullImage.isVisible() == false || fullImage.getColor().a != 1)) {
            this.fullImage.setScale(0);
            this.emptyImage.setVisible(false);

            this.fullImage.getColor().a = 1;
            this.fullImage.setVisible(true);
            GDX.ScaleSmooth(fullImage, 1.4f, 1f, 0.2f);
        } else if (shown == false && fullImage.isVisible() == true && this.fullImage.getScaleX() >= 1) {

            if (isAction == false) {
                this.emptyImage.setVisible(true);
                this.fullImage.setVisible(false);
            } else {

                GAction.ScaleTo(fullImage, 1.4f, 1.4f, 0.2f, Interpolation.linear, null);
                GAction.FadeOut(fullImage, 0.2f, new Action() {
                    @Override
                    public boolean act(float delta) {

                        emptyImage.setVisible(true);
                        fullImage.setVisible(false);

                        return true;
                    }
                });
            }

        }

    }

    public void setFilled(boolean shown, boolean isAction, boolean lifeLost) {
        updateHeart(shown, isAction, lifeLost);
    }
}
