/*
 * Builds a level's scene. One ExtendViewport and its camera are shared by three stages: world,
 * overlay and UI. A set of layer groups is attached to those stages, and a LevelManager board and
 * a ParallaxActor are constructed with this screen. Each update() may run a two-step camera
 * placement after resetState, ease the zoom back to 1 after resetOverlay, tick the rumble, drain a
 * level cleanup while waiting, and call updateAll. updateAll steps physics, forwards key presses
 * to the board, acts and draws the world, overlay and UI stages in that order, then moves the
 * player and the camera. Many other methods forward to the LevelController or the board, or hand
 * back the same view edges and UI stage under other names.
 */
package app.scene;

import app.screen.Hud;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

import CalmeVo.Particle;
import CalmeVo.Rumble;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import anim.AnimationData;

import app.level2.LevelController;
import app.level2.LevelManager;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import config.GameConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import game.GameManager;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import parallax.ParallaxActor;
import parallax.ParallaxManager;

import player.Player;

import tutorial.PulseHighlight;

import java.util.ArrayList;

public class GameScreen {
    /**
     * True while update drains a level cleanup through board.cleanupLevel. setWaiting turns it
     * back off at once when the screen is not active.
     */
    public boolean waiting = false;
    public GGroup backGroup;
    /**
     * entityGroup holds enemyGroup and then playerGroup, so players draw over enemies. The other
     * groups sit directly on a stage, as initGroups sets up.
     */
    public GGroup overlayGroup, floorGroup, itemGroup, effectGroup, hudGroup, entityGroup, enemyGroup, playerGroup;
    public GGroup selectionGroup, bannerGroup, tempGroup;
    public LevelController controller;
    public Batch assetLoader;
    public OrthographicCamera camera;
    public Viewport viewport;
    /**
     * All three stages share one viewport and so one camera. The view edges computed from
     * uiStage's viewport therefore hold for world and overlay content too.
     */
    public Stage uiStage, worldStage, overlayStage;
    public LevelManager board;

    public Rumble rumble;
    public ParallaxActor renderer;
    public Image cursorImage;
    /**
     * While true, updateAll re-centres cursorImage on the camera every frame.
     */
    public boolean markerVisible;

    /**
     * The stages must exist before initGroups attaches groups to them, and initGroups must run
     * before the ParallaxActor is built, because it receives overlayGroup. The board is built
     * after the groups, so it sees a finished layer set.
     */
    public GameScreen(LevelController controller) {
        this.controller = controller;
        assetLoader = new TwoColorPolygonBatch();
        camera = new OrthographicCamera();
        // Screen size is divided by 100, giving 100 pixels per world unit. A 1920 by 1080 screen
        // becomes a 19.2 by 10.8 minimum world.
        viewport = new ExtendViewport((float) GameConstants.screenWidth / 100, (float) GameConstants.screenHeight / 100, camera);
        uiStage = new Stage(viewport, new TwoColorPolygonBatch());
        worldStage = new Stage(viewport, new TwoColorPolygonBatch());
        overlayStage = new Stage(viewport, new TwoColorPolygonBatch());
        initGroups();
        board = new LevelManager(this, this.controller);
        renderer = new ParallaxActor(this, overlayGroup, camera, getRenderer());
    }

    /**
     * Static entry the UI stage's ClickListener uses. It forwards the state (1 down, 2 drag, 3 up)
     * and the stage coordinates to every registered group.
     */
    public static void notifyListeners(GameScreen screen, int state, float x, float y) {
        screen.notifyAllListeners(state, x, y);
    }

    /**
     * phase drives the switch in update and ready gates it. loading is written by setStarted and
     * read by isStarted, and it decides whether the camera follows y.
     */
    public boolean ready = false, phaseReady = false, paused, suspended, hintPending, loading;
    public boolean debugMode = false, active = true, locked = false, hovered = false;
    public int phase = 0;
    /**
     * Groups that receive pointer events in the order they were added. addListenerGroup refuses
     * duplicates.
     */
    public ArrayList<GGroup> listeners = new ArrayList<>();
    /**
     * Lower clamp limits for the camera. x bounds the camera's x and y is the fixed height used
     * before start. initGroups seeds both.
     */
    public Vector2 cameraOffset = new Vector2(0, 0);

    public float shakeTime = 0;

