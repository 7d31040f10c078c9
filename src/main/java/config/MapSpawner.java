/*
 * Turns the objects of a loaded Tiled map into game actors. load() reads the map size, derives
 * tile, pixel and world sizes, then spawnAllLayers() walks fixed groups of layers. spawnObject
 * picks a factory for each object by its spawn type (createObjectInMap, createItem, createMonster
 * or handlePoint), and then by the object or layer name. Any actor it gets back is registered with
 * the LevelManager under the object's id. The pass also sets level state: the background index,
 * music group, checkpoints, launch data and the extraObjects table. load() pulls the world and
 * tiled map from the LevelManager, so the level must hold both first.
 */
package config;

import com.badlogic.gdx.maps.objects.RectangleMapObject;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.maps.tiled.TiledMap;
import actors2.FallingRock;
import actors2.OrbitRing;
import actors2.ExtendedPlatform;
import actors2.SkinnedPlatform;
import actors2.MovingPlatform;
import actors2.Turret;
import app.actor.ProjectileActor;
import app.enemy.EnemyVariantB;
import app.enemy.EnemyVariantC;
import app.enemy.EnemyVariantD;
import app.level.Cannon;
import app.level.RockWall;
import app.level.SpringPlatform;
import app.level.Vine;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import app.pickup.AdBox;
import app.pickup.AdsGirl;
import app.pickup.Coin;
import app.pickup.Star;
import app.piece.Brick;
import app.piece.BrickItem;
import app.piece.Gate;
import app.piece.GroundBlock;
import app.piece.PrincessActor;
import app.piece.ScriptedObject;
import app.piece.Trap;
import app.scene.GameScreen;
import boss.BossAlien;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;
import enemies.GunnerEnemy;
import enemies.HoverEnemy;
import enemies.SpitterEnemy;
import enemy.ArmoredShellEnemy;
import enemy.FlyingShellEnemy;
import enemy.PatrolEnemy;
import enemy.WalkingShellEnemy;
import enemy2.FadingEnemy;
import enemy2.GlideEnemy;
import enemy2.SwoopEnemy;
import enemy3.AlienEnemy;
import enemy3.BomberEnemy;
import enemy3.BoxMonster;
import enemy3.ChargeEnemy;
import enemy3.ChaserEnemy;
import enemy3.MeleeEnemy;
import enemy3.PunchEnemy;
import enemy3.RushEnemy;
import enemy3.ShapeShiftEnemy;
import enemy3.ShooterBoss;
import enemy3.ShooterEnemy;
import enemy3.ShooterEnemy2;
import enemy3.StatueEnemy;
import enemy3.ZombieBoss;
import game.boss.BigfootBoss;
import game.boss.BossEnemy;
import game.boss.BossMonster;
import game.boss.BossRong;
import game.boss.BossTegiac;
import game.boss.HidingBoss;
import game.boss.MacayBoss;
import game.boss.RatBoss;
import game.boss.SkeletonBoss;
import game.boss.SpiderBoss;
import game.enemy.ArmoredSwimEnemy;
import game.enemy.BombFishEnemy;
import game.enemy.ChargeBoss;
import game.enemy.CrabEnemy;
import game.enemy.CuttleEnemy;
import game.enemy.EliteSwimEnemy;
import game.enemy.ShieldSwimEnemy;
import game.enemy2.WalkingEnemy;
import game.level.DelayedStartLevel;
import game.level.LinkedRope;
import game.level.PatrolMover;
import game.level.RopePath;
import game.level.SingleRope;
import game.level.VertPatrolMover;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

import java.util.HashMap;

