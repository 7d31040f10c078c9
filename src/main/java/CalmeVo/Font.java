package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import k4.b;

public class Font {
    public static Font instance;
    public b font_1;
    public b font;

    /**
     * Each new Font replaces instance. font_1 is loaded from "font" and font from "font_1".
     */
    public Font() {
        instance = this;
        font_1 = LoaderGDX.getFont("font");
        font = LoaderGDX.getFont("font_1");
    }
}
