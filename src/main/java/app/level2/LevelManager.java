/*
 * Runs one level: it owns the Box2D world, the player, the registry of physics actors and the
 * tiled map view, and it moves the level through the State enum one frame at a time in
 * updateState. A new level name goes loadLevel → disposeViews → resetLevel (RESET). RESET drains
 * the actors and loads the map. LOADING waits for assets, INIT and SETTING place the player, and
 * START runs play each frame. Separately, the integer phase (-1 idle, 0 to 7) scripts the walk-in,
 * the boss intro and fight, and the finish, through updateGameplay, setRunning, advancePhase and
 * tryFinishLevel. Most remaining methods forward to GameScreen or LevelController.
 */
package app.level2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import CalmeVo.GDX;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import CalmeVo.Particle;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.piece.Flag;
import app.piece.Gate;
import app.piece.GroundBlock;
import app.piece.PrincessActor;
import app.piece.ScriptedObject;
import app.piece.Trigger;

import app.scene.GameScreen;

import app.audio.AudioTrack;
import parallax.ParallaxManager;
import app.level.Cannon;
import app.game.BaseEnemy;
import app.physics.ContactSystem;
import app.physics.PhysicsActor;
import app.screen.GameHud;
import app.screen.Hud;
import app.ads2.AdsController;

import config.ContactHandler;
import config.MapSpawner;
import config.TiledMapLoader;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import game.boss.Enemy;

import launch.LaunchData;

import hud.CoinSpawner;
import hud.GroupRenderer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import anim.AnimationData;

import com.badlogic.gdx.maps.tiled.TiledMap;

import player.Player;

import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.maps.MapObject;

public class LevelManager {
    /**
     * Load stage; SPAUSE is also the idle value, and updateState has no case for it, so nothing
     * advances until loadLevel, resetLevel or startLoading moves it on.
     */
    public State state = State.SPAUSE;
    public ScriptedObject startPoint;
    public ScriptedObject goalPoint;
    /**
     * True from the LOADING frame until INIT has emptied pendingActors and called startGameplay.
     */
    public boolean awaitingInit;
    public Enemy currentEnemy;
    public GGroup tileGroup;
    public GGroup backGroup;
    public GGroup frontGroup;
    public GGroup overlayGroup;
    public GGroup effectGroup;
    public TiledMap tiledMap;
    public GroupRenderer sceneView;
    public Player player;
    public Flag listener;
    public Gate inputHandler;
    public GameScreen game;
    public LaunchData launchData;
    /**
     * Every registered actor, in registration order; mapActors indexes the same objects by their
     * layer key, and registerActor and removeActor keep the two in step.
     */
    public ArrayList<PhysicsActor> actors;
    /**
     * Actors still to be processed by runPendingActors; LOADING fills it with a copy of actors,
     * and SETTING and RELOAD wait for it to be empty.
     */
    public ArrayList<PhysicsActor> pendingActors;
    public Array<Particle> particles;
    public HashMap<String, PhysicsActor> mapActors;
    public PooledEngine stateMachine;
    public HashMap<String, Trigger> hintMap;
    public World world;
    public com.badlogic.gdx.physics.box2d.Box2DDebugRenderer b2dHelper;
    public ContactHandler contactHandler;
    public boolean paused = false;
    public Array<BaseEnemy> enemies = new Array<>();
    public boolean needsReset = false;
    public String levelName = "";
    public Vector2 spawnPos = new Vector2(0.0F, 0.0F);
    public boolean spawnBlocked = false;
    public boolean cleared = false;
    public boolean exiting = false;
    /**
     * Countdown between two finish blocks while exiting; 0 means the next block is handled on the
     * next frame.
     */
    public float blockTimer = 0.0F;
    /**
     * Index of the next finishBlocks entry updateGameplay handles; it only counts up.
     */
    public int blockIndex = 0;
    public Array<GroundBlock> finishBlocks;
    public PrincessActor levelListener;
    public LevelController host;
    public MapSpawner assetHelper;
    public TiledMapLoader tileSource;
    public Vector2 cameraPos = new Vector2(0.0F, 0.0F);
    public boolean running = false;
    /**
     * Scripted sequence step: -1 means none, 0 walk-in, 1 boss intro, 2 attack start, 3 fight, 4
     * walk to the princess, 5 celebrating, 6 camera to the goal, 7 release.
     */
    public int phase = -1;
    /**
     * World x of startPoint, captured by advancePhase when phase leaves -1; phase 0 walks the
     * player to startX + 2.4.
     */
    public float startX;
    public boolean finishing = false;
    public boolean endRequested = false;
    public boolean winning = false;
    public boolean interactive = false;
    public boolean complete;
    public Vector3 cameraLerp = new Vector3();
    public boolean inputLocked = false;
    public boolean waitingSpawn = false;
    /**
     * Seconds left in the INIT and SETTING waits (0.5 each), also counted down in RELOAD.
     */
    public float settleTimer;
    /**
     * Next number addActor2 hands to registerActor; it is reset to 0 only when RESET has drained
     * every actor.
     */
    public int actorCounter;
    public float lastSpeed;
    public float cameraY = 0.0F;
    public float slideDistance = 0.0F;
    public boolean physicsEnabled = false;
    /**
     * Index into checkpoints used for respawns; getCurrentCheckpoint clamps it to the last entry
     * and resetSpawnIndex to at least 0.
     */
    public int spawnIndex = 1;
    public ArrayList<Vector2> checkpoints;
    public TmxMapLoader.Parameters mapParams;
    public String animKey = "";
    public boolean needsFlush = false;
    /**
     * Seconds per coin frame; with 0 the frame advances on every updateCoinAnim call.
     */
    public float coinInterval = 0.0F;
    public float coinTimer = 0.0F;
    public int coinFrame = 0;
    public int coinFrameCount = 0;
    /**
     * Seconds per bob frame; updateBob treats it as updateCoinAnim treats coinInterval.
     */
    public float bobInterval = 0.0F;
    public float bobTimer = 0.0F;
    public int bobFrame = 0;
    public int bobFrameCount = 0;
    public int trackId = 0;
    public String afxName = "";

    /**
     * Builds the empty registries, the ECS engine and the physics world, so a manager exists
     * before any map is loaded; loadLevel later fills it.
     */
    public LevelManager(GameScreen game, LevelController host) {
        this.game = game;
        this.host = host;
        this.mapActors = new HashMap<>();
        this.actors = new ArrayList<>();
        this.pendingActors = new ArrayList<>();
        this.particles = new Array<>();
        this.finishBlocks = new Array<>();
        this.checkpoints = new ArrayList<>();
        this.stateMachine = new PooledEngine();
        // ContactSystem runs inside stateMachine.update, which only the START state calls.
        this.stateMachine.addSystem(new ContactSystem());
        // Gravity of 10 world units per second squared downward; the true flag lets resting bodies
        // sleep.
        this.world = new World(new Vector2(0.0F, -10.0F), true);
        this.b2dHelper = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
        this.contactHandler = new ContactHandler(this.game);
        // Box2D collision callbacks from this world go to contactHandler during world.step in
        // stepPhysics.
        this.world.setContactListener(this.contactHandler);
        this.assetHelper = new MapSpawner(this);
        // Desktop reads maps with the loader's default resolver; other platforms resolve through
        // the local file storage. loadTileMap picks the resolver again per level from the host's
        // asset path.
        if (GDX.isDesktop()) {
            this.tileSource = new TiledMapLoader();
        } else {
            this.tileSource = new TiledMapLoader(new LocalFileHandleResolver());
        }

        this.mapParams = new TmxMapLoader.Parameters();
        TmxMapLoader.Parameters params = this.mapParams;
        // Nearest filtering keeps pixel-art tiles sharp when scaled; both magnify and minify use
        // it.
        params.textureMagFilter = params.textureMinFilter = Texture.TextureFilter.Nearest;
        this.mapParams.generateMipMaps = true;
    }

    /**
     * Static read of currentEnemy, used by the delayed Timer task in phase 2 so that it sees the
     * enemy current when it fires, not when it was scheduled.
     */
    public static Enemy currentOf(LevelManager manager) {
        return manager.currentEnemy;
    }

    private void hideForeground() {
        this.getSceneView().setElementValue("ForegroundHiden", 1.0F);
    }

    public boolean isBusy() {
        // With Java precedence this is (player active and not respawning) or a scripted sequence
        // running or any phase above -1; a player must exist or this throws.
        return this.getPlayer().isActive() && !this.getPlayer().isRespawning() || this.isRunning() || this.phase > -1;
    }

    public GameScreen getGame() {
        return this.game;
    }

