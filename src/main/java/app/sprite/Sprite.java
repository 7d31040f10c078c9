package app.sprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One sprite of a SpriteSheet: the draw state (alpha, scale, id ...) of one region of the sheet.
 */
public class Sprite extends SpriteState {

    public Sprite(TextureRegion owner) {
        super(owner);
    }
}
