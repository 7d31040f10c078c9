/*
 * Base click listener that plays a button sound on press and ignores input while the loading
 * screen is loading. It also ignores every pointer but the first, and canClick tracks whether that
 * pointer is over the actor.
 */
package CalmeVo;

import app.audio.AudioManager;

import app.screen.LoadingScreen2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ClickEvent extends ClickListener {
    public boolean canClick = false;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == 0) {
            // Returning false declines the touch, so this listener does not track it to a click.
            if (LoadingScreen2.instance != null && LoadingScreen2.instance.isLoading()) return false;
            AudioManager.instance.play("sf_button");
            return super.touchDown(event, x, y, pointer, button);
        }
        return false;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
    }

    /**
     * Empty, so a click does nothing unless a subclass overrides this.
     */
    @Override
    public void clicked(InputEvent event, float x, float y) {
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (pointer == 0) {
            if (LoadingScreen2.instance != null && LoadingScreen2.instance.isLoading()) return;
            canClick = true;
            super.enter(event, x, y, pointer, fromActor);
        }
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        // Cleared for any pointer, not only the first.
        canClick = false;
        super.exit(event, x, y, pointer, toActor);
    }
}
