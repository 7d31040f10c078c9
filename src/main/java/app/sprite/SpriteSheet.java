package app.sprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The regions of one sheet; getSprite(i) hands out the sprite of region i, made on first request.
 */
public class SpriteSheet {

    public final TextureRegion[] regions;
    public final Sprite[] sprites;

    public SpriteSheet(TextureRegion... regions) {
        this.regions = regions;
        this.sprites = new Sprite[regions.length];
    }

    public Sprite getSprite(int index) {
        if (sprites[index] == null) {
            sprites[index] = new Sprite(regions[index]);
            sprites[index].setId(index);
        }
        return sprites[index];
    }
}
