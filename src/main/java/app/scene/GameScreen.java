package app.scene;

import CalmeVo.Particle;
import CalmeVo.Rumble;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import animation.AnimationData;

import app.level2.LevelController;
import app.level2.LevelManager;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import config.GameConstants;

import e5.s_2;
import e5.t_2;

import game.GameManager;

import j4.j_2;

import l5.h_2;
import l5.i_2;

import n5.d;

import o5.e;

import parallax.ParallaxActor;
import parallax.ParallaxManager;

import player.Player;

import tutorial.PulseHighlight;

import java.util.ArrayList;

public class GameScreen {
    public boolean waiting = false;
    public GGroup backGroup;
    public GGroup overlayGroup, floorGroup, itemGroup, effectGroup, hudGroup, entityGroup, enemyGroup, playerGroup;
    public GGroup selectionGroup, bannerGroup, tempGroup;
    public LevelController controller;
    public k4.a assetLoader;
    public j_2 camera;
    public Viewport viewport;
    public h_2 uiStage, worldStage, overlayStage;
    public LevelManager board;

    public Rumble rumble;
    public ParallaxActor renderer;
    public d cursorImage;
    public boolean markerVisible;

    public GameScreen(LevelController controller) {
        this.controller = controller;
        assetLoader = new t5.d();
        camera = new j_2();
        // World units are pixels divided by 100, so an 800 by 480 screen gives an 8 by 4.8 world.
        viewport = new ExtendViewport((float) GameConstants.screenWidth / 100, (float) GameConstants.screenHeight / 100, camera);
        uiStage = new h_2(viewport, new t5.d());
        worldStage = new h_2(viewport, new t5.d());
        overlayStage = new h_2(viewport, new t5.d());
        // initGroups needs the stages and viewport built above. board and renderer come after
        // because they take this screen and overlayGroup, which initGroups creates.
        initGroups();
        board = new LevelManager(this, this.controller);
        renderer = new ParallaxActor(this, overlayGroup, camera, getRenderer());
    }

    public static void notifyListeners(GameScreen screen, int state, float x, float y) {
        screen.notifyAllListeners(state, x, y);
    }

    public boolean ready = false, phaseReady = false, paused, suspended, hintPending, loading;
    public boolean debugMode = false, active = true, locked = false, hovered = false;
    public int phase = 0;
    public ArrayList<GGroup> listeners = new ArrayList<>();
    public s_2 cameraOffset = new s_2(0, 0);

    public float shakeTime = 0;

