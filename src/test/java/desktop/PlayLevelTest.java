package desktop;

import static desktop.DesktopGame.onGame;

import app.level2.LevelManager;
import app.screen.LevelMapScreen;
import app.screen.MenuScreen;
import app.screen.GameHud;
import app.screen.LoadingScreen2;
import game.GameManager;

import org.junit.Test;

public class PlayLevelTest {

    @Test
    public void diag() throws Exception {
        DesktopGame.bootToMenu();
        DesktopGame.tap(MenuScreen.instance.playButton);
        DesktopGame.waitFor(() -> LevelMapScreen.instance != null && LevelMapScreen.instance.levels != null
                && LevelMapScreen.instance.levels.size() > 0 && LevelMapScreen.instance.levels.get(0).levels.size() > 0
                && LevelMapScreen.instance.levels.get(0).levels.get(0).getStage() != null, 20);
        DesktopGame.frames(60);
        DesktopGame.tap(LevelMapScreen.instance.levels.get(0).levels.get(0));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(500);
            System.out.println(onGame(() -> {
                LoadingScreen2 l = LoadingScreen2.instance;
                LevelManager m = GameManager.instance.gameScreen.getActiveLayer() == null ? null : GameManager.instance.gameScreen.getActiveLayer().getBoard();
                return "load " + l.loading + " fin " + l.finished + " wait " + l.waiting + " prog " + l.progress + " hud " + (GameHud.instance != null)
                        + " state " + (m == null ? null : m.state) + " running " + GameManager.instance.isGameRunning();
            }));
        }
    }
}