    public void setFrontGroup(GGroup group) {
        this.frontGroup = group;
    }

    public void setSpawnIndex(int index) {
        this.spawnIndex = index;
    }

    /**
     * Precondition: checkpoints is not empty. An index past the end is clamped and stored, e.g. 3
     * checkpoints with spawnIndex 5 gives index 2; with no checkpoints the index becomes -1 and
     * get throws IndexOutOfBoundsException.
     */
    public Vector2 getCurrentCheckpoint() {
        if (this.spawnIndex >= this.checkpoints.size()) {
            this.spawnIndex = this.checkpoints.size() - 1;
        }

        return this.checkpoints.get(this.spawnIndex);
    }

    public void setTileGroup(GGroup group) {
        this.tileGroup = group;
    }

    public void setGameVisible(boolean visible) {
        this.getGame().setController(visible);
    }

    public GroupRenderer getSceneView() {
        return this.sceneView;
    }

    public void setBackGroup(GGroup group) {
        this.backGroup = group;
    }

    /**
     * Starts the end-of-level sequence and returns whether it is running. endRequested is always
     * set. In phase 6 nothing else changes. While finish blocks remain it returns false. Otherwise
     * the afx_finish sound plays once, not looping.
     */
    public boolean tryFinishLevel() {
        this.endRequested = true;
        if (this.phase != 6) {
            int blockCount = this.finishBlocks.size;
            if (blockCount > 0) {
                return false;
            }

            if (this.spawnPos != null) {
                this.phase = 4;
            }

            // blockCount is 0 here, so the branch turns on spawnPos: without a princess position
            // the camera sequence (phase 6) runs; with one the game is unlocked and phase 4 walks
            // the player to her.
            if (blockCount > 0 || this.getSpawnPos() == null) {
                if (this.findHudButton("afx_finish") != null) {
                    this.findHudButton("afx_finish").setLooping(false);
                }

                this.playSound("afx_finish");
                this.phase = 6;
                this.running = true;
            } else {
                this.game.setLocked(false);
                if (this.findHudButton("afx_finish") != null) {
                    this.findHudButton("afx_finish").setLooping(false);
                }

                this.playSound("afx_finish");
                this.phase = 4;
                this.running = true;
            }
        }

        return this.running;
    }

    public float getPlayerHeight() {
        return this.getGame().getCamera().viewportHeight;
    }

    public void setOverlayGroup(GGroup group) {
        this.overlayGroup = group;
    }

    public void scheduleCallback(int delay, Runnable task) {
        this.host.runIfAvailable(delay, task);
    }

    public float getPlayerWidth() {
        return this.getGame().getCamera().viewportWidth;
    }

    public void setGameMuted(boolean muted) {
        this.getGame().setControllerFlag(muted);
    }

    /**
     * Tears the level down a step at a time and returns true only once no player and no actors
     * remain, so it has to be called again while it returns false. The player's body is destroyed
     * in the world before the actor is removed.
     */
    public boolean cleanupLevel(float delta) {
        if (this.state != State.SPAUSE) {
            this.state = State.SPAUSE;
        }

        if (this.getPlayer() != null) {
            this.getPlayer().update(delta);
            this.world.destroyBody(this.getPlayer().getBody());
            this.getPlayer().setTarget(null);
            this.getPlayer().destroy();
            this.getPlayer().remove();
            this.player = null;
        }

        int index;
        // First pass asks every actor not already removing to destroy itself.
        for (index = 0; index < this.actors.size(); ++index) {
            PhysicsActor actor = this.actors.get(index);
            if (!actor.isRemoving()) {
                actor.destroy();
            }
        }

        // Second pass lets actors that still have a body update; an actor whose body is gone
        // leaves actors and mapActors and its stage.
        for (index = 0; index < this.actors.size(); ++index) {
            PhysicsActor actor = this.actors.get(index);
            if (actor.getBody() != null) {
                actor.update(delta);
            }

            if (actor.getBody() == null) {
                actor.updateGrounded();
                this.removeActor(actor.getLayer());
                actor.remove();
            }
        }

        // Everything is gone: flags, phase, engine entities, pools and hints are reset and the
        // game restarted, leaving the manager as after construction with an empty levelName.
        if (this.actors.size() <= 0 && this.getPlayer() == null) {
            this.finishBlocks.clear();
            this.setCurrentPlayer(null);
            this.clearGameView();
            this.game.getRenderer().stop();
            this.levelName = "";
            this.setCleared(false);
            this.setEndRequested(false);
            this.endRequested = false;
            this.game.restart();
            this.exiting = false;
            this.running = false;
            this.paused = false;
            this.winning = false;
            this.setGameReady(false);
            this.phase = -1;
            this.game.setLocked(false);
            if (this.stateMachine != null) {
                this.stateMachine.removeAllEntities();
                this.stateMachine.clearPools();
            }

            this.state = State.SPAUSE;
            if (this.hintMap != null) {
                this.hintMap.clear();
            }

            return true;
        } else {
            return false;
        }
    }

    public World getWorld() {
        return this.world;
    }

    public void setTargetPos(Vector2 target) {
        this.cameraPos = target;
    }

    public TiledMap getTiledMap() {
        return this.tiledMap;
    }

    /**
     * Frees the map and its renderer, drops the pending launch and the checkpoints, then
     * resetLevel puts the state in RESET. The next map loads from updateState, under the levelName
     * set before this call.
     */
    public void disposeViews() {
        if (this.tiledMap != null) {
            this.tiledMap.dispose();
        }

        if (this.sceneView != null) {
            this.sceneView.dispose();
        }

        this.launchData = null;
        this.getCheckpoints().clear();
        // RESET's updateState loads the map only after every actor has freed itself.
        this.resetLevel();
    }

    public LevelController getHost() {
        return this.host;
    }

    public void setSpawnState(Vector2 position, PrincessActor actor) {
        this.levelListener = actor;
        this.spawnPos = position;
    }

    public void clearGameView() {
        this.getGame().clearListeners();
    }

    public float getCameraY() {
        return this.cameraY;
    }

    public void moveMapCamera(float x, float y) {
        this.host.view.moveTo(x, y);
    }

    /**
     * Clears the level's markers, pending work and ECS entities and asks every actor to destroy
     * itself. The State.RESET set at the end makes updateState drain actors and then load the map
     * named by levelName.
     */
    public void resetLevel() {
        this.needsReset = false;
        this.startPoint = null;
        this.goalPoint = null;
        this.setSpawnState(null, null);
        this.pendingActors.clear();
        this.getStateMachine().removeAllEntities();

        for (int index = 0; index < this.actors.size(); ++index) {
            PhysicsActor actor = this.actors.get(index);
            if (!actor.isRemoving()) {
                actor.destroy();
                // Marked active after destroy; RESET then updates each actor with a body until it
                // reports isFree.
                actor.setActive(true);
            }
        }

        this.finishBlocks.clear();
        this.clearGameView();
        this.game.getRenderer().stop();
        this.game.onSettle(false);
        this.game.setLoaded(false);
        this.state = State.RESET;
    }

    /**
     * Tells each pending actor to begin removal and lose focus, then empties the list; INIT's wait
     * on an empty pendingActors therefore ends on its first frame.
     */
    public void runPendingActors() {
        if (!this.pendingActors.isEmpty()) {
            for (int index = 0; index < this.pendingActors.size(); ++index) {
                PhysicsActor actor = this.pendingActors.get(index);
                actor.beginRemoval();
                actor.onBlur();
            }

            this.pendingActors.clear();
        }
    }

    public Gate getInputHandler() {
        return this.inputHandler;
    }

    public void setInputLocked(boolean locked) {
        this.inputLocked = locked;
    }

    public void clearHints() {
        // Created lazily so callers can clear hints before any were added.
        if (this.hintMap == null) {
            this.hintMap = new HashMap<>();
        }

        this.hintMap.clear();
    }

    public void spawnEffect(String name, Vector2 position, Color tint) {
        this.game.showEffect(name, position, tint);
    }

    /**
     * Stores where and how the player enters the level. TypeReturn is read as an Integer property
     * and defaults to 0 when config is null or lacks it. flushPending applies it through the
     * player's enterPipe when needsFlush is set.
     */
    public void setLaunchData(Vector2 position, MapObject config) {
        int returnType = 0;
        if (config != null && config.getProperties().get("TypeReturn", Integer.class) != null) {
            returnType = config.getProperties().get("TypeReturn", Integer.class);
        }

        this.launchData = new LaunchData(position, returnType);
    }

