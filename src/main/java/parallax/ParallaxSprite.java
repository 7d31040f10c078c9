/*
 * Concrete parallax layer that draws a texture region sized from a viewport stage, with layouts
 * that depend on the layer type. Both constructors set the region and the scaleX/scaleY factors,
 * then pass every setting to configure. configure maps the settings onto the base-class fields and
 * chooses the repeat mode and size. ParallaxManager then steps tiles by getAdvance and getSpan and
 * calls draw at each tile position.
 */
package parallax;

import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;
import app.screen.Hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.Vector2;

import parallax.LayerSizing.SizeMode;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class ParallaxSprite extends ParallaxLayer
{
  public Vector2 initialOffset = new Vector2();
  public LevelManager owner;
  public float scaleFactor = 1f;
  public float scaleX, scaleY;
  public boolean animated;
  public float refWidth = 1920;
  public float refHeight = 1080;

  /**
   * Enabling this requires owner, which only the LayerConfig constructor sets.
   */
  public void setAnimated(boolean animated)
  {
    this.animated = animated;
    if(animated)
    {
      owner.setLastSpeed(3.6f);
    }
  };

  /**
   * The third argument, which the manager passes as the layer alpha, is applied as the horizontal
   * scale; vertical scale is 1 and rotation is 0.
   */
  @Override
  public void draw(Batch batch, Vector2 position, float delta)
  {
    // Type 11 is shifted by scrollX and baseX and grown by gapY and extraHeight fractions of the
    // stage; type 3 ignores scrollX; type 4 is pinned at y = 0.
    if (type == 11 || type == 3 || type == 4)
    {
      if (type == 11)
      {
        batch.draw(getRegion(), position.x + getScrollX(), position.y + getBaseX(), tileW / scaleFactor / 2f, tileH / scaleFactor / 2f, tileW / scaleFactor + gapY * viewport.getWidth(), tileH / scaleFactor + extraHeight * viewport.getHeight(), delta, 1f, 0f);
      }
      if (type == 3)
      {
        batch.draw(getRegion(), position.x, position.y + getBaseX(), tileW / scaleFactor / 2f, tileH / scaleFactor / 2f, tileW / scaleFactor, tileH / scaleFactor, delta, 1f, 0);
      }

      if (type == 4)
        batch.draw(getRegion(), position.x, 0, tileW / scaleFactor / 2f, tileH / scaleFactor / 2f, tileW / scaleFactor, tileH / scaleFactor, delta, 1f, 0);
    }
    else
    {
      if(owner != null) {
     		// For other types, a layer whose height times scaleFactor is at least 720 gets extraY
     		// from the owner, and extraY is added to the drawn height.
     		if(getHeight() * scaleFactor >= 720) {
            	extraY = owner.getRemainingTime(getHeight());    		
        	}
      	}
    	
    	 batch.draw(getRegion(), (position.x + getScrollX()) , position.y + getBaseX(), getWidth() / 2f, getHeight() / 2f, getWidth() + extraWidth, (getHeight() + extraHeight * viewport.getHeight() + extraY), delta, 1f, 0);        	  	
    }

  }

  public ParallaxSprite(TextureRegion region, Stage vp, Vector2 ratio, SizeMode sizeMode, float speed, int type, float scale, float padLeft,
      float padBot, float plusW, int plusH)
  {
    super();
    setRegion(region);
    // Both axes use the HUD scale rather than region-to-reference ratios, and owner stays null.
    scaleX = Hud.instance.getScale();
    scaleY = Hud.instance.getScale();

    configure(vp, ratio, sizeMode, speed, type, scale, padLeft, padBot, plusW, plusH);
  }

  public ParallaxSprite(LevelManager owner, Stage vp, LayerConfig layer, float scaleFactor, float width, float height)
  {
    super();
    setRegion(LoaderGDX.getRegion(layer.getTexture()));
    this.scaleFactor = scaleFactor;
    this.owner = owner;
    refWidth = width;
    refHeight = height;
    // Example: a 960-wide region with a reference width of 1920 gives scaleX 0.5.
    scaleX = getRegion().getRegionWidth() / refWidth;
    scaleY = getRegion().getRegionHeight() / refHeight;

    configure(vp, layer.getRatio(), layer.getSizeMode(), layer.getSpeed(), layer.getType(), layer.getScale(), layer.getPadLeft(), layer.getPadBot(),
        layer.getPlusW(), layer.getPlusH());
  }

  public final void configure(Stage vp, Vector2 ratio, SizeMode sizeMode, float speed, int type, float scale, float padLeft, float padBot, float plusW,
      float plusH)
  {
    // The settings land in differently named fields: plusH becomes alpha, scale times stage width
    // becomes scrollX, padLeft times stage height becomes baseX, padBot becomes gapY, plusW
    // becomes extraHeight, and speed becomes offsetY, which the manager uses as the auto-scroll
    // speed.
    this.viewport = vp;
    setAlpha(plusH);
    setScrollX(scale * vp.getWidth());
    setBaseX(padLeft * viewport.getHeight());
    this.gapY = padBot;
    this.extraHeight = plusW;
    setOffsetY(speed);
    this.type = type;
    // Example: stage width 1920, scaleFactor 100, scaleX 0.5 gives tileW 96000; tileW /
    // scaleFactor = 960 is the tile width used when drawing.
    tileW = vp.getWidth() * scaleFactor * scaleX;
    tileH = vp.getHeight() * scaleFactor * scaleY;
    // The overshoot of scrollX plus one tile past the stage width, or 0 if there is none. Example:
    // stage 1920, scrollX 1200, tile 960 gives 2160, so gapX is 240.
    gapX = (getScrollX() + (tileW / scaleFactor));
    if (gapX > vp.getWidth())
    {
      gapX -= vp.getWidth();
    }
    else
    {
      gapX = 0;
    }
    setOffsetX(getScrollX());
    // Types not listed keep the inherited repeat mode.
    switch (type)
    {
      case 2:
        this.repeatMode = LayerMode.repeat;
        break;
      case 1:
        this.repeatMode = LayerMode.repeat;
        break;
      case 3:
        this.repeatMode = LayerMode.auto;
        break;
      case 4:
        this.repeatMode = LayerMode.auto;
        break;
      case 11:
        this.repeatMode = LayerMode.repeat;
        break;
      default:
        break;
    }
    switch (sizeMode)
    {
      case width:
        if (this.type == 11 || this.type == 3 || this.type == 4)
        {
          if (this.type == 11)
          {
            setWidth(vp.getWidth());
          }
          if (this.type == 3)
          {
            // The added and subtracted tile widths cancel, leaving stage width minus scrollX.
            setWidth((tileW / scaleFactor) + (vp.getWidth() - getScrollX() - (tileW / scaleFactor)));
          }

          if (this.type == 4)
          {
            setWidth(tileW);
          }
        }
        else
          setWidth(vp.getWidth() + (gapY * vp.getWidth()));
        // Every width-mode type gets the region's aspect-correct height at stage width, even when
        // its width was set differently.
        setHeight(LayerSizing.sizeFor(SizeMode.width, vp.getWidth(), getRegion()));
        break;
      case height:
        setHeight(vp.getHeight());
        setWidth(LayerSizing.sizeFor(SizeMode.height, vp.getHeight(), getRegion()));
        break;
    }
    // The ratio becomes the offset whose fractions shift where the manager starts tiling.
    addOffset(ratio);
  }

  @Override
  public float getSpan()
  {
    // Vertical step: padY plus height plus the baseX shift.
    return getPadY() + getHeight() + getBaseX();
  }

  @Override
  public float getAdvance()
  {
    if (type == 11 || type == 3 || type == 4)
    {
      // A negative scrollX shortens the step for these types.
      return (getWidth()) + ((getScrollX() < 0) ? getScrollX() : 0) + getScrollY();
    }
    else
      return (getWidth()) + getScrollY() - (gapY * viewport.getWidth());
  }

}