    public GGroup getGroup(int layerId) {
        // Layer ids are shared with addToLayer. Unknown ids give null, and createLayerParticle
        // relies on 3 mapping to bannerGroup.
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

    public void updateWithInput(float x, float y, float width, boolean option, float meuY) {
        if (board.isGamePaused()) return;
        // When locked the camera keeps its place, but camera.e() still runs. A paused game returns
        // before both.
        if (!locked)
            updateCamera(x, y, width, option, meuY);
        camera.e();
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

    public h_2 getUiStage() {
        return uiStage;
    }

    public h_2 getOverlayStage() {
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

    public void spawn(s_2 coords, int r, String text) {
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

    public j_2 getCamera() {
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
        // The camera's a.a plus or minus half the world width of uiStage.m0(). With a world 8 wide
        // and the camera at 4, left is 0 and right is 8.
        return camera.a.a - uiStage.m0().getWorldWidth() * 0.5f;
    }

    public float getRight() {
        return camera.a.a + uiStage.m0().getWorldWidth() * 0.5f;
    }

    public float getTop() {
        return camera.a.b + uiStage.m0().getWorldHeight() * 0.5f;
    }

    public float getBottom() {
        return camera.a.b - uiStage.m0().getWorldHeight() * 0.5f;
    }

    public void setStarted(boolean val) {
        this.loading = val;
    }

    public PulseHighlight showTop(boolean isDebug) {
        PulseHighlight h;
        GGroup node = board.getBackGroup();
        if (node != null && isDebug) {
            h = new PulseHighlight(node, node.getParent(), selectionGroup);
            // Moves the player's body to the node's horizontal centre, passing its current l().b
            // unchanged. A node at x 2 with width 3 gives 3.5.
            board.getPlayer().getBody().x(node.getX() + node.getWidth() / 2, board.getPlayer().getBody().l().b, 0.0f);
        } else {
            h = null;
        }
        // Called even when h is null, so the marker can show with no highlight.
        setMarkerVisible(isDebug);
        return h;

    }

    public PulseHighlight showNext(boolean isDebug) {
        PulseHighlight h;
        GGroup node = board.getTileGroup();
        if (node != null && isDebug) {
            h = new PulseHighlight(node, node.getParent(), selectionGroup);
            board.getPlayer().getBody().x(node.getX() + node.getWidth() / 2, board.getPlayer().getBody().l().b, 0.0f);
        } else {
            h = null;
        }
        setMarkerVisible(isDebug);
        return h;
    }

    public PulseHighlight showBottom(boolean val) {
        PulseHighlight h;
        GGroup actor = board.getOverlayGroup();
        if (actor != null && val) {
            h = new PulseHighlight(actor, actor.getParent(), selectionGroup);
            board.getPlayer().getBody().x(actor.getX() + actor.getWidth() / 2, board.getPlayer().getBody().l().b, 0.0f);
        } else {
            h = null;
        }
        setMarkerVisible(val);
        return h;
    }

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

    public void ensureMarker() {
        if (cursorImage == null) {
            // Must run before setMarkerVisible or any show method, which use cursorImage without a
            // null check. The image is 1.2 times n0() by i0(), centred, hidden and set
            // untouchable.
            cursorImage = UI.NewImage(new j4.b(0, 0, 0, 0.8f), 0, 0, 12, (int) uiStage.n0(), (int) uiStage.i0(), selectionGroup);
            cursorImage.setSize(uiStage.n0() * 1.2f, uiStage.i0() * 1.2f);
            cursorImage.setPosition((float) uiStage.n0() / 2, (float) uiStage.i0() / 2, 1);
            cursorImage.setVisible(false);
            cursorImage.setTouchable(i_2.disabled);
        }
    }

    public void setMarkerVisible(boolean val) {
        if (val) {
            cursorImage.setVisible(true);
            cursorImage.setPosition(camera.a.a, camera.a.b, 1);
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
        // While the screen is inactive, a request to wait is dropped.
        if (!active) waiting = false;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isStarted() {
        return loading;
    }

    public void shake() {
        rumble.Shake(1, 0.5f, camera.a);

    }

    public void stop() {
        setActive(false);
        board.resetActors();
    }

    public final void updateAll(float delta) {

        if (!suspended && !isWaiting() && board.getPlayer() != null) {
            // stepPhysics runs before handleInput updates key states in this frame.
            board.stepPhysics();
        }


        if (canInteract()) {
            handleInput();
        }


        if (!suspended) {
            worldStage.O();

        }
        // a0 runs on every stage each frame. Only O and P are skipped while suspended.
        worldStage.a0();

        if (!suspended) {
            overlayStage.P(delta);
        }
        overlayStage.a0();

        if (canInteract()) {
            board.getSceneView().update(delta);
        }


        board.updateAll(delta, suspended);


        // Keeps the marker on the camera position every frame while it is visible.
        if (markerVisible) {
            cursorImage.setPosition(camera.a.a, camera.a.b, 1);
        }


        if (!suspended) {
            uiStage.P(delta);
        }
        uiStage.a0();




        board.updatePlayerWalk(delta, suspended);


        camera.e();
    }

    // Key codes as in libGDX Input.Keys: 19 UP, 20 DOWN, 21 LEFT, 22 RIGHT, 62 SPACE
    public void handleInput() {
        // Press and release are checked separately, so a key pressed and released in the same
        // frame ends with its state false.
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

    public boolean canInteract() {
        // Depends on the static instances of app.screen.GameScreen and GameManager being set. A
        // fade in either direction blocks input.
        return !suspended && board.getPlayer() != null && !app.screen.GameScreen.instance.isFadingIn() && !app.screen.GameScreen.instance.isFadingOut() && GameManager.instance.canPlay();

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

    public void showRewardDialog(boolean isRetry, int score, s_2 coords, Runnable onContinue, Runnable onMenu) {
        s_2 uiPos = toNormalized(coords);
        controller.showRewardDialog(isRetry, score, uiPos, onContinue, onMenu);
    }

    public void showRewardScreen(boolean isRetry, s_2 coords, Runnable onContinue) {
        s_2 uiPos = toNormalized(coords);
        controller.startStartDialog(isRetry, uiPos, onContinue);
    }

    public void showDialog(boolean isShow, s_2 scale) {
        controller.showDialog(isShow, scale);
    }

    public void playAnimation(String name, s_2 coords, j4.b color) {
        s_2 unitScale = toNormalized(coords);
        controller.playEffect(name, unitScale, color);

    }

    // Maps a position through the UI stage camera and returns it as a fraction of the stage size.
    public s_2 toNormalized(s_2 coords) {
        // With the mapped point at (400, 240) and n0() and i0() returning 800 and 480, the result
        // is (0.5, 0.5).
        t_2 point = new t_2(coords, 0);
        point = uiStage.g0().b(point, 0, 0, uiStage.g0().j, uiStage.g0().k);
        return new s_2(point.a / uiStage.n0(), point.b / uiStage.i0());
    }

    // Moves the camera towards the target, kept inside the level bounds; y is only followed once started.
    public boolean updateCamera(float x, float y, float width, boolean useWidth, float height) {
        // Returns false on every path, including when the camera moved.
        if (camera == null || board.getAssetHelper() == null) return false;
        float targetX;
        float targetY;
        float camHalfWidth = camera.j / 2;
        // cameraOffset.a is raised to at least half of camera.j before it is passed as the lower
        // argument below. The raise persists in the field.
        if (cameraOffset.a < camHalfWidth) cameraOffset.a = camHalfWidth;
        targetX = e5.j_2.d(x, cameraOffset.a, board.getAssetHelper().getRightBound());
        // y follows the target only after setStarted(true). Before that it stays at
        // cameraOffset.b.
        if (isStarted()) {
            float level = e5.j_2.d(y, cameraOffset.b, (board.getAssetHelper().getTopBound() - camera.k / 2));
            targetY = level;
        } else targetY = cameraOffset.b;
        // Truncates x to two decimals toward zero, so 3.14159 becomes 3.14 and -1.239 becomes
        // -1.23. y is not truncated.
        float newX = (int) (targetX * 100) / 100f;
        camera.a.m(new t_2(newX, targetY, 0), width);
        camera.a.c = 0;
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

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
        // enemyGroup is added first, so it holds a lower child index inside entityGroup than
        // playerGroup.
        entityGroup.addActor(enemyGroup);
        entityGroup.addActor(playerGroup);
        selectionGroup = new GGroup(false);
        bannerGroup = new GGroup(false);
        tempGroup = new GGroup();


        // uiStage receives its groups in this order, with selectionGroup and bannerGroup last.
        worldStage.Q(overlayGroup);
        overlayStage.Q(floorGroup);
        uiStage.Q(backGroup);
        uiStage.Q(itemGroup);
        uiStage.Q(effectGroup);
        uiStage.Q(hudGroup);
        uiStage.Q(entityGroup);
        uiStage.Q(selectionGroup);
        uiStage.Q(bannerGroup);
        this.camera.a.r((float) viewport.getWorldWidth() / 2, (float) viewport.getWorldHeight() / 2, 0);
        // cameraOffset starts at half of camera.j and camera.k. updateCamera uses the x value as
        // its lower argument.
        cameraOffset.a = this.camera.j * 0.5f;
        cameraOffset.b = this.camera.k * 0.5f;

        rumble = new Rumble();
        uiStage.S(new e() {
            @Override
            public boolean touchDown(l5.f event, float x, float y, int pointer, int button) {
                // Down notifies before the base handler, while drag and up notify after it. Types
                // are 1 down, 2 drag, 3 up.
                notifyListeners(GameScreen.this, 1, x, y);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(l5.f event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                notifyListeners(GameScreen.this, 2, x, y);
            }

            @Override
            public void touchUp(l5.f event, float x, float y, int pointer, int button) {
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

    public final void notifyAllListeners(int type, float x, float y) {
        // Listeners must not call addListenerGroup or clearListeners from run_Listener. Changing
        // the ArrayList during this for-each makes the next step throw
        // ConcurrentModificationException.
        for (GGroup group : listeners) {
            group.run_Listener(type, x, y);
        }
    }

    public Particle createLayerParticle(String id, t_2 pos, boolean loop, boolean withShadow, float scale, boolean use) {
        return createParticle(id, pos, loop, withShadow, scale, use, getGroup(3));
    }

    public Particle createParticleIn(String id, t_2 pos, boolean loop, boolean withShadow, float scale, boolean use, GGroup parent) {
        return createParticle(id, pos, loop, withShadow, scale, use, parent);
    }

    /**
     * The wrappers' third argument reaches particle.loop and their sixth reaches start, whatever
     * the parameter names here suggest.
     */
    public final Particle createParticle(String id, t_2 pos, boolean use, boolean loop, float scale, boolean addToGroup, GGroup parent) {
        Particle particle = new Particle(id).parent(parent).pos(pos.a, pos.b);
        particle.loop(use);
        particle.scalePixel(scale);
        particle.start(addToGroup);
        return particle;
    }

    public int moveToFront(GGroup node) {
        int oldIndex = node.getZIndex();
        // The new index is entityGroup's last child index, whatever node's own parent is. With
        // only enemyGroup and playerGroup inside, that is 1. The old index is returned so callers
        // can restore it.
        node.setZIndex(entityGroup.getChildren().size - 1);
        return oldIndex;
    }

    public void flush() {
        controller.addBonusMoney();
    }

    public boolean isReady() {
        return ready;
    }

    public void setLoaded(boolean isLoaded) {
        // Writes suspended directly, without going through setSuspended.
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

    public void resetAll() {
        board.resetRound();
        resetState();
    }

    public void setCameraX(s_2 val) {
        cameraOffset.a = val.a;
    }

    public int getIndex() {
        return controller.getLives();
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

    public void handleEvent(String data, boolean isTransition, boolean isSkipRequested, boolean isEnding) {
        board.setEndRequested(false);
        // Skip and transition act only alone. With both true, only the end request is cleared.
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
            // Case 0 has no break, so the first ready frame sets the camera start and then also
            // runs case 1. Phase ends at 2 with ready false, so this block runs once until
            // resetState sets phase 0 and ready true again.
            switch (phase) {
                case 0:

                    camera.a.a = camera.j * 0.5f;

                    setCameraX(new s_2(camera.j * 0.5f, 0));
                    camera.e();
                    phase = 1;
                case 1:
                    board.updatePlayerWalk(delta, false);
                    camera.e();
                    phase = 2;
                    ready = false;
                    controller.tryPendingAction();
                    break;
            }
        }
        if (isHintPending()) {
            // The ramp advances per call, not per delta. From the 0.5 that resetOverlay sets, it
            // takes about 50 updates of 0.01 to reach 1. It is then pinned to exactly 1 and
            // hintPending clears.
            if (camera.o < 1.0f) {
                camera.o += 0.01f;
            } else {
                hintPending = false;
                camera.o = 1;
            }
        }
        rumble.checkShake(delta, getCamera());
        if (waiting) {
            // Waiting ends when cleanupLevel returns true. Until then the banner, effect and hud
            // groups are emptied on every call, and the controller's running flag mirrors waiting.
            waiting = !board.cleanupLevel(delta);
            if (bannerGroup.getChildren().size > 0) bannerGroup.clear();
            if (effectGroup.getChildren().size > 0) effectGroup.clear();
            if (hudGroup.getChildren().size > 0) hudGroup.clear();
            controller.setRunningFlag(waiting);
        }
        // updateAll runs from here only while active is false. handleEvent sets that when a level
        // load starts, and stop sets it too.
        if (!active) updateAll(delta);
    }

    public LevelManager getBoard() {
        return board;
    }

    public void enableInput() {
        controller.enableInput();
    }

    public void refresh(boolean b) {
        // Passes the paused field, then restarts the ramp from 0.5 through resetOverlay.
        controller.loadLayerFrom(paused, this);
        resetOverlay();

    }

    public void resetOverlay() {
        camera.o = 0.5f;
        setDirty(true);
    }

    public PulseHighlight showInfo(boolean b) {
        PulseHighlight h;
        Player tile = board.getPlayer();
        if (tile != null && b) {
            h = new PulseHighlight(tile, tile.getParent(), selectionGroup);
            // Unlike the other show methods, the highlight follows the player instead of moving
            // it.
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
            // -1 is accepted here, but getGroup has no entry for it and returns null. Any other
            // unknown id is dropped without error.
            case -1:
                overlayGroup.addActor(actor);
                break;
            default:
                break;
        }
    }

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

}