    /**
     * Loads the .tmx named by levelName and builds its renderer. Example: world index 2 with
     * current assets gives pack_tilemap_2/tilemap_tmx_2/Level1.tmx; old-version assets give
     * tilemap_tmx/Level1.tmx. The state is not changed on success.
     */
    public final void loadTileMap() {
        if (!this.levelName.equals("") && this.levelName != null) {
            System.getProperty("user.dir");
            String folder;
            if (!AssetPackManager.isOldVersionAsset()) {
                folder = "pack_tilemap_" + this.host.getWorldIndex() + "/tilemap_tmx_" + this.host.getWorldIndex() + "/";
            } else {
                folder = "tilemap_tmx/";
            }

            String mapPath = folder + this.levelName + ".tmx";
            String assetPath = this.host.getAssetPath();
            System.out.println("Load_TileMap_0:" + folder + " > " + folder + " > " + assetPath + "  " + this.levelName + "  " + mapPath);
            // An empty asset path reads through the default resolver; otherwise files come through
            // LocalFileHandleResolver under that path.
            if (assetPath.equals("")) {
                this.tileSource = new TiledMapLoader();
            } else {
                this.tileSource = new TiledMapLoader(new LocalFileHandleResolver());
            }

            this.tiledMap = this.tileSource.loadMap(mapPath, assetPath, this.mapParams);
            // Unit scale 0.01 maps 100 map pixels to one world unit, the same factor getRightBound
            // and getTopBound divide by.
            this.sceneView = new GroupRenderer(this.tiledMap, 0.01F, this.getGame().getWorldStage().getBatch());
            this.sceneView.setHandler(this.getCamera());
            this.sceneView.setSceneView(this.getCamera());
            // createHint needs this GameObject group and returns early without it.
            this.sceneView.addGroup("GameObject");
            this.assetHelper.load();
        } else {
            if (this.getGame() != null) {
                this.getGame().isPaused();
            }

            // No level name: the manager idles in SPAUSE.
            this.state = State.SPAUSE;
        }
    }

    public boolean isGameReady() {
        return this.getGame().isTouchEnabled();
    }

    /**
     * setRunning(true) advances phase by one on every call, even when already running; the first
     * call from phase -1 also enables game input and sets up startX. Entering phase 0 lets the
     * current enemy run onEnter2. false only clears the flag.
     */
    public void setRunning(boolean run) {
        if (run) {
            if (run && !this.running && this.phase < 0) {
                this.setGameReady(true);
            }

            this.advancePhase();
        }

        if (run && this.phase == 0 && this.currentEnemy != null) {
            this.currentEnemy.onEnter2();
        }

        this.running = run;
    }

    /**
     * Called once from INIT: attaches the background renderer, applies the translated skin,
     * respawns at the current checkpoint and applies a pending launch. Needs a player and at least
     * one checkpoint.
     */
    public final void startGameplay() {
        this.getEffectPlayer().attach(this.getGame());
        this.syncPlayerName();
        this.getPlayer().respawnAt(this.getCurrentCheckpoint());
        this.flushPending();
    }

    public boolean isGameLoaded() {
        return this.getGame().isLoaded();
    }

    public void setCallbacks(Runnable first, Runnable second, Runnable third) {
        this.getGame().setCallbacks(first, second, third);
    }

    public Particle spawnParticle(String name, Vector3 position, boolean loop, boolean front, float scale, boolean flip) {
        return this.game.createLayerParticle(name, position, loop, front, scale, flip);
    }

    public boolean isCleared() {
        return this.cleared;
    }

    /**
     * Winning puts the script at phase 4 and running, so updateGameplay walks the player toward
     * spawnPos; false only clears the flag.
     */
    public void setWinning(boolean win) {
        if (win) {
            this.host.view.setFinished(true);
            this.phase = 4;
            this.running = true;
        }

        this.winning = win;
    }

    public Particle spawnParticleIn(String name, Vector3 position, boolean loop, boolean front, float scale, boolean flip, GGroup group) {
        return this.game.createParticleIn(name, position, loop, front, scale, flip, group);
    }

