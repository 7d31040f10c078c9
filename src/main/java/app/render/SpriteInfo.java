package app.render;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.data.Shape;
import app.data.Transform;

/**
 * Per-sprite draw state: alpha, id, scale, lazily made shape and transform, and the region it
 * belongs to. Implemented by app.sprite.SpriteState.
 */
public interface SpriteInfo {
    float getAlpha();

    void setAlpha(float alpha);

    int getId();

    void setId(int id);

    float getScale();

    void setScale(float scale);

    Shape getShape();

    Transform getTransform();

    TextureRegion getOwner();
}
