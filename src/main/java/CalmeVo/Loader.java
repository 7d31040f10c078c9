/*
 * Extends LoaderGDX with a helper that replaces an Image's drawable with a new drawable built from
 * a region found by name through the inherited getRegion.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Loader extends LoaderGDX {

    public Loader(Runnable cb) {
        super(cb);
    }

    public static void setDrawableImage(Image s, String nameRegion) {
        TextureRegion region = getRegion(nameRegion);
        TextureRegionDrawable draw = new TextureRegionDrawable(region);
        s.setDrawable(draw);
    }

}