    public boolean isSceneRunning() {
        return this.game.isSceneRunning();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void createPlayer(GGroup group) {
        // Starts at (50, 50); respawnAt in startGameplay or resetRound moves it to a checkpoint.
        this.player = new Player(this, 50.0F, 50.0F, group);
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Writes the interactive flag read by isInteractive; the endRequested field is assigned only
     * directly, in tryFinishLevel, cleanupLevel and resetRound.
     */
    public void setEndRequested(boolean value) {
        this.interactive = value;
    }

    public void startGame() {
        this.getGame().bindController();
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void applyCameraEffect(boolean enabled, boolean instant, float duration) {
        this.game.setTransition(enabled, instant, duration);
    }

    // A Brick (isTutoKill) or BrickItem (isTutoGrowup/isTutoSuper) hit: its StepTutorial starts.
    public void setHudState(int value) {
        this.host.startTutorial(value, null);
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    public void setStartPoint(ScriptedObject point) {
        this.startPoint = point;
    }

    public void setGameState(int value) {
        this.getGame().setState(value);
    }

    public boolean isGamePaused() {
        return this.game.isGamePaused();
    }

    public void setGoalPoint(ScriptedObject point) {
        this.goalPoint = point;
    }

    public final AudioTrack findHudButton(String name) {
        return this.host.getEffectByName(name);
    }

    public boolean isPhysicsEnabled() {
        return this.physicsEnabled;
    }

    public void setPhysicsEnabled(boolean enabled) {
        this.physicsEnabled = enabled;
    }

    public Enemy getCurrentPlayer() {
        return this.currentEnemy;
    }

    public int registerGroup(GGroup group) {
        return this.getGame().registerGroup(group);
    }

    public int getPhase() {
        return this.phase;
    }

    public void startLoading() {
        this.state = State.LOADING;
    }

    public void setCameraY(float y) {
        this.cameraY = y;
    }

    public int getLevelNumber() {
        return this.host.getStars();
    }

    /**
     * Sets complete, which blocks handleKeyInput. true stops the player's running and walking;
     * false restores input and, when no overlay or popup shows, ends the game's animation state.
     * START clears complete once the player is grounded and not jumping.
     */
    public void setTransitioning(boolean active) {
        this.complete = active;
        if (active) {
            this.setGameInput(true);
            this.setEndRequested(true);
            this.getPlayer().setRunning(false);
            this.getPlayer().setWalking(false);
        } else {
            this.setGameInput(false);
            if (!this.getGame().isOverlayShown() && !this.getGame().isPopupShown()) {
                this.game.setAnimating(false, true, false);
            }

            this.setEndRequested(false);
        }

    }

    public void setLastSpeed(float speed) {
        this.lastSpeed = speed;
    }

    public int getCoinCount() {
        return this.game.getIndex();
    }

    public void setGameInput(boolean enabled) {
        this.getGame().setDebug(enabled);
    }

    public void runScene(boolean fadeIn, Vector2 position, Runnable onDone) {
        this.getGame().fadeTo(fadeIn, position, onDone);
    }

    public MapSpawner getAssetHelper() {
        return this.assetHelper;
    }

    public void playSound(String name) {
        this.host.playSound(true, name);
    }

    public void runSequence(boolean fadeIn, int type, Vector2 position, Runnable onStart, Runnable onDone) {
        this.getGame().transitionWith(fadeIn, type, position, onStart, onDone);
    }

    public String getAfxName() {
        return this.afxName;
    }

    public void showMessage(int first, int second, String text) {
        this.host.reportEvent(first, second, text);
    }

    public void setMapVisible(boolean visible) {
        this.host.view.setVisible(visible);
    }

    public PooledEngine getStateMachine() {
        return this.stateMachine;
    }

    /**
     * Grow sequence: complete is set and the player powered up with the controller flag on. START
     * undoes both when the player lands, and resetRound also calls setTransitioning(false).
     */
    public void beginFinish() {
        this.setTransitioning(true);
        this.getPlayer().powerUp(true);
        this.setGameMuted(true);
    }

    public void setGameSpawn(boolean show, Vector2 position) {
        this.getGame().playAnimation(show, position);
    }

    public Flag getListener() {
        return this.listener;
    }

    /**
     * A hit bumps the player away from the cannon and clears both pause flags; no hit sets them.
     * this.player must be non-null when hit is true.
     */
    public void setPlayerAction(boolean hit, Cannon cannon) {
        if (hit) {
            this.player.bumpFrom(hit, cannon);
        }

        this.getGame().setPauseFlags(!hit, !hit);
    }

    public void setSceneActive(boolean active) {
        this.game.setLoadingScreen(active);
    }

    /**
     * Applies the launch at most once per load: needsFlush is cleared whether or not there was
     * launch data.
     */
    public void flushPending() {
        if (this.launchData != null && this.needsFlush) {
            this.applyLaunch();
        }

        this.needsFlush = false;
    }

    public float getRemainingTime(float progress) {
        // (1 - p/H) * H is just H - p for UI height H; e.g. H 480 and progress 120 give 360.
        // Without a game the result is 0.
        return this.game == null ? 0.0F : (1.0F - progress / this.game.getUiStage().getHeight()) * this.game.getUiStage().getHeight();
    }

    public void playTakeCoin() {
        this.playSound("sf_take_coin");
        this.getGame().onCoinTaken();
    }

    public void refreshGame() {
        this.getGame().onFinish();
    }

    public void handleKeyInput(String key, boolean pressed) {
        // Keys reach the player only when the game allows interaction, the player can power up, no
        // script runs, not paused, phase below 4, the HUD popup reports open and no grow sequence
        // is pending. LEFT sets running and RIGHT walking, as written; other keys are ignored.
        if (this.getGame().canInteract() && this.player != null && this.player.canPowerUp() && !this.running && !this.paused && this.phase < 4 && GameHud.instance.isPopupOpen() && !this.complete) {
            switch (key) {
                case "UP":
                    this.player.setJumpState(pressed, 10.0F);
                    break;
                case "DOWN":
                    this.player.setFalling(pressed);
                    break;
                case "LEFT":
                    this.player.setRunning(pressed);
                    break;
                case "RIGHT":
                    this.player.setWalking(pressed);
                    break;
                case "SPACE":
                    this.player.setHeld(pressed);
                    break;
                default:
                    break;
            }
        }

    }

    public OrthographicCamera getCamera() {
        return this.getGame().getCamera();
    }

    /**
     * Scales a coin burst by one of two remote-config factors before spawning it. A minimum not
     * above 0.75 becomes 0.75, a maximum not above the minimum becomes 1.5. Example: 10 coins give
     * (int) 7.5 = 7 with the minimum or 15 with the maximum.
     */
    public void spawnCoins(int amount, Vector2 position) {
        float minFactor = AdsController.adProvider.getFloat("min_coin_init", 0.75F);
        float maxFactor = AdsController.adProvider.getFloat("max_coin_init", 1.5F);
        if (!(minFactor > 0.0F && minFactor > 0.75F)) {
            minFactor = 0.75F;
        }

        if (!(maxFactor > 0.0F && maxFactor > minFactor)) {
            maxFactor = 1.5F;
        }

        // GDX.RandomInt(1, 2) returning 1 picks the minimum factor; any other result picks the
        // maximum.
        amount = (int) ((float) amount * (GDX.RandomInt(1, 2) == 1 ? minFactor : maxFactor));
        new CoinSpawner(this, amount, position, 1);
    }

    /**
     * Used after a level is shown again: skin and item effect are refreshed and physics, off since
     * loadLevel, is turned on.
     */
    public void restartLevel() {
        this.syncPlayerName();
        this.refreshPlayerItem();
        this.setPhysicsEnabled(true);
        this.setEndRequested(false);
    }

    public void showDialog(Vector2 position, int type, String text) {
        this.setEndRequested(false);
        this.getGame().spawn(position, type, text);
    }

    /**
     * A fresh vector each call, so callers may modify it without moving the camera.
     */
    public Vector2 getBasePos() {
        return new Vector2(this.getCamera().position.x, this.getCamera().position.y);
    }

    /**
     * Unknown layers are ignored; a known one is removed from both mapActors and actors.
     */
    public void removeActor(String layer) {
        if (this.mapActors.containsKey(layer)) {
            PhysicsActor actor = this.mapActors.get(layer);
            this.mapActors.remove(layer);
            this.actors.remove(actor);
        }

    }

    public void stopSound(String name) {
        this.host.playSound(false, name);
    }

    /**
     * Restarts the current round from the first checkpoint without reloading the map. The boss
     * goes dormant, the foreground is shown, hints are disabled and dropped, actors with bodies
     * regain focus, and all script flags return to phase -1. Does nothing without a player.
     */
    public void resetRound() {
        if (this.getPlayer() != null) {
            this.resetSpawnIndex(0);
            this.setEndRequested(false);
            this.endRequested = false;
            if (this.currentEnemy != null) {
                this.currentEnemy.setDormant(true);
            }

            this.getPlayer().respawnAt(this.getCurrentCheckpoint());
            this.getSceneView().setElementValue("ForegroundHiden", 1.0F);
            if (this.hintMap != null) {
                for (Trigger trigger : this.hintMap.values()) {
                    trigger.setEnabled(false);
                }

                this.hintMap.clear();
            }

            for (int index = 0; index < this.actors.size(); ++index) {
                PhysicsActor actor = this.actors.get(index);
                if (actor.getBody() != null) {
                    actor.onFocus();
                }
            }

            this.exiting = false;
            this.running = false;
            this.paused = false;
            this.winning = false;
            this.setGameReady(false);
            this.phase = -1;
            this.game.setLocked(false);
            this.setGameMuted(false);
            // Ends a grow sequence cut short by the reset so keys reach the player again.
            if (this.complete) {
                this.setTransitioning(false);
            }

        }
    }

    public Vector2 getMidPos() {
        return new Vector2(this.getCamera().position.x, this.getGame().getCenterY());
    }

    /**
     * The camera matrices are updated before the map renderer copies them, otherwise the map would
     * draw one frame behind the camera.
     */
    public void updateCamera() {
        this.getCamera().update();
        if (this.sceneView != null) {
            this.sceneView.setSceneView(this.getCamera());
            this.sceneView.render();
        }

    }

    /**
     * Stops the named effect once for each integer from from to to inclusive, e.g. 1 to 3 stops it
     * three times; with from greater than to nothing happens.
     */
    public void pulseButton(int from, int to, String name) {
        for (; from <= to; ++from) {
            if (this.findHudButton(name) != null) {
                this.findHudButton(name).stop();
            }
        }

    }

    public void applyLaunch() {
        // Needs both a player and launchData; flushPending checks the latter.
        this.getPlayer().enterPipe(this.launchData);
    }

    public Vector2 getRightPos() {
        return new Vector2(this.getGame().getRightEdge(), this.getCamera().position.y);
    }

    /**
     * Frames run 0 through bobFrameCount inclusive, e.g. a count of 3 cycles 0,1,2,3,0. The timer
     * resets to 0, dropping any overshoot past the interval.
     */
    public final void updateBob(float delta) {
        this.bobTimer += delta;
        if (this.bobTimer >= this.bobInterval) {
            ++this.bobFrame;
            if (this.bobFrame > this.bobFrameCount) {
                this.bobFrame = 0;
            }

            this.bobTimer = 0.0F;
        }

    }

    /**
     * Steps a fixed 1/60 second with 6 velocity and 2 position iterations whatever the frame time;
     * nothing steps while the host holds a tutorial step or physics is off.
     */
    public void stepPhysics() {
        if (this.getHost().isTutorialHold()) return;
        if (this.isPhysicsEnabled()) {
            this.world.step(0.016666668F, 6, 2);
        }

    }

    /**
     * Refocuses moving platforms and rope joints, clears HUD and cleared state, and poses the
     * player. With jumping not allowed and no script running it recentres the camera; an actor
     * with both children is refocused twice.
     */
    public void resetActors() {
        for (int index = 0; index < this.actors.size(); ++index) {
            PhysicsActor actor = this.actors.get(index);
            if (actor.getNamedChild("MoveGround") != null) {
                actor.onFocus();
            }

            if (actor.getNamedChild("RopeJoint") != null) {
                actor.onFocus();
            }
        }

        this.setHudRunning(false);
        this.setCleared(false);
        this.getPlayer().resetPose();
        this.setEndRequested(false);
        if (this.complete) {
            this.setTransitioning(false);
        }

        if (!this.getPlayer().isJumpAllowed()) {
            if (this.phase >= 0) {
                return;
            }

            this.getGame().setReady(true);
            // The camera's left edge may not pass 0: viewport width 8 and start x 3 give 3 - 4 <=
            // 0, so x is 4; start x 10 gives 10.
            this.getCamera().position.x = this.getPlayer().getStartPosition().x - this.getCamera().viewportWidth * 0.5F <= 0.0F ? this.getCamera().viewportWidth * 0.5F : this.getPlayer().getStartPosition().x;
            this.getCamera().update();
            this.getGame().setReady(false);
        }

    }

    public Vector2 getLeftPos() {
        return new Vector2(this.getGame().getLeftEdge(), this.getCamera().position.y);
    }

    public final void updateCoinAnim(float delta) {
        this.coinTimer += delta;
        if (this.coinTimer >= this.coinInterval) {
            ++this.coinFrame;
            if (this.coinFrame > this.coinFrameCount) {
                this.coinFrame = 0;
            }

            this.coinTimer = 0.0F;
        }

    }

    public final void updateHints() {
        if (this.hintMap != null && this.hintMap.size() > 0) {
            for (Trigger trigger : this.hintMap.values()) {
                trigger.update();
            }
        }

    }

    /**
     * Runs the finish-block countdown and the scripted phases. The phase checks are sequential
     * ifs, so a block that sets a later phase (4 to 6) lets that phase run in the same frame.
     */
    public final void updateGameplay(float delta) {
        // While exiting, the player and boss are held still until every finish block is handled.
        if (this.exiting) {
            this.getPlayer().getBody().setLinearVelocity(0.0F, 0.0F);
            this.getPlayer().setWalking(false);
            this.getPlayer().setRunning(false);
            if (this.currentEnemy != null && this.currentEnemy.getBody() != null) {
                this.currentEnemy.haltMotion();
            }

            // Finish blocks are handled one by one, 0.2 seconds apart
            if (this.blockIndex < this.finishBlocks.size) {
                // blockTimer starts at 0, so the first block is handled at once; with three blocks
                // they go about 0, 0.2 and 0.4 seconds in, and the win starts on the frame after
                // the last.
                if (this.blockTimer > 0.0F) {
                    this.blockTimer -= delta;
                } else {
                    this.stopSound("sf_button");
                    this.playSound("sf_button");
                    this.blockTimer = 0.2F;
                    this.finishBlocks.get(this.blockIndex).scheduleHide();
                    ++this.blockIndex;
                }
            } else {
                this.exiting = false;
                // setRunning(true) also advances phase; setWinning then forces phase 4 whatever it
                // became.
                this.setRunning(true);
                this.paused = false;
                this.setWinning(true);
            }
        }

        if (this.running) {
            if (this.currentEnemy != null && this.currentEnemy.getBody() != null) {
                this.currentEnemy.haltMotion();
            }

            // Phase 0: scroll towards the start point and walk the player in
            if (this.phase == 0) {
                // Phase 0 pauses player control while the scene walks the player in from the left.
                this.paused = true;
                this.getPlayer().setJumpState(false, 0.0F);
                // Until the view's right edge passes startX, the camera scrolls right at 5 units
                // per second.
                if (this.getGame().getRightEdge() < this.startX) {
                    this.getCamera().position.x += delta * 5.0F;
                    this.getCamera().position.y -= delta * 5.0F;
                    // Minimum and maximum are equal, so y is pinned at half the viewport height.
                    this.getCamera().position.y = MathUtils.clamp(this.getCamera().position.y, this.getPlayerHeight() / 2.0F, this.getPlayerHeight() / 2.0F);
                    // The player walks until it is 2.4 units past startX; while airborne and not
                    // flying its gravity scale is raised to 4.
                    if (!(this.player.getBody().getPosition().x >= this.startX + 2.4F)) {
                        if (!this.player.isFlying() && this.player.getBody().getLinearVelocity().y != 0.0F) {
                            if (this.player.getBody().getGravityScale() != 4.0F) {
                                this.player.getBody().setGravityScale(4.0F);
                            }
                        }

                        this.player.setWalking(true);
                    } else {
                        this.player.setWalking(false);
                        this.player.getBody().setLinearVelocity(0.0F, this.player.getBody().getLinearVelocity().y);
                    }
                } else {
                    // The view has reached the start; the camera target is recorded as the current
                    // camera position.
                    this.cameraLerp.set(this.getBasePos(), 0.0F);
                    if (!(this.player.getBody().getPosition().x >= this.startX + 2.4F)) {
                        if (this.player.isSwimming() && this.player.getAnimator() != null) {
                            this.player.getAnimator().setAnim("Swim", true);
                        }

                        this.player.setWalking(true);
                    } else {
                        this.cameraY = this.player.getY();
                        this.player.setWalking(false);
                        this.player.getBody().setLinearVelocity(0.0F, this.player.getBody().getLinearVelocity().y);
                        this.game.setLocked(true);
                        // At the mark the game locks; the start point's script continues the
                        // sequence, or without one setRunning(true) moves on to phase 1.
                        if (this.startPoint != null) {
                            this.startPoint.trigger(true, 1);
                        } else {
                            this.setRunning(true);
                        }

                        if (!this.player.isSwimming() && this.player.getAnimator() != null) {
                            this.player.getAnimator().setAnim("Idle", true);
                        }
                    }
                }

                this.getPlayer().updateEntrance(delta);
            }

            // The boss intro runs each frame until updateIntro reports done; then the camera x is
            // fixed and the host shows its panel.
            if (this.phase == 1 && this.getCurrentPlayer() != null && this.getCurrentPlayer().updateIntro(delta)) {
                this.game.setCameraX(new Vector2(this.getCamera().position.x, 0.0F));
                this.host.view.showPanel(true, 1);
                this.running = false;
            }

            if (this.phase == 2) {
                this.setCameraY(this.getPlayer().getY());
                this.setGameReady(true);
                this.host.view.setVisible(true);
                // Half a second later the then-current boss, if any, starts attacking; running
                // stops now, so this block runs once.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Enemy enemy = LevelManager.currentOf(LevelManager.this);
                        if (enemy != null) {
                            enemy.startAttack();
                        }
                    }
                }, 0.5F);
                this.running = false;
            }

            if (this.phase == 3) {
                this.paused = false;
                // Needs a boss: the fight starts and the script stops until something advances it
                // again.
                this.currentEnemy.setDormant(false);
                this.running = false;
            }

            if (this.phase == 4) {
                if (this.winning) {
                    // The player walks until 1.1 units short of spawnPos.x, where the princess
                    // celebrates. Progress is saved 6 seconds later, and phase 5, which no block
                    // here handles, ends the script.
                    if (this.player.getBody().getPosition().x >= this.getSpawnPos().x - 1.1F) {
                        this.player.setWalking(false);
                        this.player.getBody().setLinearVelocity(0.0F, 0.0F);
                        if (this.levelListener != null) {
                            this.levelListener.celebrate();
                        }

                        this.host.setCelebrating(true);
                        if (this.findHudButton("afx_happy") != null) {
                            this.findHudButton("afx_happy").setLooping(false);
                        }

                        this.playSound("afx_happy");
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                LevelManager.this.host.saveProgress();
                            }
                        }, 6.0F);
                        this.phase = 5;
                    } else {
                        this.player.setRunning(false);
                        this.game.setLocked(false);
                        this.player.setWalking(true);
                    }
                } else {
                    // Finish without a win: the game locks and phase 6 runs in this same frame.
                    this.game.setLocked(true);
                    this.phase = 6;
                }
            }

