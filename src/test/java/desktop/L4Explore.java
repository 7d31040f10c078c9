package desktop;

import static desktop.DesktopGame.*;

import app.screen.*;
import game.GameManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.Test;

public class L4Explore {
    static void shot(String n) throws Exception {
        run(() -> {
            Pixmap p = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            PixmapIO.writePNG(Gdx.files.absolute("/tmp/fc/L4x-" + n + ".png"), p, 0, true);
            p.dispose();
        });
    }
    @Test
    public void explore() throws Exception {
        bootToMenu();
        tap(MenuScreen.instance.playButton);
        waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.isShown() && !LoadingScreen2.instance.isLoading(), 20);
        frames(30);
        tap(LevelMapScreen.instance.levels.get(0).levels.get(0));
        waitFor(() -> GameHud.instance != null && WinLoseScreen.instance != null, 20);
        Thread.sleep(3000);
        run(() -> { GameManager.instance.gameScreen.running = false; LoadingScreen2.instance.setWaiting(false); });
        frames(20);
        shot("0");
        run(() -> GameManager.instance.showGameResult(3, 1234));
        for (int k = 1; k <= 8; k++) { Thread.sleep(1000); shot("w" + k); }
        System.out.println("MyScore=" + saved("MyScore"));
    }
}
