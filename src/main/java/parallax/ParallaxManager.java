/*
 * Lists the parallax map files at construction, loads a chosen map's text file into a cached
 * ParallaxMap, builds ParallaxSprite layers from its configs, and draws the active layers tiled
 * across an orthographic camera's view. Calls are expected in this order: construct (fills
 * mapNames), loadMap, play or setTrack (sets currentMap), buildSprites or attach (fills the layer
 * lists), then render every frame. mapNames, mapCache, currentMap and the two layer lists are
 * shared by all of these methods.
 */
package parallax;

import CalmeVo.GDX;

import app.scene.GameScreen;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

import config.GameConstants;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import parallax.LayerSizing.SizeMode;
import parallax.ParallaxLayer.LayerMode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ParallaxManager
{

  /**
   * render draws only this list; pendingLayers receives the drawTop layers.
   */
  public Array<ParallaxLayer> activeLayers;
  public Array<ParallaxLayer> pendingLayers;

  public Array<String> mapNames = new Array<String>();
  /**
   * An entry is put in before its layer lines are read, so a later cache hit returns whatever was
   * parsed up to that point.
   */
  public HashMap<String, ParallaxMap> mapCache = new HashMap<String, ParallaxMap>();
  public ParallaxMap currentMap;
  public Vector3 viewport;
  public Matrix4 transform;
  public float zoom;
  public Vector2 tmpVector = new Vector2();

  public void clearLayers()
  {
    this.activeLayers.clear();
    this.pendingLayers.clear();
  }

  /**
   * Only the first layer added to an empty list is marked visible.
   */
  public void addActiveLayer(ParallaxLayer layer)
  {
    if (activeLayers.size == 0)
    {
      layer.setVisible(true);
    }
    activeLayers.add(layer);
  }

  public void addPendingLayer(ParallaxLayer layer)
  {
    pendingLayers.add(layer);
  }

  /**
   * The number goes through mapNameFor, so an unknown number can hit the cached entry of the first
   * listed map.
   */
  public boolean tryLoadCached(int mapNumber)
  {
    String mapName = mapNameFor(mapNumber);
    if (mapCache.containsKey(mapName))
    {
      setCurrentMap(mapCache.get(mapName));
      return true;
    }
    return false;
  }

  public final void loadMap(int mapNumber)
  { 
	if(!tryLoadCached(mapNumber)) {
		String mapName = mapNameFor(mapNumber);
			// Expected layout: a KeyAtlas: line, a Size: line, then for each layer a Layer: line
			// followed by eleven keyed lines in the fixed order read below. Only the text after
			// each key is used.
			FileHandle mapFile = Gdx.files.internal("data/game/data_parallax/" + mapName + ".txt");
			BufferedReader br = null;
			try {
				br = new BufferedReader(mapFile.reader());
				// read the lines of the map
				String keyAtlas = br.readLine().split("KeyAtlas:")[1];
				int size = Integer.parseInt(br.readLine().split("Size:")[1]);
				ParallaxMap correntMap = new ParallaxMap();
				correntMap.setAtlasKey(keyAtlas);
				mapCache.put(mapName, correntMap);
				// Stops after size entries, or earlier at the first header line that is not
				// exactly "Layer:" or at the end of the file.
				for (int i = 0; i < size && "Layer:".equals(br.readLine()); i++) {
					String texture = br.readLine().split("-Texture:")[1];
					int type = Integer.parseInt(br.readLine().split("-Type:")[1]);
					float scale = Float.parseFloat(br.readLine().split("-Scale:")[1]);
					float padLeft = Float.parseFloat(br.readLine().split("-PadLeft:")[1]);
					float padBot = Float.parseFloat(br.readLine().split("-PadBot:")[1]);
					float ratioX = Float.parseFloat(br.readLine().split("-RatioX:")[1]);
					float ratioY = Float.parseFloat(br.readLine().split("-RatioY:")[1]);
					float plusW = Float.parseFloat(br.readLine().split("-PlusW:")[1]);
					float plusH = Float.parseFloat(br.readLine().split("-PlusH:")[1]);
					float speed = Float.parseFloat(br.readLine().split("-Speed:")[1]);
					boolean drawTop = Boolean.parseBoolean(br.readLine().split("-DrawTop:")[1]);
					Vector2 ratio2 = new Vector2(ratioX, ratioY);
					// Every loaded layer uses width sizing; the file has no size-mode line.
					SizeMode sizeMode = SizeMode.width;
					correntMap.addLayer(texture, drawTop, ratio2, sizeMode, speed, type, padLeft, padBot, plusW, plusH, scale);
				}
				// This is reached only after parsing finishes; after an IOException, currentMap
				// keeps its previous value.
				setCurrentMap(correntMap);
			} catch (FileNotFoundException e) {
				GDX.Show("FILENot"+e);
				e.printStackTrace();
			} catch (IOException e) {
				GDX.Show("Not");
				e.printStackTrace();
			} finally {
				// errors while closing are ignored
				try {
					if (br != null) {
						br.close();
					}
				} catch (Throwable ignored) {
				}
			}

	}
  }

  public ParallaxManager(ParallaxLayer ... layer)
  {
    initialize();
    this.activeLayers.addAll(layer);
  }

  public void render(OrthographicCamera view, Batch batch, float delta)
  {
    if (activeLayers.size > 0)
    {
      renderLayerList(activeLayers, view, batch, delta);
    }
  }

  /**
   * getAdvance and getSpan must be positive for repeating layers, otherwise x or y never reaches
   * the view edge. This method copies the camera state into shared fields and opens the batch
   * itself, so callers must have ended theirs.
   */
  public final void renderLayerList(Array<ParallaxLayer> list, OrthographicCamera camera, Batch batch, float delta)
  {
    transform.set(camera.combined);
    viewport.set(camera.position);
    zoom = camera.zoom;
    batch.begin();
    for (int i = 0; i < list.size; i++)
    {
      ParallaxLayer layer = list.get(i);
      float x;
      
      // Non-auto layers start at the camera's left edge, rounded toward zero to a multiple of
      // getAdvance, then shifted left. Example: camera x 500, width 800, zoom 1, advance 300,
      // offset.x 0.5 gives (500-400)/300 = 0.33, which truncates to 0, so x = 0 - 0.5*400 = -200.
      if (!layer.getRepeatMode().equals(LayerMode.auto))
        x = ((int) ((viewport.x - camera.viewportWidth * 0.5f * camera.zoom) / layer.getAdvance())) * layer.getAdvance() - Math.abs((1f - layer.getOffset().x) % 1f) * camera.viewportWidth * 0.5f;
      else
      {
        // Auto layers keep their own position and move by offsetY units per second of delta; a
        // positive value moves them left.
        layer.setOffsetX(layer.getOffsetX() - layer.getOffsetY() * delta);
        x = layer.getOffsetX();
      }
      float alpha = layer.getAlpha();
      do
      {
        // Single-space layers sit 15% of the unzoomed viewport height below the camera centre;
        // other layers start at the bottom edge rounded to a multiple of getSpan. Both are then
        // lowered by the fraction of (1 - offset.y) times half the viewport height.
        float y = ((layer.getSpaceMode().equals(LayerMode.single)) ? viewport.y - camera.viewportHeight * 0.15f : (((int) ((viewport.y - camera.viewportHeight * 0.5f * camera.zoom) / layer.getSpan())) * layer.getSpan()))
            - (1f - layer.getOffset().y) % 1f * camera.viewportHeight * 0.5f;
        do
        {
          // Culls tiles lying wholly outside the zoomed view: a tile is skipped if its right edge
          // is left of the view, its left edge is right of it, its top is below it, or its bottom
          // is above it.
          if (!(viewport.x - camera.viewportWidth * camera.zoom * 0.5f > x + layer.getAdvance()))
          {
            if (!(viewport.x + camera.viewportWidth * camera.zoom * 0.5f < x) && !(viewport.y - camera.viewportHeight * camera.zoom * 0.5f > y + layer.getSpan()))
            {
              if (!(viewport.y + camera.viewportHeight * camera.zoom * 0.5f < y))
                layer.draw(batch, new Vector2(x, y), alpha);
            }
          }
          // A single-space layer leaves the inner loop after one row.
          y += layer.getSpan();
        }
        while (!(layer.getSpaceMode().equals(LayerMode.single)) && y < viewport.y + camera.viewportHeight * camera.zoom * 0.5f);
        // Because of the do-while, every layer gets at least one tile column, including
        // single-repeat layers.
        x += layer.getAdvance();
      }
      while (!(layer.getRepeatMode().equals(LayerMode.single)) && x < viewport.x + camera.viewportWidth * camera.zoom * 0.5f);
    }
    batch.end();
  }

  /**
   * Compares "parallax_map" plus the number against mapNames, which holds file names without
   * extension.
   */
  public final String mapNameFor(int mapNumber) {
	    String mapName = "parallax_map" + mapNumber;
	      boolean test =false;
	      for (int i = 0; i < mapNames.size; i++)
	      {
	        if (mapNames.get(i).equals(mapName))
	        {
	          test = true;
	        }
	      }
	      // unknown map numbers fall back to the first listed map
	      if (!test)
	      {
	    	  // mapNames must not be empty here, or get(0) throws.
	    	  mapName = mapNames.get(0);
	      }
		return mapName;
  }

  public void clearCache()
  {
    mapCache.clear();
  }

  public void requestMap(int map)
  {
    loadMap(map);
  }

  public void setCurrentMap(ParallaxMap correntMap)
  {
    this.currentMap = correntMap;
  }

  /**
   * Creates one ParallaxSprite per non-null config, with scale factor 100 and the screen size as
   * the reference size. Type 4 sprites are built but not kept. drawTop sprites go to pendingLayers
   * and set the board's last speed through setAnimated. Existing layers are not cleared first;
   * stop clears both lists.
   */
  public void buildSprites(GameScreen gameScreen)
  {
	  if(currentMap == null) return;
	  	ArrayList<LayerConfig> layers = currentMap.getLayers();
	  	if(layers != null && layers.size() > 0) {
    	for (int i = 0; i < layers.size(); i++)
        {
    		LayerConfig col = layers.get(i);
    		if(col != null) {
    			boolean drawTop = col.isDrawTop();
    			int type = col.getType();
    			ParallaxSprite tmp = new ParallaxSprite(gameScreen.getBoard(), gameScreen.getUiStage(), col, 100f, GameConstants.screenWidth,
                        GameConstants.screenHeight);
      			if (type != 4) {
      				if (!drawTop) {
      					addActiveLayer(tmp);
      				} else {
      					tmp.setAnimated(true);
      					addPendingLayer(tmp);
      				}

      			}
    		}
        }
    	}
  }

  public ParallaxManager()
  {
    initialize();
    System.getProperty("user.dir");

    // Each file's base name becomes a map name, and duplicates are skipped.
    FileHandle dir = Gdx.files.internal("data/game/data_parallax/");
    FileHandle[] files  = dir.list();
    for (FileHandle f : files)
    {
      String mapName = f.nameWithoutExtension();

      if (!mapNames.contains(mapName, false))
      {
        mapNames.add(mapName);
      }
    }
  }

  /**
   * Both constructors call this before any layer is added, since the add methods need the lists.
   */
  public final void initialize()
  {
    activeLayers = new Array<ParallaxLayer>();
    pendingLayers = new Array<ParallaxLayer>();
    viewport = new Vector3();
    transform = new Matrix4();
  }

    public void stop()
    {
        clearLayers();
    }

    /**
     * play and setTrack only load the map and set currentMap; attach must follow for layers to be
     * built.
     */
    public void play(int mapNumber)
    {
        loadMap(mapNumber);
    }

    public void attach(GameScreen gameScreen)
    {
        buildSprites(gameScreen);
    }

    public void setTrack(int map)
    {
        requestMap(map);
    }
}