            if (this.phase == 6) {
                this.setGameReady(false);
                if (this.game.isLocked()) {
                    this.player.getBody().setLinearVelocity(0.0F, 0.0F);
                    this.player.setWalking(false);
                    this.player.setRunning(false);
                    if (this.goalPoint != null) {
                        // The camera moves right at 10 units per second to the goal's target x;
                        // the goal triggers only on the frame it crosses, so a camera already past
                        // it triggers nothing.
                        if (this.getCamera().position.x < this.goalPoint.getTargetPosition().x) {
                            this.getCamera().position.x += delta * 10.0F;
                            if (this.getCamera().position.x >= this.goalPoint.getTargetPosition().x) {
                                this.goalPoint.trigger(true, 0);
                                this.running = false;
                            }
                        }
                    } else {
                        // No goal point: the script ends and control returns to the player.
                        this.phase = -1;
                        this.paused = false;
                        this.running = false;
                        this.game.setLocked(false);
                    }
                }
            }

            // Phase 7 releases a locked game and ends the script.
            if (this.phase == 7 && this.game.isLocked()) {
                this.paused = false;
                this.game.setLocked(false);
                this.winning = false;
                this.phase = -1;
                this.running = false;
            }
        }

    }

    public Vector2 getTopPos() {
        return new Vector2(this.getCamera().position.x, this.getGame().getTopY());
    }

    public void activatePlayer() {
        // Needs a Gate set through setInputHandler first.
        this.getInputHandler().setOpen(true);
    }

    public void updatePlayerWalk(float delta, boolean skip) {
        // The game follows the player only in START, with a 0.1 factor, and only when tracking is
        // not skipped and the player is enabled and has a body.
        if (!skip && this.getPlayer() != null && !this.getPlayer().isDisabled() && this.getPlayer().getBody() != null && this.state == State.START) {
            this.getGame().trackPlayer(this.getPlayer().getBody().getPosition().x, this.getPlayer().getBody().getPosition().y, 0.1F, this.getPlayer().isFlying(), this.getPlayer().getBody().getLinearVelocity().y);
        }

    }

    /**
     * Clears the player's walk, run and fall flags; nothing here changes visibility.
     */
    public void hidePlayer() {
        this.getPlayer().setWalking(false);
        this.getPlayer().setRunning(false);
        this.getPlayer().setFalling(false);
    }

    public PhysicsActor getActor(String layer) {
        // null for an unknown layer.
        return this.mapActors.containsKey(layer) ? this.mapActors.get(layer) : null;
    }

    public void setCurrentPlayer(Enemy enemy) {
        this.currentEnemy = enemy;
    }

    public void updateAll(float delta, boolean frozen) {
        // A frozen frame skips the level update but still redraws the camera and map.
        if (!frozen) {
            this.updateState(delta);
        }

        this.updateCamera();
    }

    public void setPlayerActive(boolean gamePaused) {
        // Keeps the player's pause state matching the game's; START calls this only when the two
        // differ.
        if (this.getPlayer() != null) {
            if (gamePaused) {
                this.getPlayer().pause();
            } else {
                this.getPlayer().resume();
            }

        }
    }

    public void setGameReady(boolean ready) {
        this.getGame().setInputEnabled(ready);
    }

    public void resetMap() {
        this.getGame().initialize();
    }

    // Advances the level's load and play state by one frame.
    public void updateState(float delta) {
        // Typical paths: RESET → LOADING → INIT → SETTING → START for a new map and RELOAD → START
        // for the same one. SPAUSE has no case and idles.
        switch (this.state) {
            case RELOAD:
                // RELOAD waits for the HUD, then for no spawn block and no pending actors, and
                // then for one of: camera x equal to player x, camera x at most half the viewport
                // width, or settleTimer run out. x values are compared truncated to ints.
                if (this.waitingSpawn && !Hud.instance.isBusy()) {
                    int cameraX = (int) this.getGame().getCamera().position.x;
                    int playerX;
                    if (this.getPlayer() != null && this.getPlayer().getBody() != null) {
                        playerX = (int) this.getPlayer().getBody().getPosition().x;
                    } else {
                        playerX = 0;
                    }

                    if (this.settleTimer > 0.0F) {
                        this.settleTimer -= delta;
                    }

                    // Example with viewport width 8: camera x 4 and player x 10 differ, but 4 <=
                    // 4, so play starts without waiting out settleTimer.
                    if (!this.spawnBlocked && this.pendingActors.size() <= 0 && cameraX != playerX && (float) cameraX <= this.getPlayerWidth() / 2.0F
                            || !this.spawnBlocked && this.pendingActors.size() <= 0 && cameraX == playerX
                            || this.settleTimer <= 0.0F && !this.spawnBlocked && this.pendingActors.size() <= 0 && cameraX != playerX) {
                        this.waitingSpawn = false;
                        this.state = State.START;
                        this.game.resetController();
                    }
                }
                break;
            case RESET:
                // RESET updates actors with bodies; an actor that reports free leaves both
                // registries.
                for (int index = 0; index < this.actors.size(); ++index) {
                    PhysicsActor actor = this.actors.get(index);
                    if (actor.getBody() != null) {
                        actor.update(delta);
                    }

                    if (actor.isFree()) {
                        actor.updateGrounded();
                        this.removeActor(actor.getLayer());
                    }
                }

                // Only with every actor gone is the next map loaded, and actor numbering restarts
                // at 0.
                if (this.actors.size() <= 0) {
                    this.actorCounter = 0;
                    this.actors.clear();
                    this.mapActors.clear();
                    this.loadTileMap();
                }
                break;
            case LOADING:
                // Waits for the asset loader to finish and for the HUD to exist; the loaded actors
                // are then queued for runPendingActors.
                if (LoaderGDX.percent() >= 1.0F && GameHud.instance != null) {
                    this.pendingActors = new ArrayList<>(this.actors);
                    this.awaitingInit = true;
                    this.assetHelper.loadAnimations();
                    this.state = State.INIT;
                }
                break;
            case INIT:
                this.runPendingActors();
                // runPendingActors above empties the queue, so this runs on the first INIT frame
                // and starts play at the checkpoint.
                if (this.awaitingInit && this.pendingActors.size() <= 0) {
                    this.awaitingInit = false;
                    this.settleTimer = 0.5F;
                    this.waitingSpawn = true;
                    this.startGameplay();
                }

                // For the following 0.5 seconds only the player updates, letting it settle; then
                // SETTING waits another cycle.
                if (!this.awaitingInit) {
                    if (this.settleTimer <= 0.0F) {
                        this.state = State.SETTING;
                        this.settleTimer = 0.5F;
                    } else {
                        this.getPlayer().update(delta);
                        this.settleTimer -= delta;
                    }
                }
                break;
            case SETTING:
                if (this.waitingSpawn) {
                    if (this.settleTimer > 0.0F) {
                        this.settleTimer -= delta;
                    }

                    // SETTING only waits for no spawn block and an empty queue; it decrements
                    // settleTimer but does not wait on it.
                    if (!this.spawnBlocked && this.pendingActors.size() <= 0) {
                        this.waitingSpawn = false;
                        this.state = State.START;
                        this.game.resetController();
                    }
                }
                break;
            case START:
                // A grow sequence ends once the player stands on ground again; until then its
                // velocity is held at zero.
                if (this.complete) {
                    if (this.getPlayer().isGrounded() && !this.getPlayer().isJumping() && this.complete) {
                        this.setTransitioning(false);
                        // The pause of a grow (beginFinish) is over: LEFT/RIGHT reach the player again.
                        this.setGameMuted(false);
                    } else {
                        this.getPlayer().getBody().setLinearVelocity(0.0F, 0.0F);
                    }
                }

                // Per-frame order: ECS systems, sprite animation counters, scripted phases, hints,
                // player, tutorial check, then actors.
                this.stateMachine.update(delta);
                this.updateCoinAnim(delta);
                this.updateBob(delta);
                this.updateGameplay(delta);
                this.updateHints();
                if (this.getPlayer().isPaused() != this.isGamePaused()) {
                    this.setPlayerActive(this.isGamePaused());
                }

                this.getPlayer().update(delta);
                this.checkTutorialTarget();

                for (int index = 0; index < this.actors.size(); ++index) {
                    PhysicsActor actor = this.actors.get(index);
                    actor.update(delta);
                    // While the game disallows interaction, actors keep falling but lose
                    // horizontal speed.
                    if (!this.getGame().canInteract() && !actor.isRemoving() && actor.getBody() != null) {
                        actor.getBody().setLinearVelocity(0.0F, actor.getBody().getLinearVelocity().y);
                    }
                }
            // START falls through to default, which does nothing.
            default:
        }
    }

    public int getBobFrame() {
        return this.bobFrame;
    }

    /**
     * Sets how long each bob frame lasts and the highest frame index.
     */
    public void setBobTiming(float interval, int frameCount) {
        this.bobInterval = interval;
        this.bobFrameCount = frameCount;
    }

    public int getCoinFrame() {
        return this.coinFrame;
    }

    /**
     * Sets how long each coin frame lasts and the highest frame index.
     */
    public void setCoinTiming(float interval, int frameCount) {
        this.coinInterval = interval;
        this.coinFrameCount = frameCount;
    }

    public void addToGroup(String name, GGroup group) {
        // Unknown group names are ignored.
        if (this.getSceneView().hasGroup(name)) {
            this.getSceneView().findGroup(name).addActor(group);
        }

    }

    public AnimationData getAnimation(String name) {
        return this.getGame().getAsset(name);
    }

    /**
     * Leaving phase -1 needs startPoint: startX is taken from it, the host shows the field, and
     * the boss is placed just past the view. Example: startX 20, viewport 8, boss width 2 gives 20
     * + 8 + 1 = 29.
     */
    public void advancePhase() {
        if (this.phase < 0) {
            this.startX = this.startPoint.getX() + 0.0F;
            this.host.showField(true);
            if (this.getCurrentPlayer() != null) {
                this.getCurrentPlayer().setSpawnX(this.startX + this.getCamera().viewportWidth + this.getCurrentPlayer().getWidth() / 2.0F);
            }
        }

        ++this.phase;
    }

    public void addGroupToGame(GGroup group) {
        this.getGame().addListenerGroup(group);
    }

    public TextureRegion[] getLayerA() {
        return this.assetHelper.getBoxFrames();
    }

    public void setSceneIndex(int index) {
        this.getGame().setMode(index);
    }

    // Actors are keyed "M<n>" or "C<n>" depending on the flag.
    public void registerActor(PhysicsActor actor, int index, boolean movable) {
        String layer;
        if (movable) {
            layer = "M" + index;
        } else {
            layer = "C" + index;
        }

        // A taken key or an already listed actor is ignored, so a layer never maps to two actors.
        if (!this.mapActors.containsKey(layer) && !this.actors.contains(actor)) {
            actor.setLayer(layer);
            this.actors.add(actor);
            this.mapActors.put(layer, actor);
        }

    }

    public TextureRegion[] getLayerB() {
        return this.assetHelper.getCoinFrames();
    }

    public void setAfxGroup(String group) {
        // e.g. group "forest" gives "afx_gp_forest", which getAfxName and getMusicName return.
        this.afxName = "afx_gp_" + group;
    }

    /** Registers a level piece built without map data, like addActor2. */
    public void addPiece(app.piece.BasePiece piece) {
        // Pieces get "C" keys from actorCounter like any addActor2 actor.
        addActor2(piece);
    }

    /** Creates a body in this level's Box2D world. */
    public com.badlogic.gdx.physics.box2d.Body createBody(com.badlogic.gdx.physics.box2d.BodyDef def) {
        return getWorld().createBody(def);
    }

    /**
     * The counter advances even when registerActor ignores the actor, so numbers are not reused
     * until RESET.
     */
    public void addActor2(PhysicsActor actor) {
        this.registerActor(actor, this.actorCounter, false);
        ++this.actorCounter;
    }

    public TextureRegion[] getLayerC() {
        return this.assetHelper.getStarFrames();
    }

    public void setListener(Flag flag) {
        this.listener = flag;
    }

    public void addSpawn(GroundBlock block) {
        // Membership is by identity (contains with true), so equal but distinct blocks are both
        // kept.
        if (!this.finishBlocks.contains(block, true)) {
            this.finishBlocks.add(block);
        }

    }

    public ArrayList<Vector2> getCheckpoints() {
        return this.checkpoints;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    /**
     * Needs the map's GameObject group. With a source the foreground fades to 0.05 and a new
     * trigger is kept, restoring 1.0 through hideForeground; without a source a new trigger is not
     * stored. A known layer's trigger gets the new owner and is enabled.
     */
    public void createHint(Player source, PhysicsActor actor, ScriptedObject owner) {
        if (this.getSceneView().findGroup("GameObject") == null) {
            return;
        }

        if (source != null) {
            this.getSceneView().setElementValue("ForegroundHiden", 0.05F);
        }

        if (this.hintMap == null) {
            this.hintMap = new HashMap<>();
        }

        if (!this.hintMap.containsKey(actor.getLayer())) {
            Trigger trigger = new Trigger(actor, actor.getParent(), this.getSceneView().findGroup("GameObject"), owner);
            if (source != null) {
                trigger.setCallback(() -> {
                    hideForeground();
                });
                this.hintMap.put(actor.getLayer(), trigger);
            }
        } else {
            this.hintMap.get(actor.getLayer()).setOwner(owner);
            this.hintMap.get(actor.getLayer()).setEnabled(true);
        }

    }

    public void setInputHandler(Gate gate) {
        this.inputHandler = gate;
    }

    public void setGameStage(int stage) {
        this.getGame().setStage(stage);
    }

    public GGroup getEffectGroup() {
        return this.effectGroup;
    }

    public void setPlayerFrame(int frame, int variant) {
        this.getPlayer().setFrame(frame, variant);
    }

    public void addCheckpoint(Vector2 point) {
        // Checkpoints are indexed in the order added; spawnIndex 0 is the first.
        this.checkpoints.add(point);
    }

    public GGroup getFrontGroup() {
        return this.frontGroup;
    }

    public void setPlayerSnap(boolean snap) {
        if (this.getPlayer() != null) {
            this.getPlayer().setAutoMove(snap);
        }

    }

    public boolean tryPlayerAction(Cannon cannon) {
        return this.player.canBeHitBy(cannon);
    }

    public GGroup getTileGroup() {
        return this.tileGroup;
    }

    public void resetSpawnIndex(int index) {
        // Negative indexes become 0; too large ones are clamped later by getCurrentCheckpoint.
        this.spawnIndex = index < 0 ? 0 : index;
    }

    /**
     * The skin is replaced by the game's translation of it only when that translation is non-empty
     * and different.
     */
    public void syncPlayerName() {
        if (this.getPlayer() != null) {
            String skin = this.game.getText(this.getPlayer().getSkin());
            if (!skin.equals("") && !skin.equals(this.getPlayer().getSkin())) {
                this.getPlayer().setSkin(skin);
            }

        }
    }

    public GGroup getBackGroup() {
        return this.backGroup;
    }

    public void setHudRunning(boolean muted) {
        this.game.setMuted(muted);
    }

    public void refreshPlayerItem() {
        // Runs only when there is a player holding an item; a translated animation is added and
        // the theme sound played.
        if (this.getPlayer() != null && (this.getPlayer() == null || this.getPlayer().getItem() != null)) {
            AnimationData animation = this.game.translate(this.getPlayer().getItem());
            if (animation != null) {
                this.getPlayer().addEffect(animation);
                this.getHost().playThemeSound();
            }
        }

    }

    public GGroup getOverlayGroup() {
        return this.overlayGroup;
    }

    /**
     * Enters a level by name. The player is created if missing and physics is off until
     * restartLevel or setPhysicsEnabled(true). The same name reuses the loaded map through RELOAD;
     * a new name tears down through disposeViews.
     */
    public void loadLevel(String name, boolean flush) {
        this.needsFlush = flush;
        this.setPhysicsEnabled(false);
        this.setEndRequested(true);
        if (this.getPlayer() == null) {
            this.createPlayer(this.game.getGroup(2));
        }

        if (this.levelName.equals(name)) {
            // Same level: a pending launch is applied now and the background track restarts with
            // trackId.
            this.animKey = "Eq_" + name;
            this.flushPending();
            if (this.getPlayer().isAutoMove()) {
                this.getPlayer().powerUpAuto();
            }

            this.waitingSpawn = true;
            this.state = State.RELOAD;
            this.getEffectPlayer().stop();
            this.getEffectPlayer().play(this.trackId);
            this.getEffectPlayer().attach(this.getGame());
            this.game.onSettle(false);
            this.game.setLoaded(false);
        } else {
            this.animKey = "NEq_" + name;
            this.resetSpawnIndex(0);
            this.game.setCameraX(new Vector2(this.getCamera().viewportWidth * 0.5F, 0.0F));
            this.running = false;
            this.winning = false;
            this.setGameReady(false);
            this.phase = -1;
            // levelName must be set before disposeViews, since RESET later loads the map by this
            // name.
            this.levelName = name;
            this.disposeViews();
        }

    }

    public void setSceneEffect(boolean first, boolean second) {
        // The arguments are not used: hover and highlight are always cleared. Needs a player.
        this.getGame().setHovered(false);
        this.getPlayer().setHighlighted(false);
    }

    public ParallaxManager getEffectPlayer() {
        return this.getGame().getRenderer();
    }

    public void setTrackId(int trackId) {
        // Kept so a same-level reload in loadLevel can restart this track.
        this.trackId = trackId;
        this.getEffectPlayer().setTrack(trackId);
    }

    public boolean isLevelComplete() {
        // Complete while the active player with a body is in state 7.
        return this.getPlayer() != null && this.getPlayer().getBody() != null && this.getPlayer().isActive() && this.getPlayer().getStateId() == 7;
    }

    public Player getPlayer() {
        return this.player;
    }

    public void setEngineValue(int value) {
        this.host.buyLife(value);
    }

    public boolean attachGroup(GGroup group, boolean battle, boolean flag, String name) {
        // A battle group also becomes the effect group; the result comes from the host.
        if (battle) {
            this.setEffectGroup(group);
        }

        return this.host.setBattleState(battle, flag, name);
    }

    public Vector2 getSpawnPos() {
        return this.spawnPos;
    }

    public void setEffectGroup(GGroup group) {
        this.effectGroup = group;
    }

    /**
     * Load and play stages; see updateState for how each moves to the next.
     */
    public static enum State {
        RESET,
        LOADING,
        INIT,
        SETTING,
        RELOAD,
        START,
        SPAUSE;
    }

    // ---- Level services the actors, pieces and the controller call ----
    public boolean blooming;
    /**
     * Clearing it also sets inputLocked, and setting it clears inputLocked.
     */
    public boolean selectable = true;

    // A pet egg is hatching; the player waits meanwhile.
    public void setBlooming(boolean blooming) {
        this.blooming = blooming;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.setInputLocked(!selectable);
    }

    // Super mode (super item): the player is powered while it lasts.
    public void setSupperMode(boolean active) {
        // Without a player nothing happens.
        if (this.getPlayer() != null) {
            this.getPlayer().setPowered(active);
        }
    }

    // A Power reward (ClaimPopup, GameManager.tryCloseDialog): the player grows, as with a mushroom.
    public void resetView() {
        this.beginFinish();
    }

    public void addScore(int score) {
        this.host.addScore(score);
    }

    // Floating text (e.g. "+100") at a world position.
    public void showFloatingText(String text, Vector2 position, Color color) {
        // Without the HUD the text is dropped.
        if (GameHud.instance != null) {
            GameHud.instance.showFloatingText(text, position, color);
        }
    }

    public void showText(String text, Vector2 position, Color color) {
        this.showFloatingText(text, position, color);
    }

    public void spawnText(String text, Vector2 position, Color color) {
        this.showFloatingText(text, position, color);
    }

    // Coins fly out of position and are counted.
    public void takeCoinsEffect(int amount, Vector2 position) {
        this.spawnCoins(amount, position);
    }

    public void spawnBonus(int amount, Vector2 position) {
        this.spawnCoins(amount, position);
    }

    public Particle spawnParticle(String name, Vector3 position, boolean loop, boolean front, float scale, boolean flip, GGroup group) {
        return this.spawnParticleIn(name, position, loop, front, scale, flip, group);
    }

    public void spawnEffect(int amount, Vector2 position) {
        this.spawnCoins(amount, position);
    }

    public void addActor(PhysicsActor actor) {
        this.addActor2(actor);
    }

    public Player getHero() {
        return this.getPlayer();
    }

    public Vector2 getPlayerPosition() {
        // A copy of the body position, or a zero vector while there is no player or body.
        return this.getPlayer() == null || this.getPlayer().getBody() == null ? new Vector2() : new Vector2(this.getPlayer().getBody().getPosition());
    }

    public Array<BaseEnemy> getEnemies() {
        return this.enemies;
    }

    public Array<BaseEnemy> getEnemyList() {
        return this.enemies;
    }

    public Vector2 getGravity() {
        return this.world.getGravity();
    }

    public float getViewWidth() {
        return this.getCamera().viewportWidth;
    }

    // A boss at the end of its die animation finishes the level (the other bosses call
    // tryFinishLevel there).
    public boolean isLevelRunning() {
        // Not a plain query: calling it sets endRequested and may start the finish sequence, like
        // canRespawn.
        return this.tryFinishLevel();
    }

    public boolean isPlaying() {
        return this.isSceneRunning();
    }

    // Horizontal limits of the map the camera is kept in.
    public float getLeftBound() {
        return 0.0F;
    }

    public float getRightBound() {
        // Map width in world units: tiles times tile width, pixels / 100.
        return this.tiledMap == null ? this.getGame().getRight() : this.tiledMap.getProperties().get("width", Integer.class) * this.tiledMap.getProperties().get("tilewidth", Integer.class) / 100.0F;
    }

    // Map height in world units: tiles times tile height, pixels / 100.
    public float getTopBound() {
        // e.g. 15 tiles of 32 pixels give 480 / 100 = 4.8 units; without a map the game's top is
        // used.
        return this.tiledMap == null ? this.getGame().getTop() : this.tiledMap.getProperties().get("height", Integer.class) * this.tiledMap.getProperties().get("tileheight", Integer.class) / 100.0F;
    }

    // Brings the camera back onto the player after the board changed.
    public void refreshState() {
        this.updateCamera();
    }

    // How near an enemy must be to attack: half the camera width.
    public float getAttackRange() {
        return this.getCamera().viewportWidth * 0.5F;
    }

    public Vector2 getCameraPos() {
        return new Vector2(this.getCamera().position.x, this.getCamera().position.y);
    }

    // Right and top edges of the camera view.
    public Vector2 getViewMax() {
        return new Vector2(this.getGame().getRight(), this.getGame().getTop());
    }

    /**
     * Pausing blocks handleKeyInput and is cleared by the script phases and resets.
     */
    public void setFrozen(boolean paused) {
        setPaused(paused);
    }

    public void setBoardEnabled(boolean enabled) {
        setGameInput(enabled);
    }

    public String getMusicName() {
        return getAfxName();
    }

    /**
     * A SPACE release, other keys, and SPACE with no host go to handleKeyInput.
     */
    public void setKeyState(String key, boolean pressed) {
        // SPACE throws as the fire button does (GameHud.fire): a bullet or 10 coins pay first.
        if (key.equals("SPACE") && pressed && getHost() != null) {
            getHost().tryFastForward();
            return;
        }
        handleKeyInput(key, pressed);
    }

    public int getState() {
        // Returns the script phase, not the State value.
        return getPhase();
    }

    // The names the bosses call these under.
    public boolean canRespawn() {
        return tryFinishLevel();
    }

    public boolean showEffect(GGroup group, boolean battle, boolean flag, String name) {
        return attachGroup(group, battle, flag, name);
    }

    public float getGroundLevel() {
        // cameraY is set to the player's y in phase 0 and phase 2.
        return getCameraY();
    }

    public int getTimer() {
        // Both this and getProgress return the host's star count.
        return getLevelNumber();
    }

    public int getProgress() {
        return getLevelNumber();
    }

    public Vector2 getCameraEdge() {
        return getRightPos();
    }

    // The boss's arena is the locked view: it starts at the left edge and ends at the right one
    // (Enemy.patrol keeps to the nearer edge, Enemy.walkOut walks in until inside the right one).
    public Vector2 getStartPoint() {
        return getLeftPos();
    }

    public Vector2 getEndPoint() {
        return getRightPos();
    }

    public Vector2 getMidPoint() {
        return getMidPos();
    }

    public void setBackgroundIndex(int index) {
        // Asks the background renderer for another background by index.
        this.getGame().getRenderer().requestMap(index);
    }

    // ---- The pet mount (app.actor.ProjectileActor); added for helper K ----
    public app.actor.MountTracker mountTracker = new app.actor.MountTracker();

    // The player, as the pet's hatch (PetActor BLOOM) holds it still.
    public Player getMainActor() {
        return this.getPlayer();
    }

    public app.actor.MountTracker getMountTracker() {
        return this.mountTracker;
    }

    // Thrown projectiles are drawn with the level's actors (layer 21, where Projectile adds itself).
    public GGroup getProjectileLayer() {
        return this.getGame().getLayer(21);
    }

    /** True once the gameplay tutorial has been played through. */
    public boolean isTutorialFinished() {
        // Inverts the static pending flag of TutorialController.
        return !tutorial.TutorialController.isTutorialPending();
    }

    /** The running level's tutorial; isActive() tells whether one of its steps is on. */
    public tutorial.TutorialController getTutorialHud() {
        return getHost().tutorial;
    }

    /**
     * An enemy that the tutorial asks the player to defeat (isTutoKill): its step (indexTuto)
     * starts once the grounded player is within a jump's reach of it, on either side and whichever
     * way it walks, so the JUMP that the held step asks for comes down on it.
     */
    public BaseEnemy tutorialTarget;

    /**
     * Only one target is watched at a time; a new call replaces it, and null stops the check.
     */
    public void registerTutorialTarget(BaseEnemy target) {
        this.tutorialTarget = target;
    }

    public void checkTutorialTarget() {
        BaseEnemy target = this.tutorialTarget;
        // Checked every START frame; nothing happens without a target, bodies on both, or a
        // grounded player.
        if (target == null || target.getBody() == null || this.getPlayer().getBody() == null || !this.getPlayer().isGrounded()) return;
        float playerX = this.getPlayer().getBody().getPosition().x;
        float dx = target.getBody().getPosition().x - playerX;
        // Within 1.1 units on either side the target is dropped first, so its tutorial step starts
        // only once.
        if (Math.abs(dx) < 1.1F) {
            this.tutorialTarget = null;
            getHost().startTutorial(target.getIntProperty("indexTuto"), () -> {
                // Shown: walking away from the player, it turns back to him, and its round is
                // centred on him, so it walks on under his JUMP rather than turn at its end.
                if (dx * target.getVelocityVector().x > 0.0F) target.turnAround();
                target.setPosition(new Vector2(playerX, target.getPosition().y));
            });
        }
    }
}
