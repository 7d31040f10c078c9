/*
 * Boots the desktop game to the main menu, checks the play label, that the spin, quest and
 * video-gift icons sit on a stage, and that the coin label and the saved "MyMoney" both match
 * GameManager's coins. It then asks the game to exit and waits for the thread named "game" to end.
 */
package desktop;

import static desktop.DesktopGame.onGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screen.MenuScreen;

import com.badlogic.gdx.Gdx;

import game.GameManager;

import org.junit.Test;

/** The desktop start loads the assets and shows the main menu with its buttons and coins. */
public class MenuBootTest {

    @Test
    public void bootsThroughLoadingToTheMenuAndExitsCleanly() throws Exception {
        DesktopGame.bootToMenu();
        MenuScreen menu = MenuScreen.instance;
        assertEquals("TOUCH TO PLAY", onGame(() -> menu.playLabel.getText().toString().toUpperCase()));
        assertTrue(onGame(() -> menu.luckySpinIcon.getStage() != null && menu.questIcon.getStage() != null
                && menu.videoGiftIcon.getStage() != null));
        DesktopGame.waitFor(() -> menu.coinLabel.getText().toString().equals("" + GameManager.instance.getCoins()), 10);
        // With no "MyMoney" saved, the value compares as "0", so a fresh save with zero coins
        // passes.
        assertEquals("" + GameManager.instance.getCoins(), DesktopGame.saved("MyMoney") == null ? "0" : DesktopGame.saved("MyMoney"));

        // The thread is looked up before the exit request, while it can still be found by name.
        Thread game = findGameThread();
        DesktopGame.run(() -> Gdx.app.exit());
        // The join returns after at most 20000 ms without throwing, so the isAlive check below
        // decides the outcome.
        game.join(20000);
        assertTrue("the game thread ends after exit", !game.isAlive());
    }

    private static Thread findGameThread() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("game"))
                return t;
        throw new AssertionError("no game thread");
    }
}
