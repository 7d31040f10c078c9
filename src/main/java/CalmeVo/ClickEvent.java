package CalmeVo;

import app.audio.AudioManager;

import app.screen.LoadingScreen2;

import l5.b;
import l5.f;

import o5.e;

/**
 * Reacts only to the first pointer, and ignores presses and hovers while the loading screen
 * reports it is loading.
 */
public class ClickEvent extends e {
    public boolean canClick = false;

    @Override
    public boolean touchDown(f event, float x, float y, int pointer, int button) {
        if (pointer == 0) {
            if (LoadingScreen2.instance != null && LoadingScreen2.instance.isLoading()) return false;
            // The button sound plays on every accepted first-pointer press, before the superclass
            // handles it.
            AudioManager.instance.play("sf_button");
            return super.touchDown(event, x, y, pointer, button);
        }
        return false;
    }

    @Override
    public void touchUp(f event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void clicked(f event, float x, float y) {
    }

    @Override
    public void enter(f event, float x, float y, int pointer, b fromActor) {
        if (pointer == 0) {
            if (LoadingScreen2.instance != null && LoadingScreen2.instance.isLoading()) return;
            canClick = true;
            super.enter(event, x, y, pointer, fromActor);
        }
    }

    @Override
    public void exit(f event, float x, float y, int pointer, b toActor) {
        // Clears canClick for any pointer, but only pointer 0 can set it back in enter.
        canClick = false;
        super.exit(event, x, y, pointer, toActor);
    }
}
