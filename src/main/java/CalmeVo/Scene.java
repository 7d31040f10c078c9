package CalmeVo;

import CalmeVo.ui.GGroup;

import b4.i_2;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import j4.j_2;

import l5.b;
import l5.f;
import l5.h_2;

import o5.e;

public class Scene {
    public static float scalePerW = 1f, scalePerH = 1f;// ti le theo h
    public static int w, h;

    private static h_2 stage;
    private static j_2 camera;
    private ExtendViewport viewport;

    public enum Layer {
        game, ui, other, effect
    }

    /**
     * The design size is 1080x1920, or 1404x2496 on an iPad.
     */
    public Scene() {
        int w, h;

        if (Device.ipad()) {
            w = 1404;
            h = 2496;

        }
        else {
            w = 1080;
            h = 1920;
        }

        float _w = Device.getW(), _h = Device.getH();

        float scaleW = h / (float) w;
        float pre = _w / _h;

        // The world is the screen size times scale. A 720x1280 screen gives pre 0.5625, scale
        // 1080/720 = 1.5 and a 1080x1920 world.
        float scale;
        if (pre > scaleW) {
        	scale= h / _h;
        }
        else {
        	 scale= (float) w / _w;
        }

        camera = new j_2();

        float totalH = ( _h*scale);
        scalePerH = totalH / 1080f;

        float totalW = ( _w*scale);
        scalePerW = totalW / (float) 1920f;

        Scene.w = (int) totalW;
        Scene.h = (int) totalH;

        viewport = new ExtendViewport(Scene.w, Scene.h, camera);
        stage = new h_2(viewport);
        i_2.d.e(stage);
        i_2.d.i(4, true);// back button

        // One GGroup per Layer, in enum order. getLayer takes the stage child at index ordinal, so
        // these must be the first actors added, and reordering the enum changes the draw order.
        for (int i = 0, len = Layer.values().length; i < len; i++) {
            stage.Q(new GGroup());
        }
    }

    public static void act() {
        // Uses the capped delta, so a long stall does not jump the stage forward.
        float dt = LogicGDX.getDelta();
        stage.P(dt);
    }

    public static void addLayer(Layer layer, b image) {
        getLayer(layer).addActor(image);
    }

    private void creatKeyType() {
        stage.S(new e() {
            @Override
            public boolean keyDown(f event, int keycode) {
                Scene.this.getKeyDown(keycode);
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyTyped(f event, char character) {
                Scene.this.getKeyType(character);
                return super.keyTyped(event, character);
            }

            @Override
            public boolean keyUp(f event, int keycode) {
                Scene.this.getKeyUp(keycode);
                return super.keyUp(event, keycode);
            }
        });
    }

    public static j_2 getCamera() {
        return camera;
    }

    private void getKeyDown(int i) {
        GGroup ui = getLayer(Layer.ui);
    }

    private void getKeyType(char c) {
        GGroup ui = getLayer(Layer.ui);
    }

    private void getKeyUp(int i) {
        GGroup ui = getLayer(Layer.ui);
    }

    public static GGroup getLayer(Layer layer) {
        return (GGroup) stage.e0().get(layer.ordinal());
    }

    public static void render() {
        act();
        stage.a0();

    }

    public static void resize(int width, int height) {
        // Only the viewport is updated. Scene.w and Scene.h keep the values from the constructor.
        stage.m0().update(width, height);
    }
}
