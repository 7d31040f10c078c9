/*
 * Static helpers for scene2d UI: one builds a configured, untouchable Label placed through
 * GDX.setBounds, and one gets a texture region from UI.NewTexture.
 */
package CalmeVo.ui;

import CalmeVo.GDX;
import CalmeVo.UI;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GUI {
    public static Label label(BitmapFont font, String text, int align_encoding, Color color, float scale_font, float x_align, float y_align, int align_encoding_actor, float w_text_label, float h_text_label, GGroup parent) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, color);
        Label d_label = new Label(text, labelStyle);
        float font_size = font.getData().scaleX;
        // The requested scale multiplies the font's existing scaleX, e.g. a font already at 2 with
        // scale_font 0.5 renders at 1.
        float render_scale_input = font_size * scale_font;

        d_label.setFontScale(render_scale_input);

        // A width or height of exactly 0 falls back to the label's own width or height as it
        // stands after construction.
        GDX.setBounds(
            d_label,
            x_align,
            y_align,
            align_encoding_actor,
            0.0f==w_text_label ? d_label.getWidth() : w_text_label,
            0.0f==h_text_label ? d_label.getHeight() : h_text_label,
            parent
        );

        d_label.setAlignment(align_encoding);
        // Disabling touch stops the label from catching input meant for whatever lies under it.
        d_label.setTouchable(Touchable.disabled);
        return d_label;
    }

    public static TextureRegion texture(int pixmapWidth, int pixmapHeight) {
        return UI.NewTexture(pixmapWidth, pixmapHeight);
    }
}
