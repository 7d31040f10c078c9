/*
 * Abstract base for a parallax layer, holding its texture region, size, scroll and offset state.
 * Subclasses supply draw, getSpan (vertical step between tiles) and getAdvance (horizontal step).
 * ParallaxManager reads repeatMode, spaceMode, offset and alpha to decide where the tiles start,
 * how far they repeat and what alpha they are drawn with. The offset vector must be set through
 * addOffset before the manager renders the layer, because the render loop reads its x and y.
 */
package parallax;

import config.GameConstants;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Stage;

public abstract class ParallaxLayer
{
  public enum LayerMode
  {
    repeat,
    single,
    auto
  };

  /**
   * Any value other than single makes the manager repeat tiles to the right until it passes the
   * camera edge; auto also makes the manager move offsetX each frame by offsetY times delta.
   */
  public LayerMode repeatMode = LayerMode.repeat;
  /**
   * With single, the manager draws one row placed from the camera centre and does not tile
   * vertically.
   */
  public LayerMode spaceMode = LayerMode.single;
  public float width;
  public float height;
  public Vector2 offset;
  public float alpha = 1f;
  public TextureRegion region;
  public float rotation = 0f;
  public float offsetX = 0f;
  public float offsetY = 0f;
  public float baseX = 0f;
  public float extraWidth;
  public int type = 0;
  public float scrollX = 0f;
  public float scrollY = 0f;
  public float padY = 0f;

  public float extraHeight = 0f;
  public float gapY = 0f;
  public float gapX;
  public float tileW = 0f;
  public float tileH = 0f;

  public Stage viewport;
  public boolean visible = false;
  
  public float extraY = 0f;

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void setBaseX(float baseX)
  {
    this.baseX = baseX;
  }

  public float getBaseX()
  {
    return this.baseX;
  }

  /**
   * Also overwrites offsetX, so an auto-scrolling layer restarts from this position.
   */
  public void setScrollX(float scrollX)
  {
    this.scrollX = scrollX;
    setOffsetX(scrollX);
  }

  public float getScrollX()
  {
    return scrollX;
  }

  public float getScrollY()
  {
    return scrollY;
  }

  public Vector2 getOffset()
  {
    return offset;
  }

  /**
   * Copies the values into a vector created on first use, so later changes to the caller's vector
   * don't affect the layer.
   */
  public void addOffset(Vector2 offset)
  {
    if (this.offset == null)
    {
      this.offset = new Vector2();
    }
    this.offset.set(offset);
  }

  public float getOffsetX()
  {
    return offsetX;
  }

  public void setOffsetX(float offset)
  {
    this.offsetX = offset;
  }

  public float getHeight()
  {
    return height;
  }

  /**
   * Type 2 layers ignore the argument and take one hundredth of GameConstants.screenHeight.
   */
  public void setHeight(float height)
  {
    if (type == 2)
    {
      this.height = GameConstants.screenHeight / 100f;
    }
    else
    {
      this.height = height;
    }
  }

  public void setWidth(float width)
  {
    this.width = width;
  }

  public float getWidth()
  {
    return width;
  }

  public float getAlpha()
  {
    return alpha;
  }

  public void setAlpha(float alpha)
  {
    this.alpha = alpha;
  }

  public void setOffsetY(float offsetY)
  {
    this.offsetY = offsetY;
  }

  public float getOffsetY()
  {
    return offsetY;
  }

  public TextureRegion getRegion()
  {
    return region;
  }

  public void setRegion(TextureRegion region)
  {
    this.region = region;
  }

  public float getPadY()
  {
    return padY;
  }

  public LayerMode getRepeatMode()
  {
    return this.repeatMode;
  }

  public LayerMode getSpaceMode()
  {
    return this.spaceMode;
  }

  public abstract void draw(Batch batch, Vector2 position, float alpha);

  public abstract float getSpan();

  public abstract float getAdvance();
}
