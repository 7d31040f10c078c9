/*
 * Shows a level-rating star as an empty outline until updateStar gets true, which pops the full
 * star in over it; false swaps back at once.
 */
package hud;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

public class StarIcon extends GGroup {

    public Image fullStar;
    public Image emptyStar;

    public StarIcon(float num, float y, Group parent) {

        parent.addActor(this);
        emptyStar = UI.NewImage(LoaderGDX.getRegion("star_empty"), this);

        this.setSize(emptyStar.getWidth(), emptyStar.getHeight());
        // The x works out to num times (width + 20) plus 20: with a width of 50, stars 0, 1 and 2
        // sit at 20, 90 and 160.
        this.setPosition(this.getWidth() * num + 20 + num * 20, y, 8);

        emptyStar.setPosition(0, 0);

        fullStar = UI.NewImage(LoaderGDX.getRegion("star_show"), this);
        fullStar.setOrigin(1);
        fullStar.setVisible(false);

    }

    public void updateStar(boolean shown) {

        // Only a hidden star animates, so repeated true calls do not restart the pop.
        if (shown == true && fullStar.isVisible() == false) {
            this.fullStar.setScale(0);
            this.emptyStar.setVisible(false);

            this.fullStar.setVisible(true);
            GDX.ScaleSmooth(this.fullStar, 1.5f, 1f, 0.5f);

        } else if (shown == false && fullStar.isVisible() == true) {
            this.emptyStar.setVisible(true);
            this.fullStar.setVisible(false);
        }

    }

    public void setActive(boolean shown) {
        updateStar(shown);
    }
}
