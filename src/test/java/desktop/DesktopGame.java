package desktop;

import app.ads2.AdsController;
import app.level2.LevelController;
import app.level2.LevelManager;
import app.screen.GameHud;
import app.screen.LevelMapScreen;
import app.screen.LoadingScreen2;
import app.screen.MenuScreen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.barryworld.DesktopLauncher;

import game.GameManager;
import player.Player;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The game as the desktop start runs it: an LWJGL3 window (the tests run under Xvfb) with the
 * offline desktop host, from the assets folder (surefire's working directory for these tests).
 * Saved preferences go to a fresh temporary folder, so each test class starts as a new user.
 * One game per JVM: surefire forks one for each test class.
 */
public final class DesktopGame {

    public static String prefsDir;

    private DesktopGame() {
    }

    /** Starts the game and waits until the loading screen has handed over to the main menu. */
    public static void bootToMenu() throws Exception {
        bootToMenu(new DesktopLauncher.DesktopHost());
    }

    /** As bootToMenu(), with the given desktop host (e.g. one that differs in a single answer). */
    public static void bootToMenu(ad.AdListener host) throws Exception {
        prefsDir = java.nio.file.Files.createTempDirectory("barry-prefs").toString() + "/";
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.setPreferencesConfig(prefsDir, Files.FileType.Absolute);
        Thread thread = new Thread(() -> new Lwjgl3Application(new AdsController(host), config), "game");
        thread.setDaemon(true);
        thread.start();
        waitFor(() -> MenuScreen.instance != null && MenuScreen.instance.isShown() && MenuScreen.instance.playButton != null
                && MenuScreen.instance.playButton.getStage() != null, 90);
        frames(30);
    }

    /**
     * Quits the running game as the desktop window's close does, then starts it again in this JVM
     * on the same saved preferences (a player's restart) and waits for the main menu. Use it last in
     * a test class or before the cases that need the new game: the earlier game's objects are gone.
     */
    public static void restartToMenu() throws Exception {
        Thread game = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("game") && t.isAlive())
                game = t;
        // A game whose thread already ended (an uncaught fault) is simply started again.
        if (game != null) {
            run(() -> Gdx.app.exit());
            game.join(20000);
        }
        Gdx.app = null;
        MenuScreen.instance = null;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.setPreferencesConfig(prefsDir, Files.FileType.Absolute);
        // Xvfb resets once its last client (the old window) has gone, and a GLFW start during the
        // reset finds no display; such a start is tried again, with GLFW set to initialise anew.
        for (int attempt = 0; attempt < 5; attempt++) {
            Thread.sleep(1000);
            Thread thread = new Thread(() -> new Lwjgl3Application(new AdsController(new DesktopLauncher.DesktopHost()), config), "game");
            thread.setDaemon(true);
            thread.start();
            while (Gdx.app == null && thread.isAlive())
                Thread.sleep(50);
            if (Gdx.app != null)
                break;
            java.lang.reflect.Field glfwStarted = Lwjgl3Application.class.getDeclaredField("errorCallback");
            glfwStarted.setAccessible(true);
            glfwStarted.set(null, null);
        }
        waitFor(() -> MenuScreen.instance != null && MenuScreen.instance.isShown() && MenuScreen.instance.playButton != null
                && MenuScreen.instance.playButton.getStage() != null, 90);
        frames(30);
    }

    /** Runs the call on the game's thread and returns its result. */
    public static <T> T onGame(Callable<T> call) throws Exception {
        while (Gdx.app == null)
            Thread.sleep(50);
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    public static void run(Runnable action) throws Exception {
        onGame(() -> {
            action.run();
            return null;
        });
    }

    /** Waits, checking on the game's thread, until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onGame(condition::getAsBoolean))
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    /** Lets the game render the given number of frames. */
    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++)
            run(() -> { });
    }

    /** A tap on the actor's centre, delivered as the stage delivers a touch: down, then up. */
    public static void tap(Actor actor) throws Exception {
        run(() -> {
            Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(actor.getStage());
                event.setStageX(centre.x);
                event.setStageY(centre.y);
                event.setPointer(0);
                event.setButton(0);
                // Delivered here in full, so the stage keeps no touch focus for a later real touch-up.
                event.setTouchFocus(false);
                actor.fire(event);
            }
        });
        frames(5);
    }

    /**
     * A touch at the actor's centre delivered through its stage, as the mouse delivers it: the
     * stage's hit test picks the receiver, so a hidden or covered actor gets nothing.
     */
    public static void press(Actor actor) throws Exception {
        run(() -> {
            com.badlogic.gdx.scenes.scene2d.Stage stage = actor.getStage();
            Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            stage.touchUp((int) at.x, (int) at.y, 0, 0);
        });
        frames(5);
    }

    /** As press(actor), at the given point in the actor's own coordinates. */
    public static void pressAt(Actor actor, float x, float y) throws Exception {
        run(() -> {
            com.badlogic.gdx.scenes.scene2d.Stage stage = actor.getStage();
            Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            stage.touchUp((int) at.x, (int) at.y, 0, 0);
        });
        frames(5);
    }

    /** The value the game saved under the key, read back from the preferences file. */
    public static String saved(String key) throws Exception {
        return onGame(() -> Gdx.app.getPreferences("Save").getString(key, null));
    }

    // The level being played (started from the map), and the keys and places tests play it with.
    public static LevelController level() {
        return GameManager.instance.gameScreen;
    }

    public static LevelManager board() {
        return level().getActiveLayer().getBoard();
    }

    public static Player player() {
        return board().getPlayer();
    }

    public static Vector2 at() throws Exception {
        return onGame(() -> new Vector2(player().getBody().getPosition()));
    }

    public static void key(int code, boolean down) throws Exception {
        run(() -> {
            if (down) Gdx.input.getInputProcessor().keyDown(code);
            else Gdx.input.getInputProcessor().keyUp(code);
        });
    }

    /** Puts the player at a world position, at rest (a stand-in for walking the level's length). */
    public static void place(float x, float y) throws Exception {
        run(() -> stand(x, y));
    }

    /** As place, called on the game's thread. */
    public static void stand(float x, float y) {
        player().getBody().setTransform(x, y, 0);
        player().getBody().setLinearVelocity(0, 0);
        player().getBody().setAwake(true);
    }

    /** The level is played: loaded, its controls on and its board started. */
    public static boolean playing() {
        return level().isStarted() && LoadingScreen2.instance.isFinished() && GameHud.instance != null
                && GameHud.instance.isControlsEnabled() && board().state == LevelManager.State.START;
    }

    /** From the menu: Play, then the level's button on the first map page, until the level is played and the player stands. */
    public static void openLevel(int number) throws Exception {
        tap(MenuScreen.instance.playButton);
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.isShown()
                && LevelMapScreen.instance.levels.get(0).levels.get(number - 1).getStage() != null, 20);
        frames(60);
        tap(LevelMapScreen.instance.levels.get(0).levels.get(number - 1));
        waitFor(DesktopGame::playing, 40);
        waitFor(() -> player().isGrounded(), 10);
    }

    /** The tutorial's steps that hold the level (2 to 4) are TutorialTest's: marked played. */
    public static void markHeldTutorialStepsPlayed() throws Exception {
        run(() -> { for (int step = 2; step <= 4; step++) settings.GameSettings.instance.markTutorialGamePlayed(step); });
    }

    /** The first area's slime while it lives, brought into view (the player 3 left of it) and walking. */
    public static app.game.BaseEnemy slimeInView() throws Exception {
        app.game.BaseEnemy slime = onGame(() -> {
            for (app.physics.PhysicsActor a : board().actors)
                if (a instanceof game.enemy2.WalkingEnemy && a.getBody() != null && a.getBody().getPosition().x < 19f)
                    return (app.game.BaseEnemy) a;
            return null;
        });
        if (slime == null) throw new AssertionError("the slime is on the map");
        Vector2 e = onGame(() -> new Vector2(slime.getBody().getPosition()));
        place(e.x - 3f, 1.8f);
        waitFor(() -> Math.abs(slime.getBody().getPosition().x - e.x) > 0.2f, 5);
        return slime;
    }

    /** Stomps the first area's slime: dropped on it from just above, ahead on its way. */
    public static app.game.BaseEnemy stompSlime() throws Exception {
        app.game.BaseEnemy slime = slimeInView();
        Vector2 e = onGame(() -> new Vector2(slime.getBody().getPosition().x + slime.getBody().getLinearVelocity().x * 0.35f,
                slime.getBody().getPosition().y));
        place(e.x, e.y + 1.2f);
        waitFor(() -> slime.getBody() == null, 5);
        waitFor(() -> player().isGrounded(), 5);
        return slime;
    }
}
