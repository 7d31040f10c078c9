/*
 * Collects static helpers for a libGDX game: 2D vector math, saved-settings access, random
 * numbers, platform checks, scene2d actor lookups and scale animations, and timed callbacks.
 * Constructing a GDX stores it in the static instance and opens the "Save" preferences. Every
 * preference and random helper reads through that instance, so they throw a NullPointerException
 * until one has been constructed. Preference setters flush after each put, so each value reaches
 * storage at once. Most vector helpers return new Vector2 objects, but Normalize changes its
 * argument and MoveTowards may return target itself. ScaleSmooth hands its animation to the
 * ScaleSmoothAction chain, while ScaleSmoothJump builds its own nested chain.
 */
package CalmeVo;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GDX extends LogicGDX {
    /**
     * Set by the constructor and read by all static preference and random helpers; a later
     * construction replaces any earlier one.
     */
    public static GDX instance;
    private Random random;
    private Preferences prefs;
    /**
     * Normalize treats magnitudes at or below this as zero.
     */
    public static final float kEpsilon = 1.0E-05f;
    public static final float kEpsilonNormalSqrt = 1.0E-15f;

    public GDX() {
        instance = this;
        random = new Random();
        prefs = Gdx.app.getPreferences("Save");
    }

    /**
     * Copies the region's pixels into a new Pixmap of the region's size, which the caller owns and
     * must dispose. The texture data is prepared if needed and its full pixmap consumed. The
     * region rectangle is then drawn at the origin, and the source is disposed only when the
     * texture data reports that disposal is the consumer's job.
     */
    public Pixmap extractPixmapFromTextureRegion(TextureRegion regionSprite) {
        TextureData textureData = regionSprite.getTexture().getTextureData();
        if (!textureData.isPrepared())
            textureData.prepare();
        Pixmap pixmap = new Pixmap(regionSprite.getRegionWidth(), regionSprite.getRegionHeight(), textureData.getFormat());
        Pixmap source = textureData.consumePixmap();
        pixmap.drawPixmap(source, 0, 0, regionSprite.getRegionX(), regionSprite.getRegionY(), regionSprite.getRegionWidth(), regionSprite.getRegionHeight());
        if (textureData.disposePixmap())
            source.dispose();
        return pixmap;
    }

    public static void Show(Object message) {
    }

    /**
     * Returns the unsigned angle in degrees, 0 to 180, from the arccosine of the normalized dot
     * product. The clamp keeps rounding just outside -1..1 from producing NaN. If either vector is
     * near zero length the result is 0. Example: (1,0) and (0,1) give dot 0, acos 0 = 90 degrees.
     */
    public static float Angle(Vector2 from, Vector2 to) {
        float num2 = (float) Math.sqrt(SqrMagnitude(from) * SqrMagnitude(to));
        if (num2 < 1.0E-15f) {
            return 0.0f;
        }
        float num1 = (float) Math.acos(MathUtils.clamp(Dot(from, to) / num2, -1.0f, +1.0f));
        return num1 * 57.295776f;
    }

    /**
     * Converts d from degrees to radians, halves it, and scales v by the sine of that half-angle;
     * e.g. d = 180 gives sin(90°) = 1, returning v unchanged.
     */
    public static Vector2 AngleAxis(float d, Vector2 v) {
        d *= 0.017453292f;
        d *= 0.5f;
        float s = (float) Math.sin(d);
        v = NhanFloatVect(s, v);
        return new Vector2(v.x, v.y);
    }

    public static Vector2 ChiaFloatVect(float s, Vector2 v) {
        return new Vector2(v.x / s, v.y / s);
    }

    /**
     * Divides component by component; a zero component in v2 yields an infinite or NaN result
     * rather than an exception.
     */
    public static Vector2 ChiaVector(Vector2 v1, Vector2 v2) {
        return new Vector2(v1.x / v2.x, v1.y / v2.y);
    }

    public static Vector3 Cross(Vector3 lhs, Vector3 rhs) {
        return new Vector3(
            lhs.y * rhs.z - lhs.z * rhs.y,
            lhs.z * rhs.x - lhs.x * rhs.z,
            lhs.x * rhs.y - lhs.y * rhs.x
        );
    }

    /**
     * Caps the frame time at one thirtieth of a second, so one long frame advances time-based
     * logic by at most that much.
     */
    public static float DeltaTime() {
        float del = Gdx.graphics.getDeltaTime();
        if (del > 0.033333335f)
            del = 0.033333335f;
        return del;
    }

    public static float Distance(Vector2 a, Vector2 b) {
        float distance = (float) Math.sqrt(((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)));
        return distance;
    }

    public static float Dot(Vector2 lhs, Vector2 rhs) {
        return lhs.x * rhs.x + lhs.y * rhs.y;
    }

    /**
     * Works in the xy plane only. It takes the xy part of the cross product as the axis and
     * normalizes it, leaving a zero axis as zero. It then measures the angle between the xy parts
     * of both inputs and passes both to AngleAxis.
     */
    public static Vector2 FromToRotation(Vector3 from, Vector3 to) {
        Vector3 crossResult = Cross(from, to);
        Vector2 cross2 = new Vector2(crossResult.x, crossResult.y);
        cross2 = normalized(cross2.x, cross2.y);
        float angleValue = Angle(new Vector2(from.x, from.y), new Vector2(to.x, to.y));
        return AngleAxis(angleValue, cross2);
    }

    /**
     * Each getter returns the given default when the key is absent.
     */
    public static boolean GetPrefBoolean(String keyName, boolean mboolean) {
        return instance.prefs.getBoolean(keyName, mboolean);
    }

    public static float GetPrefFloat(String keyName, float defa) {
        return instance.prefs.getFloat(keyName, defa);
    }

    public static int GetPrefInteger(String keyName, int defa) {
        return instance.prefs.getInteger(keyName, defa);
    }

    public static long GetPrefLong(String keyName, long defa) {
        return instance.prefs.getLong(keyName, defa);
    }

    public static String GetPrefString(String keyName, String defa) {
        return instance.prefs.getString(keyName, defa);
    }

    public static boolean IsHTML() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static boolean IsPressedBack() {
        return Gdx.input.isKeyJustPressed(4);
    }

    /**
     * Because mt is clamped to 0..1, results stay on the segment from a to b; e.g. mt = 1.5
     * returns b.
     */
    public static Vector2 Lerp(Vector2 a, Vector2 b, float mt) {
        mt = Clamp01(mt);
        return new Vector2(
            a.x + (b.x - a.x) * mt,
            a.y + (b.y - a.y) * mt
        );
    }

    /**
     * Steps from current toward target by maxDistanceDelta along the straight line. When target is
     * equal or within reach, the target object itself is returned, not a copy. Example: current
     * (0,0), target (3,4), delta 2: the distance 5 exceeds 2, so the result is (3/5, 4/5) * 2 =
     * (1.2, 1.6). A negative delta skips the reach test and moves away.
     */
    public static Vector2 MoveTowards(Vector2 current, Vector2 target, float maxDistanceDelta) {
        float toX = target.x - current.x;
        float toY = target.y - current.y;
        float sq = toX * toX + toY * toY;
        if (sq == 0 || (maxDistanceDelta >= 0 && sq <= maxDistanceDelta * maxDistanceDelta)) return target;
        float sqrt = (float) Math.sqrt(sq);
        return new Vector2((current.x + toX / sqrt * maxDistanceDelta),
            (current.y + toY / sqrt * maxDistanceDelta));
    }

    public static Vector2 NhanFloatVect(float f, Vector2 v) {
        return new Vector2(v.x * f, v.y * f);
    }

    public static Vector2 NhanVector(Vector2 v1, Vector2 v2) {
        return new Vector2(v1.x * v2.x, v1.y * v2.y);
    }

    /**
     * Scales value to unit length in place; vectors with magnitude at or below kEpsilon become
     * (0,0) instead of being divided by a near-zero length.
     */
    public static void Normalize(Vector2 value) {
        float mag = magnitude(value.x, value.y);
        if (mag > kEpsilon) {
            value.set(ChiaFloatVect(mag, value));
        } else {
            value.set(0, 0);
        }
    }

    public static void PostRunable(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    /**
     * Removes the part of vector along planeNormal, which is only a true projection for a
     * unit-length normal. Example: normal (0,1) and vector (3,4) give (3,4) - 4*(0,1) = (3,0).
     * cpy() leaves the input vector unchanged.
     */
    public static Vector2 ProjectVectorOnPlane(Vector2 planeNormal, Vector2 vector) {
        return vector.cpy().sub(NhanFloatVect(Dot(vector, planeNormal), planeNormal));
    }

    public static void Quit() {
        Gdx.app.exit();
    }

    /**
     * Uniform in [from, to), since nextFloat lies in [0, 1).
     */
    public static float RandomFloat(float from, float to) {
        return from + instance.random.nextFloat() * (to - from);
    }

    /**
     * Inclusive of both ends: RandomInt(1,6) uses nextInt(6), giving 1 to 6. When to < from the
     * bound is zero or negative and nextInt throws IllegalArgumentException.
     */
    public static int RandomInt(int from, int to) {
        return from + instance.random.nextInt(to - from + 1);
    }

    public static void ScaleSmooth(Actor actor, float scale, float restoreScale, float restoreDuration) {
        ScaleSmooth(actor, scale, restoreScale, restoreDuration, null);
    }

    /**
     * Callback that receives one value of type T.
     */
    public static interface Runnable_Path<T> {
        public void Run(T data);
    }

    /**
     * Plays a quick scale bounce through 1.2, 0.9, 1.1 and back to 1.0, at 0.05 s per step. Each
     * step passes the next as the trailing action argument of GAction.ScaleTo. Each step also
     * clears the actor's actions before starting the next.
     */
    public static void ScaleSmoothJump(final Actor target) {
        Actor actor = target;
        if (actor != null) {
            actor.clearActions();
        }
        GAction.ScaleTo(actor, 1.2f, 1.2f, 0.05f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                GAction.ScaleTo(target, 0.9f, 0.9f, 0.05f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        GAction.ScaleTo(target, 1.1f, 1.1f, 0.05f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                GAction.ScaleTo(target, 1f, 1f, 0.05f, Interpolation.linear, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        actor.clearActions();
                                        return true;
                                    }
                                });
                                return true;
                            }
                        });
                        return true;
                    }
                });
                return true;
            }
        });
    }


    public static void SetPrefBoolean(String keyName, boolean value) {
        instance.prefs.putBoolean(keyName, value);
        instance.prefs.flush();
    }

    public static void SetPrefFloat(String keyName, float value) {
        instance.prefs.putFloat(keyName, value);
        instance.prefs.flush();
    }

    public static void SetPrefInteger(String keyName, int value) {
        instance.prefs.putInteger(keyName, value);
        instance.prefs.flush();
    }

    public static void SetPrefLong(String keyName, long value) {
        instance.prefs.putLong(keyName, value);
        instance.prefs.flush();
    }

    public static void SetPrefString(String keyName, String value) {
        instance.prefs.putString(keyName, value);
        instance.prefs.flush();
    }

    public static void Show(boolean message) {
        Show(String.valueOf(message));
    }

    public static void Show(int message) {
        Show(String.valueOf(message));
    }

    public static void Show(float message) {
        Show(String.valueOf(message));
    }

    public static void Show(String message) {
    }

    public static void Show(String os, Object message) {
    }

    /**
     * Eases between from and to with the cubic 3t² - 2t³ on clamped t, flat at both ends. For
     * example, t = 0.25 gives 0.15625, so the result is about 15.6% of the way from from to to.
     */
    public static float SmoothStep(float from, float to, float t) {
        t = Clamp01(t);
        t = -2.0F * t * t * t + 3.0F * t * t;
        return to * t + from * (1.0F - t);
    }

    public static float SqrMagnitude(Vector2 v) {
        return v.x * v.x + v.y * v.y;
    }

    public static float Clamp01(float value) {
        if (value < 0.0F) {
            return 0.0F;
        }
        if (value > 1.0F) {
            return 1.0F;
        }
        return value;
    }

    // Shortens numbers from 1000 upwards with a k/M/B/T/P/E suffix.
    public static String coolNumberFormat(final long number) {
        // Negative numbers also take this branch and come back unshortened.
        if (number < 1000L) {
            return "" + number;
        }
        double value = number;
        // exp counts whole groups of thousands: 1,234,567 has a base-1000 log of about 2.03, so
        // exp = 2 and the value 1.234567 formats as "1.2M". exp is at least 1 here, so charAt(exp
        // - 1) picks k for thousands. Long's maximum gives exp 6, the last suffix.
        int exp = (int) (Math.log(value) / Math.log(1000.0));
        return String.format("%s%c", new DecimalFormat("0.#").format(value / Math.pow(1000.0, exp)),
            "kMBTPE".charAt(exp - 1));
    }

    public static void delay(Actor actor, float s, Action action) {
        actor.addAction(Actions.delay(s, action));
    }

    public static float getHDevice() {
        return Gdx.graphics.getHeight();
    }

    /**
     * Keeps the region's origin and width and cuts its height to ratio times the original,
     * truncated to an int; e.g. a height of 64 with ratio 0.5 gives 32.
     */
    public static TextureRegion getHeighRegion(TextureRegion object, float ratio) {
        return new TextureRegion(object.getTexture(), object.getRegionX(), object.getRegionY(), object.getRegionWidth(),
            (int) (object.getRegionHeight() * ratio));
    }

    /**
     * Expects the Image as child 0 of the group; any other type there fails with
     * ClassCastException.
     */
    public static Image getIm(GGroup object) {
        return getIm(object, 0);
    }

    public static Image getIm(GGroup gGroup, int index) {
        return (Image) gGroup.getChildren().get(index);
    }

    /**
     * Expects the Label as child 1 of the group.
     */
    public static Label getLb(GGroup object) {
        return getLb(object, 1);
    }

    public static Label getLb(GGroup gGroup, int index) {
        return (Label) gGroup.getChildren().get(index);
    }

    public static Pixmap getPixmap(byte[] data) {
        return new Pixmap(data, 0, data.length);
    }

    /**
     * Converts the actor's local origin, its bottom-left corner, to stage coordinates, so all
     * parent offsets are included.
     */
    public static Vector2 getPosActor(Actor act) {
        return act.localToStageCoordinates(new Vector2());
    }

    public static float getWDevice() {
        return Gdx.graphics.getWidth();
    }

    public static TextureRegion getWidthRegion(TextureRegion object, float ratio) {
        return new TextureRegion(object.getTexture(), object.getRegionX(), object.getRegionY(),
            (int) (object.getRegionWidth() * ratio), object.getRegionHeight());
    }

    public static float getXActor(Actor act) {
        return getPosActor(act).x;
    }

    public static float getYActor(Actor act) {
        return getPosActor(act).y;
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isIpad() {
        return isIOS() && ratioDevice() == 4 / 3f;
    }

    /**
     * Accepts anything Float.parseFloat does, including "NaN", "1e3" or "2f"; null returns false
     * instead of throwing.
     */
    public static boolean isNumeric_Float(final String str) {
        if (str == null) {
            return false;
        }
        try {
            Float.parseFloat(str);
            return true;
        } catch (final NumberFormatException nfe) {
            return false;
        }
    }

    public static float magnitude(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    public static Vector2 normalized(float x, float y) {
        Vector2 v = new Vector2(x, y);
        Normalize(v);
        return v;
    }

    /**
     * Divides the long side by the short side, so orientation does not matter; 1920x1080 gives
     * about 1.78.
     */
    public static float ratioDevice() {
        return Math.max(getWDevice(), getHDevice()) / Math.min(getWDevice(), getHDevice());
    }

    /**
     * Runs the runnable synchronously on the calling thread if present and returns the same
     * reference, so null passes straight through.
     */
    public static Runnable run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
        return runnable;
    }

    /**
     * Sizing comes first so that alignment-based positioning uses the new size. A 0 by 0 size
     * leaves the current size alone. The actor is added only when a Parent is given.
     */
    public static void setBounds(Actor object, float x, float y, int aligment, float w, float h, GGroup Parent) {
        if (w != 0 || h != 0) {
            object.setSize(w, h);
        }
        object.setPosition(x, y, aligment);
        if (Parent != null) {
            Parent.addActor(object);
        }
    }

    public Preferences getPrefs() {
        return prefs;
    }

    /**
     * Returns the fractional part with the sign of value: 3.75 gives 0.75 and -2.5 gives -0.5.
     * Going through the decimal string and BigDecimal avoids binary noise: 1.1f minus 1 in float
     * arithmetic is 0.100000024, while this returns 0.1. NaN or infinite input makes BigDecimal
     * throw NumberFormatException.
     */
    public float roundFloat(float value){
        String input = Float.toString(value);
        BigDecimal inputBD = new BigDecimal(input);
        BigDecimal dec = inputBD.subtract(new BigDecimal(inputBD.longValue()));
        return Float.parseFloat(String.valueOf(dec));

    }

    // Bounces the actor's scale around scale, then settles at restoreScale and runs the callback.
    public static void ScaleSmooth(Actor actor, float scale, float restoreScale, float restoreDuration, Runnable callback) {
        if (actor != null) {
            actor.clearActions();
        }
        // The first step shrinks to scale - 0.1 over 0.05 s. ScaleSmoothAction, given as the
        // trailing action, carries the remaining parameters forward.
        GAction.ScaleTo(actor, scale - .1f, scale - .1f, 0.05f, Interpolation.linear, new ScaleSmoothAction(actor, scale, restoreScale, restoreDuration, callback));
    }

    public static void delay(Actor act, float s, Runnable run) {
        // Wraps the Runnable in a run action inside the actor's delay, so it fires only while the
        // actor's actions are being updated.
        delay(act, s, Actions.run(() -> run.run()));
    }

    /**
     * Schedules through libGDX Timer, independent of any actor or stage; the runnable fires once
     * after s seconds.
     */
    public static void delay(float s, Runnable run) {
        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {
                run.run();
            }
        }, s);
    }
}
