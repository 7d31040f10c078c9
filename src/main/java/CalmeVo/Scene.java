/*
 * Builds the single static Stage that the whole game draws through. The constructor picks a design
 * size and widens or heightens it to match the device's aspect ratio. It then creates an
 * ExtendViewport and Stage of that size, makes the stage the input processor, and adds one GGroup
 * per Layer in enum order. getLayer relies on that order to find a layer by its ordinal. render
 * calls act and then draw; both need the constructor to have run first.
 */
package CalmeVo;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Scene {
    /**
     * Ratio of the virtual world size to 1080x1920 on each axis.
     */
    public static float scalePerW = 1f, scalePerH = 1f;// ti le theo h
    public static int w, h;

    private static Stage stage;
    private static OrthographicCamera camera;
    private ExtendViewport viewport;

    public enum Layer {
        game, ui, other, effect
    }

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

        // Aspect ratio of the design size: 1080/1920 = 0.5625.
        float scaleW = w / (float) h;
        float pre = _w / _h;

        float scale;
        // A device wider than the design fits the design height; a narrower one fits the design
        // width. For example, a 720x1600 device (0.45) uses scale 1080/720 = 1.5, giving a
        // 1080x2400 world and scalePerH = 1.25.
        if (pre > scaleW) {
        	scale= h / _h;
        }
        else {
        	 scale= (float) w / _w;
        }

        camera = new OrthographicCamera();

        float totalH = ( _h*scale);
        scalePerH = totalH / 1920f;

        float totalW = ( _w*scale);
        scalePerW = totalW / 1080f;

        Scene.w = (int) totalW;
        Scene.h = (int) totalH;

        viewport = new ExtendViewport(Scene.w, Scene.h, camera);
        stage = new Stage(viewport);
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(4, true);// back button

        for (int i = 0, len = Layer.values().length; i < len; i++) {
            // Stage children are drawn in order, so game is under ui, ui is under other, and other
            // is under effect.
            stage.addActor(new GGroup());
        }
    }

    public static void act() {
        // Uses the capped delta from LogicGDX, so each step is at most 1/30 s.
        float dt = LogicGDX.getDelta();
        stage.act(dt);
    }

    public static void addLayer(Layer layer, Actor image) {
        getLayer(layer).addActor(image);
    }

    private void creatKeyType() {
        stage.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                Scene.this.getKeyDown(keycode);
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyTyped(InputEvent event, char character) {
                Scene.this.getKeyType(character);
                return super.keyTyped(event, character);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                Scene.this.getKeyUp(keycode);
                return super.keyUp(event, keycode);
            }
        });
    }

    public static OrthographicCamera getCamera() {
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
        // The layer's ordinal is its index among the stage's children; for example, Layer.ui is
        // index 1.
        return (GGroup) stage.getActors().get(layer.ordinal());
    }

    public static void render() {
        act();
        stage.draw();

    }

    public static void resize(int width, int height) {
        // Updates the viewport to the new window size; the world size set in the constructor stays
        // the same.
        stage.getViewport().update(width, height);
    }
}