public class MapSpawner {
   /**
    * mapWidth and mapHeight are in tiles. pixelWidth and pixelHeight are tiles times the tile size
    * in pixels, and worldWidth and worldHeight are tiles times worldScale / 100. All of them stay
    * 0 until load() runs.
    */
   public float mapWidth = 0.0F;
   /**
    * Set in load() to the world width minus half the player width; offsetY is the same for the
    * height.
    */
   public float offsetX = 0.0F;
   public float mapHeight = 0.0F;
   public float offsetY = 0.0F;
   public float worldWidth = 0.0F;
   public float worldHeight = 0.0F;
   public float pixelWidth = 0.0F;
   public float pixelHeight = 0.0F;
   /**
    * These frame arrays are filled by loadAnimations() and stay null until it runs.
    */
   public TextureRegion[] boxRunFrames;
   public TextureRegion[] coinFrames;
   public TextureRegion[] starFrames;
   public LevelManager game;
   public TiledMap tiledMap;
   public World world;
   public MapLayer behindObjectLayer;
   public GameScreen mapSettings;
   /**
    * Lets only the first BackGround object of a map set the background; load() resets it before
    * spawning.
    */
   public boolean indexLoaded = false;
   public String[] spawnLayerNames;
   /**
    * Holds objects from the ExtraObject layer as raw MapObjects keyed by their map id, instead of
    * spawning them. It is cleared at the start of each load().
    */
   public HashMap<Integer, MapObject> extraObjects = new HashMap<>();
   public String[] solidObjectNames;
   public String[] logicObjectNames;
   public String[] extraObjectNames;

   /**
    * Each name array is a group of layers that spawnAllLayers passes with a single spawn type.
    * Solid and logic layers go through createObjectInMap, the three spawn layers use their own
    * names as the spawn type, and the extra layer only fills extraObjects.
    */
   public MapSpawner(LevelManager env) {
      this.game = env;
      this.mapSettings = env.getGame();
      this.solidObjectNames = new String[]{"Ground", "Brick", "BrickItem"};
      this.spawnLayerNames = new String[]{"Spawn_Move", "Spawn_Item", "Spawn_Point"};
      this.logicObjectNames = new String[]{"Trigger", "Gate", "Finish", "BackGround", "Music"};
      this.extraObjectNames = new String[]{"ExtraObject"};
   }

   /**
    * Builds a pickup or level item from the object's name. An unknown name returns null, so
    * spawnObject registers nothing for it.
    */
   public final PhysicsActor createItem(String name, MapObject config, Vector2 position) {
      String data = config.getProperties().get("Data", String.class);
      PhysicsActor actor;
      switch(name) {
         case "CannonP":
            actor = new Cannon(this.game, position, config);
            break;
         case "Princess":
            actor = new PrincessActor(this.game, position, config);
            break;
         case "Coin":
            actor = new Coin(this.game, position, config);
            break;
         case "ItemStar":
            actor = new Star(this.game, position, config);
            break;
         case "RopeJoint":
            actor = new Vine(this.game, position, config);
            break;
         case "GirlAds":
            actor = new AdsGirl(this.game, position, config);
            break;
         case "BoxAds":
            actor = new AdBox(this.game, position, config);
            break;
         default:
            actor = null;
            break;
      }

      return actor;
   }

   /**
    * Dispatches on the layer name, not the object name. BackGround and Music only change level
    * state and then reach return null, so no actor is registered for them. The other known layers
    * return a new piece built from the map object alone; the position argument is not used.
    */
   public final PhysicsActor createObjectInMap(String layerName, String name, MapObject config, Vector2 position) {
      switch(layerName) {
         case "BrickItem":
            return new BrickItem(this.game, config);
         case "BackGround":
            this.initBackground(config);
            break;
         case "Gate":
            return new Gate(this.game, config);
         case "Brick":
            return new Brick(this.game, config);
         case "Music": {
            // If reading IndexData throws, the music group stays "1". This happens, for example,
            // when the property is typed int and is therefore stored as an Integer.
            String musicIndex = "1";

            try {
               musicIndex = config.getProperties().get("IndexData", String.class);
            } catch (Exception ignored) {
            }

            this.game.setAfxGroup(musicIndex);
            break;
         }
         case "Trigger":
            return new ScriptedObject(this.game, config);
         case "Finish":
            return new Trap(this.game, config);
         case "Ground":
            return new GroundBlock(this.game, config);
         default:
            break;
      }

      return null;
   }

