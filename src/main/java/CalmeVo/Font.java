/*
 * Sets itself as the static instance and loads two bitmap fonts; font_1 comes from key "font" and
 * font from key "font_1".
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Font {
    public static Font instance;
    public BitmapFont font_1;
    public BitmapFont font;

    public Font() {
        instance = this;
        font_1 = LoaderGDX.getFont("font");
        font = LoaderGDX.getFont("font_1");
    }
}