    /**
     * Same ids as addToLayer. Any other id, including the -1 that addToLayer maps to overlayGroup,
     * returns null.
     */
    public GGroup getGroup(int layerId) {
        return switch (layerId) {
            case 0 -> floorGroup;
            case 1 -> itemGroup;
            case 111 -> effectGroup;
            case 11 -> hudGroup;
            case 2 -> playerGroup;
            case 21 -> enemyGroup;
            case 3 -> bannerGroup;
            default -> null;
        };
    }

    public AnimationData getAsset(String path) {
        return controller.loadTheme(path);

    }

    public AnimationData translate(AnimationData id) {
        return controller.getThemeIfChanged(id);
    }

    public void setReady(boolean isReady) {
        this.ready = isReady;
    }

    // LevelManager.updatePlayerWalk: the camera follows the player unless the level has locked it
    // (a boss arena, the pan to its gate).
    public void trackPlayer(float x, float y, float width, boolean option, float meuY) {
        updateWithInput(x, y, width, option, meuY);
    }

    public void updateWithInput(float x, float y, float width, boolean option, float meuY) {
        // A paused board leaves the camera untouched for this call; not even camera.update() runs.
        if (board.isGamePaused()) return;
        // When locked the camera keeps its place, but camera.update() still runs. A paused game returns
        // before both.
        if (!locked)
            updateCamera(x, y, width, option, meuY);
        camera.update();
    }

    public ParallaxManager getRenderer() {
        return controller.getTracker();
    }

    public void setStage(int index) {
        controller.addScore(index);
    }

    public void setLayer(int index) {
        controller.showLevelWin(index);
    }

    public Stage getUiStage() {
        return uiStage;
    }

    public Stage getOverlayStage() {
        return overlayStage;
    }

    public void setController(boolean isActive) {
        controller.setInputLocked(isActive);
    }

    public void setAnimating(boolean isAnimating, boolean isActive, boolean isDebug) {
        controller.setAnimating(isAnimating, isActive, isDebug);

    }

    public void setDebug(boolean isEnabled) {
        controller.setInputEnabled(isEnabled);
    }

    public void spawn(Vector2 coords, int r, String text) {
        controller.finishGame(coords, r, text);
    }

    public boolean isFinished() {
        return controller.isWin();
    }

    public void setMode(int value) {
        controller.addLives(value);
    }

    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    public void setCallbacks(Runnable callback, Runnable getter, Runnable setParticleVolume) {
        controller.bindActions(callback, getter, setParticleVolume);
    }