   /**
    * Maps an object name from the Spawn_Move layer to an enemy, boss, moving platform or hazard.
    * Unknown names return null and nothing is spawned.
    */
   public final PhysicsActor createMonster(String name, MapObject config, Vector2 position) {
      PhysicsActor actor;
      switch(name) {
         case "BossFish":
            actor = new BossEnemy(this.game, position, config);
            break;
         case "BossWood":
            actor = new MacayBoss(this.game, position, config);
            break;
         case "BossWorm":
            actor = new BossMonster(this.game, position, config);
            break;
         case "MonkeyClimb":
            actor = new ShooterBoss(this.game, position, config);
            break;
         case "MonkeyStand":
            actor = new ShooterEnemy(this.game, position, config);
            break;
         case "Spider":
            // Fully qualified because the imported PatrolEnemy, from the enemy package, is a
            // different class; that one is used for TurtlePike.
            actor = new enemy3.PatrolEnemy(this.game, position, config);
            break;
         case "Spring":
            actor = new SpringPlatform(this.game, position, config);
            break;
         case "PathGround":
            actor = new RopePath(this.game, position, config);
            break;
         case "Tanuki":
            actor = new ShapeShiftEnemy(this.game, position, config);
            break;
         case "Turret":
            actor = new Turret(this.game, position, config);
            break;
         case "Turtle":
            actor = new WalkingShellEnemy(this.game, position, config);
            break;
         case "DropGround":
            actor = new DelayedStartLevel(this.game, position, config);
            break;
         case "TurtleArmor":
            actor = new ArmoredShellEnemy(this.game, position, config);
            break;
         case "FishLight":
            actor = new EliteSwimEnemy(this.game, position, config);
            break;
         case "FishSmall":
            actor = new ArmoredSwimEnemy(this.game, position, config);
            break;
         case "Xuongnho":
            actor = new ZombieBoss(this.game, position, config);
            break;
         case "DropStatue":
            actor = new StatueEnemy(this.game, position, config);
            break;
         case "NoHeadArmor":
            actor = new MeleeEnemy(this.game, position, config);
            break;
         case "BossAlien":
            actor = new BossAlien(this.game, position, config);
            break;
         case "BossBoCap":
            actor = new SpiderBoss(this.game, position, config);
            break;
         case "BossXuong":
            actor = new SkeletonBoss(this.game, position, config);
            break;
         case "SawPath":
            actor = new ExtendedPlatform(this.game, position, config);
            break;
         case "PlantCactus":
            actor = new GunnerEnemy(this.game, position, config);
            break;
         case "AlienWalk":
            actor = new AlienEnemy(this.game, position, config);
            break;
         case "FoxHammer":
            actor = new EnemyVariantC(this.game, position, config);
            break;
         case "TurtlePike":
            actor = new PatrolEnemy(this.game, position, config);
            break;
         case "FishJump":
            actor = new ChargeBoss(this.game, position, config);
            break;
         case "SnowMan":
            actor = new ChaserEnemy(this.game, position, config);
            break;
         case "BossBigFoot":
            actor = new BigfootBoss(this.game, position, config);
            break;
         case "ChuotChui":
            actor = new ShooterEnemy2(this.game, position, config);
            break;
         case "PlantFire":
            actor = new SpitterEnemy(this.game, position, config);
            break;
         case "HorzGround":
            actor = new PatrolMover(this.game, position, config);
            break;
         case "Salamander":
            actor = new RushEnemy(this.game, position, config);
            break;
         case "Bat":
            actor = new SwoopEnemy(this.game, position, config);
            break;
         case "Pet":
            actor = new ProjectileActor(this.game, position, config);
            break;
         case "Saw":
            actor = new MovingPlatform(this.game, position, config);
            break;
         case "Bird":
            actor = new GlideEnemy(this.game, position, config);
            break;
         case "Crab":
            actor = new CrabEnemy(this.game, position, config);
            break;
         case "Ghost":
            actor = new FadingEnemy(this.game, position, config);
            break;
         case "Plant":
            actor = new HoverEnemy(this.game, position, config);
            break;
         case "UDGround":
            actor = new SingleRope(this.game, position, config);
            break;
         case "RockMonster":
            actor = new PunchEnemy(this.game, position, config);
            break;
         case "EvilBox":
            actor = new BoxMonster(this.game, position, config);
            break;
         case "ScaleGround":
            actor = new LinkedRope(this.game, position, config);
            break;
         case "BossDragon":
            actor = new BossRong(this.game, position, config);
            break;
         case "FallBall":
            actor = new FallingRock(this.game, position, config);
            break;
         case "FireBallUp":
            actor = new SkinnedPlatform(this.game, position, config);
            break;
         case "FoxFire":
            actor = new EnemyVariantB(this.game, position, config);
            break;
         case "BossMickey":
            actor = new RatBoss(this.game, position, config);
            break;
         case "Pangolin":
            actor = new ChargeEnemy(this.game, position, config);
            break;
         case "BossTeGiac":
            actor = new BossTegiac(this.game, position, config);
            break;
         case "VertGround":
            actor = new VertPatrolMover(this.game, position, config);
            break;
         case "UpDownWall":
            actor = new RockWall(this.game, position, config);
            break;
         case "FlamePin":
            actor = new OrbitRing(this.game, position, config);
            break;
         case "BossMuc":
            actor = new HidingBoss(this.game, position, config);
            break;
         case "AlienUFO":
            actor = new BomberEnemy(this.game, position, config);
            break;
         case "BombFish":
            actor = new BombFishEnemy(this.game, position, config);
            break;
         case "Cuttle":
            actor = new CuttleEnemy(this.game, position, config);
            break;
         case "TurtleFly":
            actor = new FlyingShellEnemy(this.game, position, config);
            break;
         case "FishUp":
            actor = new ShieldSwimEnemy(this.game, position, config);
            break;
         case "FoxIce":
            actor = new EnemyVariantD(this.game, position, config);
            break;
         case "Goomba":
            actor = new WalkingEnemy(this.game, position, config);
            break;
         default:
            actor = null;
            break;
      }

      return actor;
   }

