/*
 * Collects keyboard events into per-key flags that game code polls each frame instead of reacting
 * to events. keyDown and keyUp write the flags, and justPressed and justReleased read and clear
 * them so each press or release is reported once. Touch and mouse events are ignored, and every
 * handler returns false, leaving events free for other processors.
 */
package input;

import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

public class KeyStates implements InputProcessor {

    public Array<KeyState> keys;
    public Array<TouchPoint> touches;

    public KeyStates() {
        keys = new Array<KeyState>();
        touches = new Array<TouchPoint>();
        // There is one entry per key code, so every key code passed in must lie between 0 and 255
        // or the lookup throws.
        for (int i = 0; i < 256; i++) {
            keys.add(new KeyState(i));
        }
        // A single touch point at the origin is created here; no touch handler updates it.
        touches.add(new TouchPoint(0, 0, 0, 0));
    }

    @Override
    public boolean keyDown(int keyCode) {
        keys.get(keyCode).up = false;
        keys.get(keyCode).consumed = false;
        keys.get(keyCode).down = true;
        return false;
    }

    /**
     * A held key reports true on the first call after keyDown and false on later calls until keyUp
     * and a new keyDown reset consumed.
     */
    public boolean justPressed(int keyCode) {
        boolean isDown = keys.get(keyCode).down;
        boolean isConsumed = keys.get(keyCode).consumed;
        if (isDown && !isConsumed) {
            keys.get(keyCode).consumed = true;
        } else if (isDown && isConsumed) {
            isDown = false;
        }
        return isDown;
    }

    /**
     * Returns true once after each keyUp; the read clears the flag, and a new keyDown clears it
     * too.
     */
    public boolean justReleased(int keyCode) {
        boolean isUp = keys.get(keyCode).up;
        if (isUp) {
            keys.get(keyCode).up = false;
        }
        return isUp;
    }

    @Override
    public boolean keyUp(int keyCode) {
        keys.get(keyCode).down = false;
        keys.get(keyCode).up = true;
        keys.get(keyCode).consumed = false;
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int button) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public class KeyState extends KeyFlags {

        public int keyCode;

        public KeyState(int keyCode) {
            this.keyCode = keyCode;
        }
    }

    public class TouchPoint extends KeyFlags {

        public Vector2 previous, delta;
        public int pointerId, button;
        public Vector2 position;

        public TouchPoint(int screenX, int screenY, int pointer, int button) {

            this.pointerId = pointer;
            this.position = new Vector2(screenX, screenY);
            this.button = button;
            previous = new Vector2(0, 0);
            // delta gets its own new Vector2 built from previous's fields rather than sharing
            // previous's object.
            this.delta = new Vector2(previous.x, previous.y);
        }
    }

    public class KeyFlags {

        public boolean consumed = false;// serve per evitare che premendo un tasto per tutta la durata in ogni frame questo risulti come appena premuto
        public boolean down = false;
        public boolean up = false;
    }
}
