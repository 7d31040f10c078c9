package app.sprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Sprite sheet of a level piece (BasePiece.spriteBank). Its sheet holds the piece's texture
 * region as it is when the sheet is first asked for.
 */
public class SpriteBank {

    public TextureRegion region;
    public SpriteSheet sheet;

    public SpriteBank(TextureRegion region) {
        this.region = region;
    }

    public SpriteSheet getSheet() {
        if (sheet == null) {
            sheet = new SpriteSheet(region);
        }
        return sheet;
    }
}
