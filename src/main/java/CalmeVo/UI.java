/*
 * Builds libGDX scene2d widgets for the game's screens: images, image buttons, text buttons made
 * of a background image plus a label inside a GGroup, labels, scroll panes, a select box and a
 * text field. Most factories size and place the actor, then add it to the given parent. Shorter
 * overloads fill in defaults, such as the "button" texture, the texture's own size or the parent's
 * center, and delegate to a fuller version. Buttons get a listener that tints the pressed image.
 * Labels fit their text to their box through SetText, SetTextInLine or fitLabel, and keyed labels
 * can register with Language so their text follows a language change.
 */
package CalmeVo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import CalmeVo.data.MoreGameG;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.Hud;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class UI {

    /**
     * Only pointer 0 changes the tint, so a second finger entering or leaving does not toggle it.
     * Exit restores Color.WHITE, the same color labels start with.
     */
    private static void EffectPressedButton(final Actor actor) {
        actor.addListener(new ClickEvent() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pointer != 0)
                    return;
                actor.setColor(Color.LIGHT_GRAY);
                // The super call sits after the pointer check, so ClickEvent's own enter handling
                // is also skipped for other pointers.
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer != 0)
                    return;
                actor.setColor(Color.WHITE);
                super.exit(event, x, y, pointer, toActor);
            }
        });
    }

    /**
     * Initialized when the UI class is first loaded, so LoaderGDX must be able to supply
     * "white_texture" before any UI method or field is touched.
     */
    public static TextureRegion whiteTexture = LoaderGDX.getRegion("white_texture");
    /**
     * Same as NewImage plus the pressed tint; the listener goes on the image itself.
     */
    public static Image NewButton(TextureRegion texture, float x, float y, int layer, float width, float height, GGroup parent) {
        Image button = NewImage(texture, x, y, layer, width, height, parent);
        EffectPressedButton(button);
        return button;
    }

    /**
     * parent is used without a null check, so it must not be null. On the Image, the layer value
     * is the alignment argument of Actor.setPosition(x, y, alignment).
     */
    public static Image NewImage(TextureRegion texture, float x, float y, int layer, float width, float height, GGroup parent) {
        Image image = new Image(texture);
        image.setSize(width, height);
        image.setPosition(x, y, layer);

        parent.addActor(image);
        return image;
    }

    /**
     * Global multiplier folded into every font scale set in this class; at 1 it leaves each
     * per-call scale as given.
     */
    private static float fontScale = 1f;

    /**
     * The style color is white and the requested color is set on the actor, so the label draws in
     * the requested color. SetText is called with isWrap false, so the font scale stays at
     * fontScale times scale and only the text is set again.
     */
    public static Label NewLabel(String text, int align, Color color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        Label.LabelStyle st = new Label.LabelStyle(Font.instance.font, Color.WHITE);
        Label labelHud = new Label(text, st);
        labelHud.setSize(width, height);
        labelHud.setPosition(x, y, layer);
        labelHud.setAlignment(align);
        // A disabled label lets touches fall through to what lies beneath it, such as a text
        // button's background image.
        labelHud.setTouchable(Touchable.disabled);
        labelHud.setWrap(true);
        labelHud.setColor(color);
        labelHud.setFontScale(fontScale * scale);
        SetText(labelHud, text, scale, false);
        parent.addActor(labelHud);
        return labelHud;
    }

    /**
     * The group takes the given size and position. Its background image fills the group, and the
     * label is laid over it.
     */
    public static GGroup NewTextButton(String text, float scale, Color color, TextureRegion texture, float x, float y, int layer, float width, float height, GGroup parent) {
        GGroup button = new GGroup();
        button.setSize(width, height);
        button.setPosition(x, y, layer);

        Image image = NewImage(texture, 0, 0, 12, width, height, button);
        // The label is 10 smaller in each direction and goes through the overload that passes 1 as
        // align.
        NewLabel(text, color, scale, 0, 0, 12, width - 10, height - 10, button);

        // The tint listener is on the image, not the group; because the label is not touchable,
        // presses on the text still reach the image.
        EffectPressedButton(image);
        parent.addActor(button);
        return button;
    }

    /**
     * With isWrap true, tries font scales of 1.0, 0.9 … 0.1 times scale times fontScale and stops
     * at the first one whose preferred height is below the label height. For example, with scale
     * 1, a label 50 high and text needing 60 at full size and 52 at 0.9, it stops at 0.8 if that
     * gives 46. With isWrap false, as every call in this class passes, the scale is never touched,
     * and the method only sets the text.
     */
    public static void SetText(Label lb, String text, float scale, boolean isWrap) {

        for (int i = 10; i > 0; i--) {
            float scaleNew = i * 0.1f;
            if (isWrap)
                lb.setFontScale(scaleNew * scale * fontScale);
            lb.setText(text);
            // Strictly less than, so an exact fit still shrinks one step. If nothing fits, the
            // label ends at 0.1 of the scale.
            if (lb.getPrefHeight() < lb.getHeight()) {
                return;
            }
        }
    }

    /**
     * Forces a single line and shrinks until the preferred width is below the label width. For
     * example, a width of 100 with text 130 wide at full scale, shrinking in proportion, stops at
     * 0.7 (91 wide).
     */
    public static void SetTextInLine(Label label, String text, float scale) {
        label.setWrap(false);
        for (int i = 10; i > 0; i--) {
            float scaleNew = i * 0.1f;
            label.setFontScale(scaleNew * scale * fontScale);
            label.setText(text);
            if (label.getPrefWidth() < label.getWidth()) {
                return;
            }
        }
    }

    /**
     * Works relative to the label's current font scale rather than fontScale, and accepts an exact
     * fit (<=). Text that already fits leaves the scale unchanged.
     */
    public static void fitLabel(final Label label, String text, boolean isWrap) {
        label.setText(text);
        label.setWrap(isWrap);
        if (isWrap) {
            if (label.getPrefHeight() <= label.getHeight())
                return;
            // Read once before the loop, so each try is a fraction of the original scale and the
            // steps do not compound.
            float baseScale = label.getFontScaleX();
            for (int i = 10; i > 0; i--) {
                float scaleNew = i * 0.1f;
                label.setFontScale(scaleNew * baseScale);
                if (label.getPrefHeight() <= label.getHeight())
                    break;
            }
        } else {
            if (label.getPrefWidth() <= label.getWidth())
                return;
            // This local shadows the static fontScale. Example: width 200 and preferred width 250
            // give a factor of 0.8 on the current scale.
            float fontScale = label.getWidth() / label.getPrefWidth();
            label.setFontScale(fontScale * label.getFontScaleX());
        }
    }

    /**
     * Ignores w and h and returns the shared white region; callers get color by tinting the actor,
     * as the Color overload of NewImage does.
     */
    public static TextureRegion NewTexture(int w, int h) {
        return whiteTexture;
    }

    public static GGroup newBtMoreGame(String text, float scale, Color color, float x, float y, int z, GGroup groupPage) {
        TextureRegion texture = LoaderGDX.GetTexture("icon_moregame");
        // The text is treated as a language key. The button is 0.7 of the icon's width and height, e.g.
        // 100 and 60 give 70 by 42.
        GGroup button = NewTextButton(Language.instance.GetLang(text), scale, color, texture, x, y, z, texture.getRegionWidth() * 0.7f, texture.getRegionHeight() * 0.7f, groupPage);
        button.setOrigin(1);
        button.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
                // Each touch down builds a new MoreGameG over the whole HUD stage, so Hud.instance
                // and its uiStage must exist before the button is pressed.
                GDX.ScaleSmooth(button, 0.9f, 0.9f, 0.05f);
                new MoreGameG(Hud.instance.uiStage, Hud.instance.uiStage.getWidth(), Hud.instance.uiStage.getHeight(), 1);
                return super.touchDown(event, x, y, pointer, mouseButton);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return button;
    }

    /**
     * parent may be null, unlike in NewImage, and then the caller must add the pane itself.
     */
    public static ScrollPane newScroll(Actor actor, float x, float y, int layer, float width, float height, GGroup parent) {
        ScrollPane scroll = new ScrollPane(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, layer);
        if (parent != null)
            parent.addActor(scroll);
        return scroll;
    }

    /**
     * Same steps as newScroll.
     */
    public static ScrollPane newScrollView(Actor actor, float x, float y, int layer, float width, float height, GGroup parent) {
        ScrollPane scroll = new ScrollPane(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, layer);
        if (parent != null)
            parent.addActor(scroll);
        return scroll;
    }

    /**
     * Both the list and the closed box use Font.instance.font_1, with yellow for the selected
     * entry and black for the others.
     */
    public static SelectBox newSelectBox(String texts[]) {
        List.ListStyle selectBoxStyleList = new List.ListStyle();
        selectBoxStyleList.selection = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("")));
        selectBoxStyleList.background = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("")));
        selectBoxStyleList.font = Font.instance.font_1;
        selectBoxStyleList.fontColorSelected = Color.YELLOW;
        selectBoxStyleList.fontColorUnselected = Color.BLACK;

        SelectBox.SelectBoxStyle style = new SelectBox.SelectBoxStyle();
        style.listStyle = selectBoxStyleList;
        style.scrollStyle = new ScrollPane.ScrollPaneStyle();
        style.background = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("popup_language")));
        style.backgroundOpen = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("popup_language")));
        style.font = Font.instance.font_1;
        // The scale is set on font_1's shared font data, so every other use of
        // Font.instance.font_1 also draws at 0.8 after this call.
        style.font.getData().setScale(0.8f);

        // Built as SelectBox<String> but returned through the raw type; the items are the given
        // strings.
        SelectBox selectBoxLangauge = new SelectBox<String>(style);
        selectBoxLangauge.setAlignment(1);
        selectBoxLangauge.setItems(texts);
        return selectBoxLangauge;
    }

    public static TextField newTextField(String text, Color color, float left, float top, int layer, int fontScale, int width, int height, Group parent) {
        // Each call makes three new textures through NewTexture(w, h, color): a 5-wide red cursor,
        // a blue selection and a half-transparent black background. Nothing here disposes them.
        final TextureRegionDrawable cursor = new TextureRegionDrawable(NewTexture(5, height, Color.RED));
        final TextureRegionDrawable selection = new TextureRegionDrawable(NewTexture(width, height, Color.BLUE));
        final TextureRegionDrawable background = new TextureRegionDrawable(NewTexture(width, height, new Color(0, 0, 0, 0.5f)));
        final TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(Font.instance.font, color, cursor, selection, background);
        TextField textField = new TextField(text, textFieldStyle);
        // The field is added to the parent before it is sized and placed.
        if (parent != null)
            parent.addActor(textField);
        textField.setSize(width, height);
        textField.setPosition(left, top, layer);
        // The fontScale argument is passed on as the cursor blink time, in seconds.
        textField.setBlinkTime(fontScale);
        textField.setAlignment(1);
        return textField;
    }

    /**
     * Fills a w by h RGBA8888 pixmap with the color and uploads it as a new Texture. The returned
     * region is the only handle to that Texture, so its holder must dispose it.
     */
    public static TextureRegion NewTexture(int w, int h, Color color) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, w, h);
        Texture texture = new Texture(pixmap);
        // The pixmap can be freed right away because the Texture has already been created from it.
        pixmap.dispose();
        return new TextureRegion(texture);
    }

    /**
     * Button using Image
     */
    public static Image NewButton(TextureRegion texture, float x, float y, int layer, GGroup parent) {
        // Sized to the texture region's own width and height.
        Image button = NewImage(texture, x, y, layer, texture.getRegionWidth(), texture.getRegionHeight(), parent);
        EffectPressedButton(button);
        return button;
    }

    /**
     * Adds the tint listener to an existing image and returns the same instance.
     */
    public static Image NewButton(Image image, float x, float y, int layer, GGroup parent) {
        EffectPressedButton(image);
        return image;
    }

    public static Image NewImage(TextureRegion texture, float x, float y, int layer, GGroup parent) {
        return NewImage(texture, x, y, layer, texture.getRegionWidth(), texture.getRegionHeight(), parent);
    }

    /**
     * The shared white region is stretched to width by height and tinted with the actor color; for
     * example, Color.RED gives a plain red rectangle.
     */
    public static Image NewImage(Color color, float x, float y, int layer, int width, int height, GGroup parent) {
        Image image = new Image(NewTexture(width, height));
        image.setSize(width, height);
        image.setColor(color);
        image.setPosition(x, y, layer);
        parent.addActor(image);
        return image;
    }

    public static GGroup NewTextButton(String text, float scale, Color color, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewTextButton(text, scale, color, LoaderGDX.GetTexture("button"), x, y, layer, width, height, parent);
    }

    public static GGroup NewTextButton(String text, float scale, Color color, float x, float y, int layer, GGroup parent) {
        TextureRegion texture = LoaderGDX.GetTexture("button");
        // The button takes the size of the "button" region.
        return NewTextButton(text, scale, color, LoaderGDX.GetTexture("button"), x, y, layer, texture.getRegionWidth(), texture.getRegionHeight(), parent);
    }

    public static Image NewImage(TextureRegion texture, GGroup parent) {
        // The image is placed at the parent's center point, with 1 as the setPosition alignment.
        return NewImage(texture, parent.getWidth() / 2f, parent.getHeight() / 2f, 1, texture.getRegionWidth(), texture.getRegionHeight(), parent);
    }

    public static Image NewImage(TextureRegion texture, float width, float height, GGroup parent) {
        return NewImage(texture, parent.getWidth() / 2f, parent.getHeight() / 2f, 1, width, height, parent);
    }

    public static GGroup NewTextButton(String text, float scale, Color color, TextureRegion texture, float x, float y, int layer, GGroup parent) {
        return NewTextButton(text, scale, color, texture, x, y, layer, texture.getRegionWidth(), texture.getRegionHeight(), parent);
    }

    /**
     * The key is looked up in Language for the shown text. When isAutoChangeText is true, a
     * callback is registered under the same key to reload the text.
     */
    public static Label NewLabel(String key, boolean isAutoChangeText, int align, Color color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        final String lf = "";
        final String text = Language.instance.GetLang(key);
        Label.LabelStyle st = new Label.LabelStyle(Font.instance.font, Color.WHITE);
        final Label labelHud = new Label(text, st);
        labelHud.setSize(width, height);
        labelHud.setPosition(x, y, layer);
        labelHud.setAlignment(align);
        labelHud.setTouchable(Touchable.disabled);
        labelHud.setWrap(true);
        labelHud.setColor(color);
        labelHud.setFontScale(fontScale * scale);
        parent.addActor(labelHud);
        // Runs after the label is added to the parent; as elsewhere, isWrap is false, so the scale
        // set above stays.
        SetText(labelHud, text, scale, false);
        if (isAutoChangeText)
            Language.instance.AddLang(key, new Runnable() {
                @Override
                public void run() {
                    labelHud.setText(lf + Language.instance.GetLang(key));
                }
            });
        return labelHud;
    }

    public static GGroup NewTextButton(String text, int align, float scale, Color color, float x, float y, int layer, float width, float height, TextureRegion texture, float left, float top, int layerBG, float widthBG, float heightBG, GGroup parent) {
        GGroup btn = new GGroup();
        btn.setSize(widthBG, heightBG);
        btn.setPosition(left, top, layerBG);
        Image img = NewImage(texture, 0, 0, 12, widthBG, heightBG, btn);
        NewLabel(text, align, color, scale, x, y, layer, width, height, btn);
        EffectPressedButton(img);
        parent.addActor(btn);
        return btn;
    }

    public static Label NewLabel(String text, Color color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewLabel(text, 1, color, scale, x, y, layer, width, height, parent);
    }

    public static Label NewLabel(String key, boolean isAutoChangeText, Color color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        return NewLabel(key, isAutoChangeText, 1, color, scale, x, y, layer, width, height, parent);
    }

    /**
     * No size is set. The layer value is also passed to setAlignment(), where other overloads pass align.
     */
    public static Label NewLabel(String text, boolean isAutoChangeText, Color color, float scale, float x, float y, int layer, GGroup parent) {
        final String lf = "";
        final String text1 = Language.instance.GetLang(text);
        // Here the color goes into the style rather than onto the actor.
        Label.LabelStyle st = new Label.LabelStyle(Font.instance.font, color);
        Label labelHud = new Label(text1, st);
        labelHud.setFontScale(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.setAlignment(layer);
        labelHud.setTouchable(Touchable.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text1, scale, false);
        if (isAutoChangeText)
            Language.instance.AddLang(text, () -> labelHud.setText(lf + Language.instance.GetLang(text)));
        return labelHud;
    }

    public static Label NewLabel(String text, Color color, float scale, float x, float y, int layer, GGroup parent) {
        // The text is shown as given, with no Language lookup.
        Label.LabelStyle st = new Label.LabelStyle(Font.instance.font, color);
        Label labelHud = new Label(text, st);
        labelHud.setFontScale(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.setAlignment(layer);
        labelHud.setTouchable(Touchable.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text, scale, false);
        return labelHud;
    }

    public static Label NewLabel(BitmapFont font, String text, Color color, float scale, float x, float y, int layer, float width, float height, GGroup parent) {
        Label label = NewLabel(text, 1, color, scale, x, y, layer, width, height, parent);
        // Replaces the style with the given font in white; the color already set on the actor
        // still tints the text.
        label.setStyle(new Label.LabelStyle(font, Color.WHITE));
        return label;
    }

    public static Label NewLabel(BitmapFont font, String text, Color color, float scale, float x, float y, int layer, GGroup parent) {
        // Same steps as the unsized overload above, but with a caller-supplied font.
        Label.LabelStyle st = new Label.LabelStyle(font, color);
        Label labelHud = new Label(text, st);
        labelHud.setFontScale(fontScale * scale);
        labelHud.setPosition(x, y, layer);
        labelHud.setAlignment(layer);
        labelHud.setTouchable(Touchable.disabled);
        parent.addActor(labelHud);
        SetText(labelHud, text, scale, false);
        return labelHud;
    }
}
