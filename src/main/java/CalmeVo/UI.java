package CalmeVo;

import CalmeVo.data.MoreGameG;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;
import CalmeVo.ui.ScrollView;

import app.SceneManager;

import j4.m_2;

import k4.e;
import k4.o_2;

import l5.b;
import l5.f;
import l5.i_2;

import n5.d;
import n5.g_2;
import n5.j_2;
import n5.k_2;
import n5.r_2;

import o5.n_2;

public class UI {

    /**
     * Only pointer 0 changes the tint, so a second finger entering or leaving does not toggle it.
     * Exit restores j4.b.e, the same color labels start with.
     */
    private static void EffectPressedButton(final b actor) {
        actor.addListener(new ClickEvent() {
            @Override
            public void enter(f event, float x, float y, int pointer, b fromActor) {
                if (pointer != 0)
                    return;
                actor.setColor(j4.b.f);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(f event, float x, float y, int pointer, b toActor) {
                if (pointer != 0)
                    return;
                actor.setColor(j4.b.e);
                super.exit(event, x, y, pointer, toActor);
            }
        });
    }

    /**
     * Read once at class load, so the region must be loadable before UI is first used.
     */
    public static o_2 whiteTexture = LoaderGDX.getRegion("white_texture");
    public static d NewButton(o_2 texture, float x, float y, int layer, float width, float height, GGroup parent) {
        d button = NewImage(texture, x, y, layer, width, height, parent);
        EffectPressedButton(button);
        return button;
    }

    public static d NewImage(o_2 texture, float x, float y, int layer, float width, float height, GGroup parent) {
        d image = new d(texture);
        image.setSize(width, height);
        image.setPosition(x, y, layer);

        parent.addActor(image);
        return image;
    }

    private static float fontScale = 1f;

    public static g_2 NewLabel(String text, int align, j4.b color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        g_2.a st = new g_2.a(Font.instance.font, j4.b.e);
        g_2 labelHud = new g_2(text, st);
        labelHud.setSize(width, height);
        labelHud.setPosition(x, y, layer);
        labelHud.g(align);
        labelHud.setTouchable(i_2.disabled);
        labelHud.o(true);
        labelHud.setColor(color);
        // The start scale can be shrunk by SetText below only when wrapping is requested.
        labelHud.i(fontScale * scale);
        SetText(labelHud, text, scale, false);
        parent.addActor(labelHud);
        return labelHud;
    }

    public static GGroup NewTextButton(String text, float scale, j4.b color, o_2 texture, float x, float y, int layer, float width, float height, GGroup parent) {
        GGroup button = new GGroup();
        button.setSize(width, height);
        button.setPosition(x, y, layer);

        d image = NewImage(texture, 0, 0, 12, width, height, button);
        // The label is placed at the group origin and is 10 smaller than the button on each side,
        // e.g. 200 by 80 gives 190 by 70.
        NewLabel(text, color, scale, 0, 0, 12, width - 10, height - 10, button);

        EffectPressedButton(image);
        parent.addActor(button);
        return button;
    }

    /**
     * Tries factors 1.0, 0.9 … 0.1 and stops at the first whose preferred height is under the
     * label height. With scale 1.2 and fontScale 1 the tries are 1.2, 1.08, 0.96, and so on. If
     * none fit, the 0.1 step is left in place. With isWrap false the scale is left as set and only
     * the text is applied.
     */
    public static void SetText(g_2 lb, String text, float scale, boolean isWrap) {

        for (int i = 10; i > 0; i--) {
            float scaleNew = i * 0.1f;
            if (isWrap)
                lb.i(scaleNew * scale * fontScale);
            lb.n(text);
            if (lb.getPrefHeight() < lb.getHeight()) {
                return;
            }
        }
    }

    public static void SetTextInLine(g_2 label, String text, float scale) {
        // Wrapping is turned off so only the width needs to fit.
        label.o(false);
        for (int i = 10; i > 0; i--) {
            float scaleNew = i * 0.1f;
            label.i(scaleNew * scale * fontScale);
            label.n(text);
            // The comparison is strict; a text exactly as wide as the label still shrinks one
            // step.
            if (label.getPrefWidth() < label.getWidth()) {
                return;
            }
        }
    }

    /**
     * Unlike SetText this accepts an exact fit (<=), and it sets wrap mode itself before
     * measuring.
     */
    public static void fitLabel(final g_2 label, String text, boolean isWrap) {
        label.n(text);
        label.o(isWrap);
        if (isWrap) {
            if (label.getPrefHeight() <= label.getHeight())
                return;
            for (int i = 10; i > 0; i--) {
                float scaleNew = i * 0.1f;
                label.i(scaleNew * label.b());
                if (label.getPrefHeight() <= label.getHeight())
                    break;
            }
        } else {
            if (label.getPrefWidth() <= label.getWidth())
                return;
            // This local shadows the static fontScale. Example: width 200 and preferred width 250
            // give a scale of 0.8.
            float fontScale = label.getWidth() / label.getPrefWidth();
            label.i(fontScale);
        }
    }

    /**
     * Ignores w and h; every caller shares the same region.
     */
    public static o_2 NewTexture(int w, int h) {
        return whiteTexture;
    }

    public static GGroup newBtMoreGame(String text, float scale, j4.b color, float x, float y, int z, GGroup groupPage) {
        o_2 texture = LoaderGDX.GetTexture("icon_moregame");
        // The text is treated as a language key. The button is 0.7 of the icon's c() and b(), e.g.
        // 100 and 60 give 70 by 42.
        GGroup button = NewTextButton(Language.instance.GetLang(text), scale, color, texture, x, y, z, texture.c() * 0.7f, texture.b() * 0.7f, groupPage);
        button.setOrigin(1);
        button.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(f event, float x, float y, int pointer, int mouseButton) {
                // Every press creates a new MoreGameG as well as scaling the button down.
                GDX.ScaleSmooth(button, 0.9f, 0.9f, 0.05f);
                new MoreGameG(SceneManager.instance.context, SceneManager.instance.context.n0(), SceneManager.instance.context.i0(), 1);
                return super.touchDown(event, x, y, pointer, mouseButton);
            }

            @Override
            public void touchUp(f event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return button;
    }

    public static j_2 newScroll(b actor, float x, float y, int layer, float width, float height, GGroup parent) {
        j_2 scroll = new j_2(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, layer);
        if (parent != null)
            parent.addActor(scroll);
        return scroll;
    }

    public static ScrollView newScrollView(b actor, float x, float y, int layer, float width, float height, GGroup parent) {
        ScrollView scroll = new ScrollView(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, layer);
        if (parent != null)
            parent.addActor(scroll);
        return scroll;
    }

    public static k_2 newSelectBox(String texts[]) {
        n5.h_2.c selectBoxStyleList = new n5.h_2.c();
        selectBoxStyleList.d = new o5.j_2(new e(LoaderGDX.GetTexture("")));
        selectBoxStyleList.g = new o5.j_2(new e(LoaderGDX.GetTexture("")));
        selectBoxStyleList.a = Font.instance.font_1;
        selectBoxStyleList.b = j4.b.x;
        selectBoxStyleList.c = j4.b.i;

        k_2.d style = new k_2.d();
        style.g = selectBoxStyleList;
        style.f = new j_2.d();
        style.e = new o5.j_2(new e(LoaderGDX.GetTexture("popup_language")));
        style.i = new o5.j_2(new e(LoaderGDX.GetTexture("popup_language")));
        style.a = Font.instance.font_1;
        style.a.s().n(0.8f);

        k_2 selectBoxLangauge = new k_2<String>(style);
        selectBoxLangauge.k(1);
        selectBoxLangauge.l(texts);
        return selectBoxLangauge;
    }

    public static r_2 newTextField(String text, j4.b color, float left, float top, int layer, int fontScale, int width, int height, l5.e parent) {
        // The cursor is 5 wide and as tall as the field. The background is black at half alpha.
        final n_2 cursor = new n_2(NewTexture(5, height, j4.b.E));
        final n_2 selection = new n_2(NewTexture(width, height, j4.b.l));
        final n_2 background = new n_2(NewTexture(width, height, new j4.b(0, 0, 0, 0.5f)));
        final r_2.h_2 textFieldStyle = new r_2.h_2(Font.instance.font, color, cursor, selection, background);
        r_2 textField = new r_2(text, textFieldStyle);
        // A null parent is allowed; the field is then returned unattached.
        if (parent != null)
            parent.addActor(textField);
        textField.setSize(width, height);
        textField.setPosition(left, top, layer);
        textField.z(fontScale);
        textField.y(1);
        return textField;
    }

    /**
     * Unlike NewTexture(w, h), this builds a new w by h texture filled with color on every call.
     */
    public static o_2 NewTexture(int w, int h, j4.b color) {
        j4.k_2 pixmap = new j4.k_2(w, h, j4.k_2.c.RGBA8888);
        pixmap.o(color);
        pixmap.x(0, 0, w, h);
        m_2 texture = new m_2(pixmap);
        pixmap.dispose();
        return new o_2(texture);
    }

    /**
     * Button using Image
     */
    public static d NewButton(o_2 texture, float x, float y, int layer, GGroup parent) {
        d button = NewImage(texture, x, y, layer, texture.c(), texture.b(), parent);
        EffectPressedButton(button);
        return button;
    }

    /**
     * Only attaches the press tint; x, y, layer and parent are not applied to the image.
     */
    public static d NewButton(d image, float x, float y, int layer, GGroup parent) {
        EffectPressedButton(image);
        return image;
    }

    public static d NewImage(o_2 texture, float x, float y, int layer, GGroup parent) {
        return NewImage(texture, x, y, layer, texture.c(), texture.b(), parent);
    }

    public static d NewImage(j4.b color, float x, float y, int layer, int width, int height, GGroup parent) {
        // Color comes from tinting the shared white region, not from a texture per color.
        d image = new d(NewTexture(width, height));
        image.setColor(color);
        image.setPosition(x, y, layer);
        parent.addActor(image);
        return image;
    }

    public static GGroup NewTextButton(String text, float scale, j4.b color, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewTextButton(text, scale, color, LoaderGDX.GetTexture("button"), x, y, layer, width, height, parent);
    }

    public static GGroup NewTextButton(String text, float scale, j4.b color, float x, float y, int layer, GGroup parent) {
        o_2 texture = LoaderGDX.GetTexture("button");
        return NewTextButton(text, scale, color, LoaderGDX.GetTexture("button"), x, y, layer, texture.c(), texture.b(), parent);
    }

    public static d NewImage(o_2 texture, GGroup parent) {
        // Positioned at the parent's midpoint, width/2 and height/2, on layer 1.
        return NewImage(texture, parent.getWidth() / 2f, parent.getHeight() / 2f, 1, texture.c(), texture.b(), parent);
    }

    public static d NewImage(o_2 texture, float width, float height, GGroup parent) {
        return NewImage(texture, parent.getWidth() / 2f, parent.getHeight() / 2f, 1, width, height, parent);
    }

    public static GGroup NewTextButton(String text, float scale, j4.b color, o_2 texture, float x, float y, int layer, GGroup parent) {
        return NewTextButton(text, scale, color, texture, x, y, layer, texture.c(), texture.b(), parent);
    }

    /**
     * The key is translated here. When isAutoChangeText is set, the label is re-texted on each
     * language change without refitting the scale.
     */
    public static g_2 NewLabel(String key, boolean isAutoChangeText, int align, j4.b color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        final String lf = "";
        final String text = Language.instance.GetLang(key);
        g_2.a st = new g_2.a(Font.instance.font, j4.b.e);
        final g_2 labelHud = new g_2(text, st);
        labelHud.setSize(width, height);
        labelHud.setPosition(x, y, layer);
        labelHud.g(align);
        labelHud.setTouchable(i_2.disabled);
        labelHud.o(true);
        labelHud.setColor(color);
        labelHud.i(fontScale * scale);
        parent.addActor(labelHud);
        SetText(labelHud, text, scale, false);
        // Registers a listener with Language that keeps a reference to this label.
        if (isAutoChangeText)
            Language.instance.AddLang(key, new Runnable() {
                @Override
                public void run() {
                    labelHud.n(lf + Language.instance.GetLang(key));
                }
            });
        return labelHud;
    }

    public static GGroup NewTextButton(String text, int align, float scale, j4.b color, float x, float y, int layer, float width, float height, o_2 texture, float left, float top, int layerBG, float widthBG, float heightBG, GGroup parent) {
        GGroup btn = new GGroup();
        btn.setSize(widthBG, heightBG);
        btn.setPosition(left, top, layerBG);
        d img = NewImage(texture, 0, 0, 12, widthBG, heightBG, btn);
        NewLabel(text, align, color, scale, x, y, layer, width, height, btn);
        EffectPressedButton(img);
        parent.addActor(btn);
        return btn;
    }

    public static g_2 NewLabel(String text, j4.b color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewLabel(text, 1, color, scale, x, y, layer, width, height, parent);
    }

    public static g_2 NewLabel(String key, boolean isAutoChangeText, j4.b color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewLabel(key, isAutoChangeText, 1, color, scale, x, y, layer, width, height, parent);
    }

    /**
     * No size is set. The layer value is also passed to g(), where other overloads pass align.
     */
    public static g_2 NewLabel(String text, boolean isAutoChangeText, j4.b color, float scale, float x, float y, int layer, GGroup parent) {
        final String lf = "";
        final String text1 = Language.instance.GetLang(text);
        g_2.a st = new g_2.a(Font.instance.font, color);
        g_2 labelHud = new g_2(text1, st);
        labelHud.i(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.g(layer);
        labelHud.setTouchable(i_2.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text1, scale, false);
        if (isAutoChangeText)
            Language.instance.AddLang(text, () -> labelHud.n(lf + Language.instance.GetLang(text)));
        return labelHud;
    }

    public static g_2 NewLabel(String text, j4.b color, float scale, float x, float y, int layer, GGroup parent) {
        g_2.a st = new g_2.a(Font.instance.font, color);
        g_2 labelHud = new g_2(text, st);
        labelHud.i(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.g(layer);
        labelHud.setTouchable(i_2.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text, scale, false);
        return labelHud;
    }

    public static g_2 NewLabel(k4.b font, String text, j4.b color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewLabel(text, 1, color, scale, x, y, layer, width, height, parent);
    }

    public static g_2 NewLabel(k4.b font, String text, j4.b color, float scale, float x, float y, int layer, GGroup parent) {
        g_2.a st = new g_2.a(font, color);
        g_2 labelHud = new g_2(text, st);
        labelHud.i(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.g(layer);
        labelHud.setTouchable(i_2.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text, scale, false);
        return labelHud;
    }
}
