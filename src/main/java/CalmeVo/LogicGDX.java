package CalmeVo;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import b4.i_2;

import com.badlogic.gdx.utils.Array;

import e5.j_2;
import e5.s_2;

import i4.a;

import j4.k_2;
import j4.m_2;

import k4.n_2;
import k4.o_2;

import l5.b;

import o5.g_2;

public class LogicGDX {

    public static g_2 drawable(o_2 reg) {
        return new o5.n_2(reg);
    }

    public static g_2 drawable(String path_Region) {
        o_2 tex = LoaderGDX.getRegion(path_Region);
        return new o5.n_2(tex);
    }

    /**
     * The odds depend on how many even values rdInt can return for this range.
     */
    public static boolean even(int min, int max) {
        int rd = rdInt(min, max);
        return rd % 2 == 0;
    }

    /**
     * Scale and wrap are applied first. Only a wrapped label with non-zero height is shrunk
     * further, and any exception leaves the scale that was last set.
     */
    public static void fit_label(n5.g_2 s, boolean isWrap, float scale) {
        try {
            s.i(scale);
            s.o(isWrap);
            if (s.getHeight() == 0 || isWrap == false) {
                float pre = s.getPrefWidth();
                float _w = s.getWidth();
            }
            else {
                float pre = s.getPrefHeight();
                float _h = s.getHeight();
                if (pre <= _h) return;

                // Tries 1.0, 0.9, down to 0.1 and keeps the first that fits. The loop starts at
                // 1.0 whatever scale was passed, and it stays at 0.1 if nothing fits.
                for (int i = 10; i > 0; i--) {
                    float sc = i * 0.1f;
                    s.i(sc);

                    float prehhh = s.getPrefHeight();
                    if (prehhh <= _h) return;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void fit_label(n5.g_2 s, boolean isWrap) {
        float scale = s.b();
        fit_label(s, isWrap, scale);
    }

    public static void fit_NoWrap(n5.g_2 s) {
        fit_label(s, false);
    }

    public static void fit_Wrap(n5.g_2 s) {
        fit_label(s, true);
    }

    /**
     * Caps the value at 1/30, about 0.0333, so one step never exceeds a 30 fps frame.
     */
    public static float getDelta() { // trong 1 số tuot002ng case giá trị quá lớn dễ
                                     // làm crassh
        return Math.min(1f / 30f, i_2.b.e());
    }

    public static int getH(b image) {
        return getH(image, 1f);
    }

    public static int getH(o_2 reg) {
        return reg.b();
    }

    /**
     * The cast truncates: height 101 at scale 0.5 gives 50.
     */
    public static int getH(b image, float scale) {
        return (int) (image.getHeight() * scale);
    }

    public static int getH(String reg) {
        o_2 r = LoaderGDX.getRegion(reg);
        return getH(r);
    }

    public static int getH(String reg, float scale) {
        return (int) (getH(reg) * scale);
    }

    /**
     * The distance of the mouse point from the origin: (3, 4) gives 5.
     */
    public static float getMouse() {
        float x = getMouseX();
        float y = getMouseY();
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getMouseX() {
        return i_2.d.f();
    }

    public static float getMouseY() {
        return i_2.d.g();
    }

    public static k_2 getPixmap(byte[] data) {
        return new k_2(data, 0, data.length);
    }

    /**
     * Converts local (0, 0) into stage coordinates, and allocates a new vector on every call.
     */
    public static s_2 getPosActor(b actor) {
        s_2 pos = new s_2();
        return actor.localToStageCoordinates(pos);
    }

    public static int getW(b image) {
        return getW(image, 1f);
    }

    public static int getW(o_2 reg) {
        return reg.c();
    }

    public static int getW(b image, float scale) {
        return (int) (image.getWidth() * scale);
    }

    public static int getW(String reg) {
        o_2 r = LoaderGDX.getRegion(reg);
        return getW(r);
    }

    public static int getW(String reg, float scale) {
        return (int) (getW(reg) * scale);
    }

    public static float getXActor(b actor) {
        s_2 pos = getPosActor(actor);
        return pos.a;
    }

    public static float getYActor(b actor) {
        s_2 pos = getPosActor(actor);
        return pos.b;
    }

    /**
     * "ui" loads "atlas/ui.atlas".
     */
    public static n_2 newAtlas_Name(String atlasName) {
        return newAtlas_Path("atlas/" + atlasName + ".atlas");
    }

    public static n_2 newAtlas_Path(String pathName) {
        return new n_2(pathName);
    }

    public static o_2 newRegion(a file) {
        m_2 tex = newTexture(file);
        return new o_2(tex);
    }

    public static o_2 newRegion(String file) {
        a handle = i_2.e.a(file);
        return newRegion(handle);
    }

    public static m_2 newTexture(a file) {
        return new m_2(file);
    }

    public static void quit() {
        i_2.a.f();
    }

    public static float rdFloat(float min, float max) {
        return j_2.o(min, max);
    }

    public static int rdInt(int min, int max) {
        int n = j_2.q(min, max);
        return n;
    }

    public static long rdLong(long min, long max) {
        return j_2.r(min, max);
    }

    /**
     * When the array is a parent's child list, each remove() shrinks it. Walking from the end
     * keeps the remaining indices valid.
     */
    public static void removeChild(Array<b> array) {
        for (int i = array.size - 1; i >= 0; i--) {
            array.get(i).remove();
        }
    }

    public static void removeChild(GGroup group) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            b a = group.getChild(i);
            a.remove();
        }
    }

    /**
     * Returns the same reference it was given, null included.
     */
    public static Runnable run(Runnable run) {
        if (run != null) {
            run.run();
        }

        return run;
    }

    // align 1 = center
    public static void setCenter_Pos(b set, b base) {
        float x = base.getX(1);
        float y = base.getY(1);
        set.setPosition(x, y, 1);
    }

    /**
     * Uses base's own size, so the point is base-local and suits a child of base.
     */
    public static void setCenter_Size(b set, b base) {
        float x = base.getWidth() / 2f;
        float y = base.getHeight() / 2f;
        set.setPosition(x, y, 1);
    }

    public static void setFilter(o_2 iden) {
        setFilter(iden.f());
    }

    public static void setFilter(m_2 texture) {
        texture.I(m_2.b.Linear, m_2.b.Linear);
    }

    public static void setFilters(Array<n_2.a> array) {
        for (n_2.a r : array) {
            setFilter(r);
        }
    }

    public static void setRotate(b image, float angle) {
        setRotate(image, angle, 1);
    }

    public static void setRotate(b image, float angle, int align) {
        // The origin moves to the align point first, so the rotation pivots there.
        image.setOrigin(align);
        image.setRotation(angle);
    }

    public static void setScale(b image, float scale) {
        setScale(image, scale, scale);
    }

    public static void setScale(b image, float scale, int align) {
        setScale(image, scale, scale, align);
    }

    public static void setScale(b image, float scaleX, float scaleY) {
        setScale(image, scaleX, scaleY, 1);
    }

    public static void setScale(b image, float scaleX, float scaleY, int align) {
        image.setOrigin(align);
        image.setScale(scaleX, scaleY);
    }

    public static void setScaleX(b img, float scale) {
        // Keeps the current Y scale.
        setScale(img, scale, img.getScaleY(), 1);
    }

    public static void setScaleX(b img, float scale, int align) {
        setScale(img, scale, img.getScaleY(), align);
    }

    public static void setScaleY(b img, float scale) {
        setScale(img, img.getScaleX(), scale, 1);
    }

    public static void setScaleY(b img, float scale, int align) {
        setScale(img, img.getScaleX(), scale, align);
    }

}