   /**
    * Spawn-point objects never produce an actor. "Return" stores the launch position together with
    * its object, "Spawn" adds a checkpoint, and any other name is ignored. Fresh vectors are
    * passed so the LevelManager does not share the caller's position.
    */
   public final PhysicsActor handlePoint(String name, MapObject config, Vector2 position) {
      if (!name.equals("Return")) {
         if (name.equals("Spawn")) {
            this.game.addCheckpoint(new Vector2(position.x, position.y));
         }
      } else {
         this.game.setLaunchData(new Vector2(position.x, position.y), config);
      }

      return null;
   }

   // only the first background object of a map is applied
   public final void initBackground(MapObject config) {
      if (!this.indexLoaded) {
         // The index falls back to 1 when IndexData is missing (unboxing null throws) or is not
         // stored as an Integer (the cast throws). The flag is set before the read, so a failed
         // read still counts as the map's first background.
         int index = 1;
         this.indexLoaded = true;

         try {
            index = config.getProperties().get("IndexData", Integer.class).intValue();
         } catch (Exception ignored) {
         }

         this.game.setBackgroundIndex(index);
      }
   }

   /**
    * Loads the regions box_run_0 to box_run_24; the array length fixes the count, so the 25 here
    * must match the atlas.
    */
   public final void loadBoxFrames() {
      this.boxRunFrames = new TextureRegion[25];

      for(int i = 0; i < this.boxRunFrames.length; ++i) {
         this.boxRunFrames[i] = LoaderGDX.getRegion("box_run_" + i);
      }

   }