    public void onFinish() {
        controller.showGoPipe();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public void bindController() {
        controller.addLayer(this);
    }

    public void setHovered(boolean val) {
        this.hovered = val;
    }

    public void setActive(boolean val) {
        this.active = val;
    }

    /**
     * Stores the flag only. updateAll and canInteract read it to stop acting and stepping, while
     * drawing goes on.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended && !suspended) {
            clearBoard();
        }
    }

    public void setDirty(boolean val) {
        this.hintPending = val;
    }

    public void setMuted(boolean value) {
        controller.setResetPending(value);
    }

    public void setLoadingScreen(boolean locked) {
        controller.setGameHostPause(locked);
    }

    public void onSettle(boolean val) {
        // Hands the board the hover state and the controller's user-pause state, then refresh
        // re-sends the pause flag and restarts the zoom ease.
        board.setSceneEffect(isHovered(), controller.isUserPaused());
        refresh(false);
    }

    public void resetController() {
        controller.enterLoadingState();
    }

    public void setSupperState(boolean visible, boolean skip, float progress) {
        controller.setSupperState(visible, skip, progress);
    }

    public void setControllerFlag(boolean enabled) {
        controller.setUserPaused(enabled);
    }

    public boolean isTouchEnabled() {
        return controller.isTransitioning();
    }

    public boolean isSuspended() {
        return suspended;
    }

    public float getLeft() {
        // The camera's position.x plus or minus half the world width of uiStage.getViewport(). With a world 8 wide
        // and the camera at 4, left is 0 and right is 8.
        return camera.position.x - uiStage.getViewport().getWorldWidth() * 0.5f;
    }

    public float getRight() {
        return camera.position.x + uiStage.getViewport().getWorldWidth() * 0.5f;
    }

    public float getTop() {
        return camera.position.y + uiStage.getViewport().getWorldHeight() * 0.5f;
    }

    public float getBottom() {
        return camera.position.y - uiStage.getViewport().getWorldHeight() * 0.5f;
    }

    // View edges as the level pieces name them (BasePiece.updateVisibility).
    public float getViewLeft() {
        return getLeft();
    }

    public float getViewRight() {
        return getRight();
    }

    public float getViewTop() {
        return getTop();
    }

    public float getViewBottom() {
        return getBottom();
    }

    public void setStarted(boolean val) {
        this.loading = val;
    }

    /**
     * Returns null when the board has no back group or the flag is false. The marker's visibility
     * follows the flag in every case, and setMarkerVisible relies on cursorImage, which initGroups
     * creates through ensureMarker.
     */
    public PulseHighlight showTop(boolean isDebug) {
        PulseHighlight h;
        GGroup node = board.getBackGroup();
        if (node != null && isDebug) {
            h = new PulseHighlight(node, node.getParent(), selectionGroup);
            // Moves the player's body to the node's horizontal centre, passing its current getPosition().y
            // unchanged. A node at x 2 with width 3 gives 3.5.
            board.getPlayer().getBody().setTransform(node.getX() + node.getWidth() / 2, board.getPlayer().getBody().getPosition().y, 0.0f);
        } else {
            h = null;
        }
        setMarkerVisible(isDebug);
        return h;

    }

    /**
     * Same flow as showTop, but it targets the board's tile group and moves the player under it.
     */
    public PulseHighlight showNext(boolean isDebug) {
        PulseHighlight h;
        GGroup node = board.getTileGroup();
        if (node != null && isDebug) {
            h = new PulseHighlight(node, node.getParent(), selectionGroup);
            board.getPlayer().getBody().setTransform(node.getX() + node.getWidth() / 2, board.getPlayer().getBody().getPosition().y, 0.0f);
        } else {
            h = null;
        }
        setMarkerVisible(isDebug);
        return h;
    }

    /**
     * Same flow as showTop, targeting the board's overlay group.
     */
    public PulseHighlight showBottom(boolean val) {
        PulseHighlight h;
        GGroup actor = board.getOverlayGroup();
        if (actor != null && val) {
            h = new PulseHighlight(actor, actor.getParent(), selectionGroup);
            board.getPlayer().getBody().setTransform(actor.getX() + actor.getWidth() / 2, board.getPlayer().getBody().getPosition().y, 0.0f);
        } else {
            h = null;
        }
        setMarkerVisible(val);
        return h;
    }

    /**
     * Unlike showTop, showNext and showBottom, this highlight leaves the player's body where it
     * is.
     */
    public PulseHighlight showItem(boolean isVisible) {
        PulseHighlight h;
        GGroup actor = board.getEffectGroup();
        if (actor == null || !isVisible) {
            h = null;
        } else {
            h = new PulseHighlight(actor, actor.getParent(), selectionGroup);
        }
        setMarkerVisible(isVisible);
        return h;
    }

    /**
     * Builds the dim cover only once. It is 80 percent opaque black, sized 1.2 times the stage so
     * its edges stay off screen, and centred with align 1 (centre). It starts hidden and is not
     * touchable, so it never takes clicks meant for the UI below.
     */
    public void ensureMarker() {
        if (cursorImage == null) {
            cursorImage = UI.NewImage(new Color(0, 0, 0, 0.8f), 0, 0, 12, (int) uiStage.getWidth(), (int) uiStage.getHeight(), selectionGroup);
            cursorImage.setSize(uiStage.getWidth() * 1.2f, uiStage.getHeight() * 1.2f);
            cursorImage.setPosition(uiStage.getWidth() / 2, uiStage.getHeight() / 2, 1);
            cursorImage.setVisible(false);
            cursorImage.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Each call that shows the marker re-centres it on the camera. updateAll repeats this every
     * frame while markerVisible is true.
     */
    public void setMarkerVisible(boolean val) {
        if (val) {
            cursorImage.setVisible(true);
            cursorImage.setPosition(camera.position.x, camera.position.y, 1);
        } else {
            cursorImage.setVisible(false);
        }
        markerVisible = val;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean value) {
        this.waiting = value;
        // An inactive screen cannot be left waiting, so the cleanup loop in update cannot start
        // while active is false.
        if (!active) waiting = false;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isStarted() {
        return loading;
    }

    /**
     * Only queues the shake. update calls rumble.checkShake with the camera every frame to play it
     * out.
     */
    public void shake() {
        rumble.Shake(1, 0.5f, camera.position);

    }

    /**
     * Marks the screen inactive, then resets the board round, phase and ready, so the next update
     * reruns camera placement.
     */
    public void stop() {
        setActive(false);
        resetAll();
    }

    /**
     * One frame of the level. update calls it only while active is false.
     */
    public final void updateAll(float delta) {

        // Physics steps only when not suspended, not waiting for cleanup, and with a player
        // present.
        if (!suspended && !isWaiting() && board.getPlayer() != null) {
            board.stepPhysics();
        }


        if (canInteract()) {
            handleInput();
        }


        // The world stage's act() takes no argument, so libGDX uses its own frame delta for it,
        // not delta. As with the other stages, it still draws while suspended, so the scene stays
        // frozen on screen.
        if (!suspended) {
            worldStage.act();

        }
        // Draw order is world, overlay, then UI. Groups on uiStage therefore paint over everything
        // in the other two stages.
        worldStage.draw();

        if (!suspended) {
            overlayStage.act(delta);
        }
        overlayStage.draw();

        if (canInteract()) {
            board.getSceneView().update(delta);
        }


        // The board gets the suspended flag and decides itself what to skip.
        board.updateAll(delta, suspended);


        if (markerVisible) {
            cursorImage.setPosition(camera.position.x, camera.position.y, 1);
        }


        if (!suspended) {
            uiStage.act(delta);
        }
        uiStage.draw();




        // The player walk runs after the stages have drawn. Camera moves it causes through
        // trackPlayer show from the next frame on.
        board.updatePlayerWalk(delta, suspended);


        camera.update();
    }

    // Key codes as in libGDX Input.Keys: 19 UP, 20 DOWN, 21 LEFT, 22 RIGHT, 62 SPACE
    public void handleInput() {
        // Only edges are sent: a press sets the named key true and a release sets it false, so the
        // board keeps held state between frames.
        if (controller.getKeyboard().justPressed(19)) {
            board.setKeyState("UP", true);
        }
        if (controller.getKeyboard().justReleased(19)) {
            board.setKeyState("UP", false);
        }
        if (controller.getKeyboard().justPressed(21)) {
            board.setKeyState("LEFT", true);
        }
        if (controller.getKeyboard().justReleased(21)) {
            board.setKeyState("LEFT", false);
        }
        if (controller.getKeyboard().justPressed(22)) {
            board.setKeyState("RIGHT", true);
        }
        if (controller.getKeyboard().justReleased(22)) {
            board.setKeyState("RIGHT", false);
        }
        if (controller.getKeyboard().justPressed(20)) {
            board.setKeyState("DOWN", true);
        }
        if (controller.getKeyboard().justReleased(20)) {
            board.setKeyState("DOWN", false);
        }
        if (controller.getKeyboard().justPressed(62)) {
            board.setKeyState("SPACE", true);
        }
        if (controller.getKeyboard().justReleased(62)) {
            board.setKeyState("SPACE", false);
        }
    }

    public void refreshBoard() {
        board.refreshState();
    }

    /**
     * Input and the scene view run only when not suspended, with a player present, with the Hud
     * neither fading in nor out, and when GameManager allows play.
     */
    public boolean canInteract() {
        return !suspended && board.getPlayer() != null && !Hud.instance.isFadingIn() && !Hud.instance.isFadingOut() && GameManager.instance.canPlay();

    }

    public boolean isPlaying() {
        return controller.isSupperActive();
    }

    public void setInputEnabled(boolean val) {
        controller.setTransitioning(val);
    }

    public boolean isHintPending() {
        return hintPending;
    }

    public void setPauseFlags(boolean val, boolean controllerActive) {
        controller.setLayerFlags(val, controllerActive);
    }

    /**
     * Coordinates are made into fractions of the UI stage before the controller places the dialog.
     */
    public void showRewardDialog(boolean isRetry, int score, Vector2 coords, Runnable onContinue, Runnable onMenu) {
        Vector2 uiPos = toNormalized(coords);
        controller.showRewardDialog(isRetry, score, uiPos, onContinue, onMenu);
    }

    public void showRewardScreen(boolean isRetry, Vector2 coords, Runnable onContinue) {
        Vector2 uiPos = toNormalized(coords);
        controller.startStartDialog(isRetry, uiPos, onContinue);
    }

    public void showDialog(boolean isShow, Vector2 scale) {
        controller.showDialog(isShow, scale);
    }

    public void playAnimation(String name, Vector2 coords, Color color) {
        Vector2 unitScale = toNormalized(coords);
        controller.playEffect(name, unitScale, color);

    }

    // Maps a position through the UI stage camera and returns it as a fraction of the stage size.
    public Vector2 toNormalized(Vector2 coords) {
        Vector3 point = new Vector3(coords, 0);
        // Unprojects over the full camera viewport starting at 0,0, which also flips screen y
        // upward. On a 19.2 wide stage a point landing at x 9.6 returns 0.5.
        point = uiStage.getCamera().unproject(point, 0, 0, uiStage.getCamera().viewportWidth, uiStage.getCamera().viewportHeight);
        return new Vector2(point.x / uiStage.getWidth(), point.y / uiStage.getHeight());
    }

    // Moves the camera towards the target, kept inside the level bounds; y is only followed once started.
    public boolean updateCamera(float x, float y, float width, boolean useWidth, float height) {
        // Without a camera or level asset helper there are no bounds to clamp to, so the camera is
        // left as it is. Every path returns false.
        if (camera == null || board.getAssetHelper() == null) return false;
        float targetX;
        float targetY;
        float camHalfWidth = camera.viewportWidth / 2;
        // cameraOffset.x is raised to at least half of camera.viewportWidth before it is passed as the lower
        // argument below. The raise persists in the field.
        if (cameraOffset.x < camHalfWidth) cameraOffset.x = camHalfWidth;
        // The upper x limit is the board's right bound. With cameraOffset.x 9.6, a player at x 3
        // gives 9.6 and one at x 50 with bound 40 gives 40.
        targetX = MathUtils.clamp(x, cameraOffset.x, board.getRightBound());
        // y follows the target only after setStarted(true). Before that it stays at
        // cameraOffset.y.
        if (isStarted()) {
            // The top limit keeps the view's upper edge inside the level. A top bound of 20 with a
            // 10.8 high view caps y at 14.6.
            float level = MathUtils.clamp(y, cameraOffset.y, (board.getTopBound() - camera.viewportHeight / 2));
            targetY = level;
        } else targetY = cameraOffset.y;
        // x is truncated to hundredths, so 3.14159 becomes 3.14.
        float newX = (int) (targetX * 100) / 100f;
        // width is the lerp fraction. 1 snaps the camera to the target and 0.1 closes a tenth of
        // the gap per call.
        camera.position.lerp(new Vector3(newX, targetY, 0), width);
        camera.position.z = 0;
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Called from the constructor once the stages and camera exist. It builds every layer group,
     * puts each on its stage, places the camera, seeds cameraOffset, creates the rumble and
     * marker, and wires pointer events.
     */
    public final void initGroups() {

        backGroup = new GGroup(false);
        overlayGroup = new GGroup(false);
        floorGroup = new GGroup(false);
        itemGroup = new GGroup(false);
        effectGroup = new GGroup(false);
        hudGroup = new GGroup(false);
        entityGroup = new GGroup(false);
        enemyGroup = new GGroup(false);
        playerGroup = new GGroup(false);
        entityGroup.addActor(enemyGroup);
        entityGroup.addActor(playerGroup);
        selectionGroup = new GGroup(false);
        bannerGroup = new GGroup(false);
        // tempGroup uses the no-argument constructor and is attached to no stage.
        tempGroup = new GGroup();


        // overlayGroup goes to the world stage and floorGroup to the overlay stage. The rest go on
        // the UI stage, where later additions draw on top, so bannerGroup is the highest.
        worldStage.addActor(overlayGroup);
        overlayStage.addActor(floorGroup);
        uiStage.addActor(backGroup);
        uiStage.addActor(itemGroup);
        uiStage.addActor(effectGroup);
        uiStage.addActor(hudGroup);
        uiStage.addActor(entityGroup);
        uiStage.addActor(selectionGroup);
        uiStage.addActor(bannerGroup);
        // Before any viewport update, the world size is the minimum passed to the constructor, so
        // the camera starts centred on that area.
        this.camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);
        // cameraOffset starts at half of camera.viewportWidth and camera.viewportHeight. updateCamera uses the x value as
        // its lower argument.
        cameraOffset.x = this.camera.viewportWidth * 0.5f;
        cameraOffset.y = this.camera.viewportHeight * 0.5f;

        rumble = new Rumble();
        ensureMarker();
        // touchDown notifies listeners before the ClickListener's own handling and returns its
        // result. Drag and up notify after it.
        uiStage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                notifyListeners(GameScreen.this, 1, x, y);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                notifyListeners(GameScreen.this, 2, x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                notifyListeners(GameScreen.this, 3, x, y);
            }
        });

    }

    public void addListenerGroup(GGroup group) {
        if (!listeners.contains(group)) {
            listeners.add(group);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Runs over the live list, so a group that adds or clears listeners from inside run_Listener
     * would disturb this loop.
     */
    public final void notifyAllListeners(int type, float x, float y) {
        for (GGroup group : listeners) {
            group.run_Listener(type, x, y);
        }
    }

    /**
     * Layer 3 is bannerGroup, so these particles draw above every other UI-stage group.
     */
    public Particle createLayerParticle(String id, Vector3 pos, boolean loop, boolean withShadow, float scale, boolean use) {
        return createParticle(id, pos, loop, withShadow, scale, use, getGroup(3));
    }

    public Particle createParticleIn(String id, Vector3 pos, boolean loop, boolean withShadow, float scale, boolean use, GGroup parent) {
        return createParticle(id, pos, loop, withShadow, scale, use, parent);
    }

    /**
     * Arguments are read by position. The third argument sets particle.loop, the sixth goes to
     * start, and the particle is parented before positioning.
     */
    public final Particle createParticle(String id, Vector3 pos, boolean use, boolean loop, float scale, boolean addToGroup, GGroup parent) {
        Particle particle = new Particle(id).parent(parent).pos(pos.x, pos.y);
        particle.loop(use);
        particle.scalePixel(scale);
        particle.start(addToGroup);
        return particle;
    }

    /**
     * Sets the z-index to the last slot of entityGroup's children and returns the old index so the
     * caller can put the node back. With enemyGroup and playerGroup as the only children, the new
     * index is 1.
     */
    public int moveToFront(GGroup node) {
        int oldIndex = node.getZIndex();
        node.setZIndex(entityGroup.getChildren().size - 1);
        return oldIndex;
    }

    public void flush() {
        controller.addBonusMoney();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Writes suspended, the same flag setSuspended and updateAll use.
     */
    public void setLoaded(boolean isLoaded) {
        suspended = isLoaded;
    }

    public void clearSelection() {
        board.refreshPlayerItem();
    }

    public void clearBoard() {
        board.syncPlayerName();
    }

    public void attachUi() {
        GameManager.instance.subscribeListener(uiStage);
    }

    public void detachUi() {
        GameManager.instance.addListener(uiStage);
    }

    /**
     * Board first, then phase 0 and ready true, so the next update places the camera for the fresh
     * round.
     */
    public void resetAll() {
        board.resetRound();
        resetState();
    }

    public void setCameraX(Vector2 val) {
        cameraOffset.x = val.x;
    }

    public int getIndex() {
        return controller.getStars();
    }

    public void restart() {
        controller.enterIdle();
    }

    public String getText(String cmp) {
        return controller.getPendingTitle(cmp);
    }

    public void resetState() {
        phase = 0;
        ready = true;
    }

    public boolean isHovered() {
        return hovered;
    }

    /**
     * The board's end request is always cleared first. A skip without a transition skips the input
     * handler. A transition without a skip deactivates the screen and loads data, and both true do
     * neither.
     */
    public void handleEvent(String data, boolean isTransition, boolean isSkipRequested, boolean isEnding) {
        board.setEndRequested(false);
        if (isSkipRequested && !isTransition && board.getInputHandler() != null) {
            board.getInputHandler().skip();
        }
        if (!isSkipRequested && isTransition) {
            active = false;
            board.loadLevel(data, isEnding);
        }
    }

    public void update(float delta) {
        if (isReady()) {
            // Case 0 has no break and falls into case 1. A single ready update places the camera
            // at the left limit, runs one walk step, sets phase 2, clears ready and lets the
            // controller try its pending action.
            switch (phase) {
                case 0:

                    camera.position.x = camera.viewportWidth * 0.5f;

                    setCameraX(new Vector2(camera.viewportWidth * 0.5f, 0));
                    camera.update();
                    phase = 1;
                case 1:
                    board.updatePlayerWalk(delta, false);
                    camera.update();
                    phase = 2;
                    ready = false;
                    controller.tryPendingAction();
                    break;
            }
        }
        // Eases zoom by 0.01 per update. From resetOverlay's 0.5 it takes about 50 updates, then
        // snaps to exactly 1 and clears the pending flag.
        if (isHintPending()) {
            if (camera.zoom < 1.0f) {
                camera.zoom += 0.01f;
            } else {
                hintPending = false;
                camera.zoom = 1;
            }
        }
        rumble.checkShake(delta, getCamera());
        if (waiting) {
            // cleanupLevel returning true ends waiting. Until then banner, effect and HUD groups
            // are emptied on each call, and the controller is told the flag.
            waiting = !board.cleanupLevel(delta);
            if (bannerGroup.getChildren().size > 0) bannerGroup.clear();
            if (effectGroup.getChildren().size > 0) effectGroup.clear();
            if (hudGroup.getChildren().size > 0) hudGroup.clear();
            controller.setRunningFlag(waiting);
        }
        // updateAll runs here only while active is false, as after stop or a level-loading
        // transition from handleEvent.
        if (!active) updateAll(delta);
    }

    public LevelManager getBoard() {
        return board;
    }

    public void enableInput() {
        controller.enableInput();
    }

    public void refresh(boolean b) {
        // Hands the current paused flag to the controller, then zooms in to 0.5 and sets
        // hintPending so update eases back out.
        controller.loadLayerFrom(paused, this);
        resetOverlay();

    }

    public void resetOverlay() {
        camera.zoom = 0.5f;
        setDirty(true);
    }

    public PulseHighlight showInfo(boolean b) {
        PulseHighlight h;
        Player tile = board.getPlayer();
        // The highlight follows the player as it moves rather than staying at one spot.
        if (tile != null && b) {
            h = new PulseHighlight(tile, tile.getParent(), selectionGroup);
            h.follow(board.getPlayer());
        } else {
            h = null;
        }
        setMarkerVisible(b);
        return h;
    }

    public Viewport getViewport() {
        return viewport;
    }

    /**
     * Ids match getGroup plus -1 for overlayGroup on the world stage. An unknown id drops the
     * actor without adding it.
     */
    public void addToLayer(int layerId, GGroup actor) {
        switch (layerId) {
            case 0:
                floorGroup.addActor(actor);
                break;
            case 1:
                itemGroup.addActor(actor);
                break;
            case 2:
                playerGroup.addActor(actor);
                break;
            case 3:
                bannerGroup.addActor(actor);
                break;
            case 11:
                hudGroup.addActor(actor);
                break;
            case 21:
                enemyGroup.addActor(actor);
                break;
            case 111:
                effectGroup.addActor(actor);
                break;
            case -1:
                overlayGroup.addActor(actor);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the show methods, this leaves the marker and the player untouched.
     */
    public PulseHighlight getSelectedInfo() {
        PulseHighlight h;
        GGroup actor = board.getFrontGroup();
        if (actor != null) {
            h = new PulseHighlight(actor, actor.getParent(), selectionGroup);
        } else {
            h = null;
        }
        return h;
    }

    public boolean isBlocked() {
        return controller.isResetPending();
    }

    // ---- Lookups the level's actors use (layer ids as in getGroup/addToLayer; view edges in world units) ----
    public GGroup getLayer(int layerId) {
        return getGroup(layerId);
    }

    public void addActorAt(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public float getLeftEdge() {
        return getLeft();
    }

    public float getRightEdge() {
        return getRight();
    }

    public float getTopY() {
        return getTop();
    }

    public float getScreenHeight() {
        return getTop();
    }

    public float getViewportWidth() {
        return getRight();
    }

    // The stage the Spine skeletons of the level are drawn with.
    public Stage getSpineRenderer() {
        return uiStage;
    }

    public Stage getSkeletonRenderer() {
        return uiStage;
    }

    public Stage getRootGroup() {
        return uiStage;
    }

    public Stage getWorldStage() {
        return worldStage;
    }

    public Stage getBounds() {
        return uiStage;
    }

    // The right and top limits of the level (the map bounds the camera is kept in).
    public float getMaxX() {
        // Falls back to the view's right edge when the level has no asset helper, the same
        // condition that makes updateCamera skip.
        return board.getAssetHelper() == null ? getRight() : board.getRightBound();
    }

    public float getMaxY() {
        return getTop();
    }

    // The low edge of the view, as LevelManager.getMidPos hands it on: what sinks below it is out
    // of sight (enemies are not drawn, a fall kills the player, a shot is dropped).
    public float getCenterY() {
        return getBottom();
    }

    public boolean isGamePaused() {
        return isPaused();
    }

    public boolean isLoaded() {
        return ready;
    }

    /**
     * Writing 0 with ready true makes update redo camera placement. Any value other than 0 or 1
     * skips the switch.
     */
    public void setState(int state) {
        this.phase = state;
    }

    public void initialize() {
        resetAll();
    }

    public void reset() {
        resetState();
    }

    // Overlay (hint/tutorial) and popup (pause) state of the level screen.
    public boolean isOverlayShown() {
        return hintPending;
    }

    public boolean isPopupShown() {
        return paused;
    }

    // The player's title (its skin or item) changed: the board takes the new name.
    public void setTitle(String title) {
        board.syncPlayerName();
    }

    // Shows or hides the level's world with the stage root.
    // LevelController.applyTransitionCore: true when the level halts (pause, win, loss), false when
    // it plays again. The layer starts paused (PlayerScene); refresh hands the same flag to the
    // controller, whose clock holds while it is set.
    public void setVisibleTween(boolean visible) {
        setPaused(visible);
        controller.setSwitchedLayer(visible);
    }

    // The tutorial points at the player: the marker shows while it does.
    public void setTutorialFocus(boolean focus) {
        setMarkerVisible(focus);
    }

    public float getLeftBound() {
        return getLeft();
    }

    public float getRightBound() {
        return getRight();
    }

    public float getTopBound() {
        return getTop();
    }

    public float getBottomBound() {
        return getBottom();
    }

    public float getStartX() {
        return getLeft();
    }

    public float getEndX() {
        return getRight();
    }

    public Stage getSize() {
        return uiStage;
    }

    public void shakeScreen() {
        shake();
    }

    public boolean isCleared() {
        return board.isCleared();
    }

    public void refresh() {
        refreshBoard();
    }

    public void showEffect(String name, Vector2 coords, Color color) {
        playAnimation(name, coords, color);
    }

    // The coin magnet (a Magnet reward: ClaimPopup, GameManager.tryShowInterstitial): coins near the player fly to it.
    public boolean isSceneRunning() {
        return isBlocked();
    }

    public void setTransition(boolean visible, boolean skip, float progress) {
        setSupperState(visible, skip, progress);
    }

    /**
     * Returns the node's previous z-index from moveToFront.
     */
    public int registerGroup(GGroup node) {
        return moveToFront(node);
    }

    public void fadeTo(boolean isRetry, Vector2 coords, Runnable onContinue) {
        showRewardScreen(isRetry, coords, onContinue);
    }

    public void transitionWith(boolean isRetry, int score, Vector2 coords, Runnable onContinue, Runnable onMenu) {
        showRewardDialog(isRetry, score, coords, onContinue, onMenu);
    }

    public void playAnimation(boolean isShow, Vector2 scale) {
        showDialog(isShow, scale);
    }

    public void onCoinTaken() {
        flush();
    }

    public PulseHighlight getBossHeadTarget(boolean isDebug) {
        return showTop(isDebug);
    }

    /**
     * Follows the player and shows the marker when b is true.
     */
    public PulseHighlight getButtonTarget(boolean b) {
        return showInfo(b);
    }

    public PulseHighlight getWeaponTarget(boolean isDebug) {
        return showNext(isDebug);
    }

    public PulseHighlight getShellTarget(boolean val) {
        return showBottom(val);
    }

    /**
     * Highlights the board's front group, or returns null when it has none.
     */
    public PulseHighlight getMoneyTarget() {
        return getSelectedInfo();
    }

    public PulseHighlight getPowerTarget(boolean isVisible) {
        return showItem(isVisible);
    }

    public void setActorLayer(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void register(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public OrthographicCamera getViewTransform() {
        return getCamera();
    }

    /** The top of the screen the fish boss leaps toward (BossEnemy's name for it). */
    public float getGroundY() {
        return getScreenHeight();
    }

    // The bosses' names for addToLayer.
    public void notify(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void notifyState(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void dispatchEvent(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void sendEvent(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void dispatch(int layerId, GGroup actor) {
        addToLayer(layerId, actor);
    }

    public void pause() {
        setPaused(true);
    }

    // LevelController.replayMap: the round starts with no highlight (the tutorial asks for its own).
    public PulseHighlight showBottom() {
        return showBottom(false);
    }
}
