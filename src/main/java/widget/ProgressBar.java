package widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The loading screens' bar: the fill region drawn from the left edge over the given fraction
 * (0..1) of its width. The actor keeps the full size of the region, so it can be placed like the
 * bar background under it.
 */
public class ProgressBar extends Actor {

    public TextureRegion fill;
    public TextureRegion shown;
    public float progress = 0f;

    public ProgressBar(TextureRegion fill) {
        this.fill = fill;
        this.shown = new TextureRegion(fill);
        setSize(fill.getRegionWidth(), fill.getRegionHeight());
        setProgress(0f);
    }

    public void setProgress(float progress) {
        this.progress = MathUtils.clamp(progress, 0f, 1f);
        shown.setRegionWidth(Math.round(fill.getRegionWidth() * this.progress));
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (progress <= 0f) return;
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(shown, getX(), getY(), getOriginX(), getOriginY(), getWidth() * progress, getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