   /**
    * Loads coin_rotate_0 to coin_rotate_13.
    */
   public final void loadCoinFrames() {
      this.coinFrames = new TextureRegion[14];

      for(int i = 0; i < this.coinFrames.length; ++i) {
         this.coinFrames[i] = LoaderGDX.getRegion("coin_rotate_" + i);
      }

   }

   /**
    * Loads starrotate_0 to starrotate_13; unlike the other two, these names have no underscore
    * before "rotate".
    */
   public final void loadStarFrames() {
      this.starFrames = new TextureRegion[14];

      for(int i = 0; i < this.starFrames.length; ++i) {
         this.starFrames[i] = LoaderGDX.getRegion("starrotate_" + i);
      }

   }

   // an empty spawn type means the layer name is used as spawn type
   public final void spawnObjects(String[] layerNames, String spawnType) {
      // Each listed layer is looked up by name, and its objects are spawned in map order, each
      // keyed by its id property.
      for(int i = 0; i < layerNames.length; ++i) {
         MapLayer layer = this.findLayer(layerNames[i]);
         String layerName = layer.getName();
         String type = spawnType.equals("") ? layerName : spawnType;

         for (MapObject object : layer.getObjects()) {
            this.spawnObject(layerName, type, object, object.getProperties().get("id", Integer.class).intValue());
         }
      }

   }

   /**
    * The order matters here. The player's spine is unloaded first, and ExtraObject entries are
    * stored before anything is built. Then the solid layers, the three spawn layers and the logic
    * layers are spawned in full, one group after another. Only then does the level start loading.
    */
   public void spawnAllLayers() {
      LoaderGDX.unLoad(GNode.Kind.spine, GameConstants.playerName);
      this.spawnObjects(this.extraObjectNames, "Spawn_Extra");
      this.spawnObjects(this.solidObjectNames, "Spawn_ObjInMap");
      this.spawnObjects(this.spawnLayerNames, "");
      this.spawnObjects(this.logicObjectNames, "Spawn_ObjInMap");
      this.game.startLoading();
   }

   public void loadAnimations() {
      this.loadCoinFrames();
      this.loadBoxFrames();
      this.loadStarFrames();
   }

   public TextureRegion[] getBoxFrames() {
      return this.boxRunFrames;
   }

   public TextureRegion[] getCoinFrames() {
      return this.coinFrames;
   }

   public TextureRegion[] getStarFrames() {
      return this.starFrames;
   }

   /**
    * Gives the same value as worldHeight: tiles times 80 / 100, so a 20-tile-high map is 16 units
    * tall.
    */
   public float getScaledHeight() {
      return this.mapHeight * ((float)GameConstants.worldScale / 100.0F);
   }

   // the first layer is skipped when looking up the background layer
   public final MapLayer findLayer(String layerName) {
      for(int i = 0; i < this.tiledMap.getLayers().getCount(); ++i) {
         // A name other than BackGround matches at any index, while BackGround matches only from
         // index 1 on. The first match wins, and null is returned when no layer has the name.
         if ((!layerName.equals("BackGround") || layerName.equals("BackGround") && i > 0)
               && this.tiledMap.getLayers().get(i).getName().equals(layerName)) {
            return this.tiledMap.getLayers().get(i);
         }
      }

      return null;
   }

   public float getPixelWidth() {
      return this.pixelWidth;
   }

   public float getOffsetX() {
      return this.offsetX;
   }

   public float getWorldHeight() {
      return this.worldHeight;
   }

   public float getWorldWidth() {
      return this.worldWidth;
   }

