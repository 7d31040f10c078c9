/*
 * Scene-graph actor that inserts parallax rendering into a stage's draw pass. On each draw it ends
 * the stage's batch, lets the screen's parallax manager render with a separate camera, and then
 * resumes the batch before its children are drawn.
 */
package parallax;

import CalmeVo.LogicGDX;
import CalmeVo.ui.GGroup;

import app.scene.GameScreen;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class ParallaxActor extends GGroup
{
  public OrthographicCamera renderContext;
  public ParallaxManager manager;

  public GameScreen camera;

  public final ParallaxManager getManager()
  {
    // Replaces the manager given to the constructor with the screen's renderer on every call, so
    // the field follows whatever the screen returns.
    manager = this.camera.getRenderer();
    return manager;
  }

  @Override
  public void act(float delta)
  {
    super.act(delta);
  }

  @Override
  public void draw(Batch batch, float parentAlpha)
  {
    // The manager begins and ends the batch itself, so the outer batch is ended first and resumed
    // afterwards; a SpriteBatch rejects a nested begin.
    batch.end();
    if (getManager() != null && renderContext != null)
    {
      manager.render(renderContext, batch, LogicGDX.getDelta());
    }
    batch.begin();
    super.draw(batch, parentAlpha);
  }

  public ParallaxActor(GameScreen baseCamera,GGroup stage, OrthographicCamera renderContext, ParallaxManager manager)
  {
    super();
    // Zero size, so the actor takes up no space in its parent.
    this.setSize(0, 0);
    stage.addActor(this);
    this.camera = baseCamera;
    this.renderContext = renderContext;
    this.manager = manager;
  }
}
