/*
 * Static helpers for libGDX scene2d code. They cover drawables and sizes from named regions,
 * random numbers, shrinking label text to fit, stage positions, textures and atlases, and scaling
 * or rotating an actor around an aligned origin. Lookups by name go through LoaderGDX.getRegion,
 * and align value 1 means center. The helpers share no state.
 */
package CalmeVo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LogicGDX {

    public static Drawable drawable(TextureRegion reg) {
        return new TextureRegionDrawable(reg);
    }

    public static Drawable drawable(String path_Region) {
        // The region is looked up by name through LoaderGDX.
        TextureRegion tex = LoaderGDX.getRegion(path_Region);
        return new TextureRegionDrawable(tex);
    }

    public static boolean even(int min, int max) {
        // MathUtils.random(int, int) includes both ends, so even(0, 1) is true half the time. A
        // negative odd value gives a remainder of -1 and counts as odd.
        int rd = rdInt(min, max);
        return rd % 2 == 0;
    }

    public static void fit_label(Label s, boolean isWrap, float scale) {
        // Sets the scale and wrap first. In wrap mode with a non-zero height, a label that is too
        // tall is stepped down from scale 1.0 to 0.1 until its preferred height fits. For example,
        // a height of 100 with preferred heights 150 at 1.0 and 90 at 0.6 ends at 0.6. If no step
        // fits, the scale stays at 0.1. In the other branch only the scale and wrap change, and
        // any exception is ignored.
        try {
            s.setFontScale(scale);
            s.setWrap(isWrap);
            if (s.getHeight() == 0 || isWrap == false) {
                float pre = s.getPrefWidth();
                float _w = s.getWidth();
            }
            else {
                float pre = s.getPrefHeight();
                float _h = s.getHeight();
                // Text that already fits keeps the scale it was given.
                if (pre <= _h) return;

                // The search always starts at 1.0, so a given scale of 1.5 that overflows can only
                // drop to 1.0 or below.
                for (int i = 10; i > 0; i--) {
                    float sc = i * 0.1f;
                    s.setFontScale(sc);

                    float prehhh = s.getPrefHeight();
                    if (prehhh <= _h) return;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void fit_label(Label s, boolean isWrap) {
        // Reuses the label's current X font scale.
        float scale = s.getFontScaleX();
        fit_label(s, isWrap, scale);
    }

    public static void fit_NoWrap(Label s) {
        fit_label(s, false);
    }

    public static void fit_Wrap(Label s) {
        fit_label(s, true);
    }

    public static float getDelta() { // trong 1 số tuot002ng case giá trị quá lớn dễ
                                     // làm crassh
        return Math.min(1f / 30f, Gdx.graphics.getDeltaTime());
    }

    public static int getH(Actor image) {
        return getH(image, 1f);
    }

    public static int getH(TextureRegion reg) {
        return reg.getRegionHeight();
    }

    public static int getH(Actor image, float scale) {
        // The int cast truncates, so 99.9 becomes 99.
        return (int) (image.getHeight() * scale);
    }

    public static int getH(String reg) {
        // Uses the region's own pixel size.
        TextureRegion r = LoaderGDX.getRegion(reg);
        return getH(r);
    }

    public static int getH(String reg, float scale) {
        return (int) (getH(reg) * scale);
    }

    public static float getMouse() {
        // Distance of the pointer from the origin of input coordinates; for example, (3, 4) gives
        // 5.
        float x = getMouseX();
        float y = getMouseY();
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getMouseX() {
        return Gdx.input.getX();
    }

    public static float getMouseY() {
        return Gdx.input.getY();
    }

    public static Pixmap getPixmap(byte[] data) {
        // Decodes encoded image bytes into a new Pixmap, which the caller must dispose.
        return new Pixmap(data, 0, data.length);
    }

    public static Vector2 getPosActor(Actor actor) {
        // Stage position of the actor's local origin, its bottom-left corner, with every parent's
        // transform applied.
        Vector2 pos = new Vector2();
        return actor.localToStageCoordinates(pos);
    }

    public static int getW(Actor image) {
        return getW(image, 1f);
    }

    public static int getW(TextureRegion reg) {
        return reg.getRegionWidth();
    }

    public static int getW(Actor image, float scale) {
        return (int) (image.getWidth() * scale);
    }

    public static int getW(String reg) {
        TextureRegion r = LoaderGDX.getRegion(reg);
        return getW(r);
    }

    public static int getW(String reg, float scale) {
        return (int) (getW(reg) * scale);
    }

    public static float getXActor(Actor actor) {
        Vector2 pos = getPosActor(actor);
        return pos.x;
    }

    public static float getYActor(Actor actor) {
        Vector2 pos = getPosActor(actor);
        return pos.y;
    }

    public static TextureAtlas newAtlas_Name(String atlasName) {
        // For example, "ui" loads "atlas/ui.atlas".
        return newAtlas_Path("atlas/" + atlasName + ".atlas");
    }

    public static TextureAtlas newAtlas_Path(String pathName) {
        return new TextureAtlas(pathName);
    }

    public static TextureRegion newRegion(FileHandle file) {
        // Builds a new Texture on every call, which the caller owns and must dispose.
        Texture tex = newTexture(file);
        return new TextureRegion(tex);
    }

    public static TextureRegion newRegion(String file) {
        FileHandle handle = Gdx.files.internal(file);
        return newRegion(handle);
    }

    public static Texture newTexture(FileHandle file) {
        return new Texture(file);
    }

    public static void quit() {
        Gdx.app.exit();
    }

    public static float rdFloat(float min, float max) {
        return MathUtils.random(min, max);
    }

    public static int rdInt(int min, int max) {
        return MathUtils.random(min, max);
    }

    public static long rdLong(long min, long max) {
        return MathUtils.random(min, max);
    }

    public static void removeChild(Array<Actor> array) {
        // Removes from the end so indices stay valid if the array is the live child list that
        // remove() shrinks.
        for (int i = array.size - 1; i >= 0; i--) {
            array.get(i).remove();
        }
    }

    public static void removeChild(GGroup group) {
        // Goes backwards because each remove() shrinks the group's child list.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor a = group.getChild(i);
            a.remove();
        }
    }

    public static Runnable run(Runnable run) {
        // Runs the action at once and returns it for chaining; null is passed through unchanged.
        if (run != null) {
            run.run();
        }

        return run;
    }

    // align 1 = center
    public static void setCenter_Pos(Actor set, Actor base) {
        // Puts set's center on base's center. Both positions are in parent coordinates, so the two
        // actors should share a parent.
        float x = base.getX(1);
        float y = base.getY(1);
        set.setPosition(x, y, 1);
    }

    public static void setCenter_Size(Actor set, Actor base) {
        // Centers set in base's local space, so set should be a child of base. A 200x100 base puts
        // set's center at (100, 50).
        float x = base.getWidth() / 2f;
        float y = base.getHeight() / 2f;
        set.setPosition(x, y, 1);
    }

    public static void setFilter(TextureRegion iden) {
        setFilter(iden.getTexture());
    }

    public static void setFilter(Texture texture) {
        // Linear filtering is used for both shrinking and enlarging.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public static void setFilters(Array<TextureAtlas.AtlasRegion> array) {
        // Regions that share a page texture set the same filter again, which has no further
        // effect.
        for (TextureAtlas.AtlasRegion r : array) {
            setFilter(r);
        }
    }

    public static void setRotate(Actor image, float angle) {
        setRotate(image, angle, 1);
    }

    public static void setRotate(Actor image, float angle, int align) {
        // The origin is moved to the alignment point first so the rotation pivots there.
        image.setOrigin(align);
        image.setRotation(angle);
    }

    public static void setScale(Actor image, float scale) {
        setScale(image, scale, scale);
    }

    public static void setScale(Actor image, float scale, int align) {
        setScale(image, scale, scale, align);
    }

    public static void setScale(Actor image, float scaleX, float scaleY) {
        setScale(image, scaleX, scaleY, 1);
    }

    public static void setScale(Actor image, float scaleX, float scaleY, int align) {
        // The origin is set first so scaling grows and shrinks around the aligned point.
        image.setOrigin(align);
        image.setScale(scaleX, scaleY);
    }

    public static void setScaleX(Actor img, float scale) {
        // Keeps the current Y scale but resets the origin to the center.
        setScale(img, scale, img.getScaleY(), 1);
    }

    public static void setScaleX(Actor img, float scale, int align) {
        setScale(img, scale, img.getScaleY(), align);
    }

    public static void setScaleY(Actor img, float scale) {
        setScale(img, img.getScaleX(), scale, 1);
    }

    public static void setScaleY(Actor img, float scale, int align) {
        setScale(img, img.getScaleX(), scale, align);
    }

}