   /**
    * Builds one map object. It picks the factory by spawnType and passes it a fresh copy of the
    * position. If an actor comes back, it is tagged with the object's name and registered under
    * id. Spawn_Extra only stores the object, and an unknown spawn type does nothing.
    */
   public void spawnObject(String layerName, String spawnType, MapObject config, int id) {
      String type = config.getProperties().get("type", String.class);
      String name = config.getName();
      Vector2 position = new Vector2(0.0F, 0.0F);
      // Only RectangleMapObject objects get a position, from x and y of their bounds divided by 100, so 250
      // becomes 2.5. Every other object spawns at (0, 0).
      if (config instanceof RectangleMapObject) {
         Rectangle bounds = ((RectangleMapObject) config).getRectangle();
         position.set(bounds.getX() / 100.0F, bounds.getY() / 100.0F);
      }

      PhysicsActor actor = null;
      switch(spawnType) {
         case "Spawn_ObjInMap":
            actor = this.createObjectInMap(layerName, name, config, new Vector2(position.x, position.y));
            break;
         case "Spawn_Item":
            actor = this.createItem(name, config, new Vector2(position.x, position.y));
            break;
         case "Spawn_Move":
            actor = this.createMonster(name, config, new Vector2(position.x, position.y));
            break;
         case "Spawn_Extra":
            this.extraObjects.put(id, config);
            break;
         case "Spawn_Point":
            actor = this.handlePoint(name, config, new Vector2(position.x, position.y));
            break;
         default:
            break;
      }

      // Null results are skipped here: points, background, music and unknown names.
      if (actor != null) {
         actor.tag = name;
         this.game.registerActor(actor, id, true);
      }

   }

   public void load() {
      // Clearing first keeps the previous map's extra objects out of the new map.
      this.extraObjects.clear();
      this.world = this.game.getWorld();
      this.tiledMap = this.game.getTiledMap();
      MapProperties props = this.tiledMap.getProperties();
      this.mapWidth = (float)props.get("width", Integer.class).intValue();
      this.mapHeight = (float)props.get("height", Integer.class).intValue();
      int tileWidth = props.get("tilewidth", Integer.class).intValue();
      int tileHeight = props.get("tileheight", Integer.class).intValue();
      // The map counts as tall when its height in tiles exceeds the viewport height converted to
      // tiles. For example, a viewport 8.8 units high gives 8.8 * 100 / 80 = 11 tiles, so a
      // 12-tile-high map passes true to setStarted.
      boolean tallMap = this.mapHeight > this.game.getCamera().viewportHeight * 100.0F / (float)GameConstants.worldScaleDiv;
      this.game.getGame().setStarted(tallMap);
      this.pixelWidth = this.mapWidth * (float)tileWidth;
      this.pixelHeight = this.mapHeight * (float)tileHeight;
      // World size is tiles times 80 / 100. A 50-tile-wide map gives worldWidth 40, and with a
      // player 0.8 wide, offsetX is 40 - 0.4 = 39.6.
      this.worldWidth = this.mapWidth * (float)GameConstants.worldScale / 100.0F;
      this.offsetX = this.mapWidth * (float)GameConstants.worldScale / 100.0F - this.game.getPlayerWidth() * 0.5F;
      this.worldHeight = this.mapHeight * (float)GameConstants.worldScale / 100.0F;
      this.offsetY = this.mapHeight * (float)GameConstants.worldScale / 100.0F - this.game.getPlayerHeight() * 0.5F;
      // This is null when the map has no layer with that name.
      this.behindObjectLayer = this.tiledMap.getLayers().get("BehindObject");
      // Reset before spawning so that the new map's first BackGround object is applied.
      this.indexLoaded = false;
      this.spawnAllLayers();
   }

   /**
    * Returns getWorldHeight(); getViewRight() likewise returns the world width.
    */
   public float getMapHeight() {
      return this.getWorldHeight();
   }

   public float getViewRight() {
      return this.getWorldWidth();
   }
}
