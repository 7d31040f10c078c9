/*
 * Drives the menu's settings popup, the Hud dialogs and the rising notice of one booted desktop
 * game, with the cases run in name order so that state carries from one to the next. Case a leaves
 * music off and b leaves the language on "vi"; e reads both back after a restart, and f starts
 * from "vi". Actors are pressed through DesktopGame, game objects are read through onGame, and
 * persisted values are read through saved. Boot wraps the application logger so that "store"
 * messages collect in storeLog for the rate checks.
 */
package desktop;

import static desktop.DesktopGame.frames;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.press;
import static desktop.DesktopGame.pressAt;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.audio.AudioManager;
import app.screen.DailyGiftPopup;
import app.screen.Hud;
import app.screen.MenuScreen;
import app.screen.SettingPopup;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import widget.Tab;

/**
 * From the menu, the settings popup (music/sound toggles, language box,
 * rate), the rate/exit/restart dialogs of Hud.showExitConfirm and the rising notices; the saved
 * values are read back after a restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSettingsTest {

    /** What the desktop host logged under the tag "store" (rateApp, requestReview). */
    static final java.util.List<String> storeLog = new ArrayList<>();

    /**
     * Runs once for all cases. Each of the six logger methods forwards to the previous logger;
     * only the two-argument log with tag "store" is also recorded.
     */
    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu();
        run(() -> {
            // Read before the setter so that the wrapper forwards to the previous logger rather
            // than to itself.
            ApplicationLogger real = Gdx.app.getApplicationLogger();
            Gdx.app.setApplicationLogger(new ApplicationLogger() {
                public void log(String tag, String message) { if (tag.equals("store")) storeLog.add(message); real.log(tag, message); }
                public void log(String tag, String message, Throwable exception) { real.log(tag, message, exception); }
                public void error(String tag, String message) { real.error(tag, message); }
                public void error(String tag, String message, Throwable exception) { real.error(tag, message, exception); }
                public void debug(String tag, String message) { real.debug(tag, message); }
                public void debug(String tag, String message, Throwable exception) { real.debug(tag, message, exception); }
            });
        });
        // A new user gets the daily gift over the menu; it is closed as its X closes it.
        waitFor(() -> DailyGiftPopup.instance != null && DailyGiftPopup.instance.isShown(), 10);
        // The gift popup is hidden directly, and 30 frames pass before any case touches the menu.
        run(() -> DailyGiftPopup.instance.hide());
        frames(30);
    }

    /** The settings button (circle_blue at 95%/90% of the menu) as the mouse clicks it. */
    static void openSettings() throws Exception {
        MenuScreen menu = MenuScreen.instance;
        // The point is in the root's local units, so a root 1280 by 720 gets the press at (1216,
        // 648).
        pressAt(menu.root, menu.root.getWidth() * 0.95f, menu.root.getHeight() * 0.9f);
        // After the popup reports shown, 20 more frames pass before the caller presses its tabs.
        waitFor(() -> SettingPopup.instance.isShown(), 5);
        frames(20);
    }

    @Test
    public void a_settingsTogglesSwitchMusicAndSoundAndSaveThem() throws Exception {
        // Both start at "1", which presumes the fresh save that boot's new-user gift also relies
        // on.
        assertEquals("1", saved("ValueMusicBG"));
        assertEquals("1", saved("ValueSoundEF"));
        openSettings();
        Tab music = SettingPopup.instance.tabs.get(0), sound = SettingPopup.instance.tabs.get(1);
        assertEquals("MUSIC ON", onGame(() -> music.label.getText().toString()));

        // One press of the music tab turns off only music: the saved value, the music mode, the
        // label and the on/off images all change, while the sound mode stays 1.
        press(music);
        assertEquals("0", saved("ValueMusicBG"));
        assertEquals(0, (int) onGame(() -> AudioManager.instance.getMusicMode()));
        assertEquals("MUSIC OFF", onGame(() -> music.label.getText().toString()));
        assertTrue(onGame(() -> music.offImage.isVisible() && !music.onImage.isVisible()));
        assertEquals(1, (int) onGame(() -> AudioManager.instance.getSoundMode()));

        press(sound);
        assertEquals("0", saved("ValueSoundEF"));
        assertEquals("SOUND OFF", onGame(() -> sound.label.getText().toString()));
        // The second press turns sound back to "1", so only music is off when e reads the settings
        // back.
        press(sound);
        assertEquals("1", saved("ValueSoundEF"));
        assertEquals(1, (int) onGame(() -> AudioManager.instance.getSoundMode()));
        // Every playing track follows the new value.
        assertTrue(onGame(() -> {
            // Checked against music mode 0: tracks without a player are skipped, and any player
            // left at a nonzero volume fails the check.
            for (int i = 0; i < AudioManager.instance.musicList.size; i++)
                if (AudioManager.instance.musicList.get(i).musicPlayer != null && AudioManager.instance.musicList.get(i).musicPlayer.getVolume() != 0f)
                    return false;
            return true;
        }));

        // The rate button of the panel reaches the store (the desktop host logs it).
        press(SettingPopup.instance.rateButton);
        // The log goes into the failure message; storeLog is not cleared here, so earlier "store"
        // lines would still count.
        assertTrue(storeLog.toString(), storeLog.contains("no store on desktop: rateApp"));
    }

    @Test
    public void b_languageBoxListsTheCsvLanguagesAndRetextsEveryLabel() throws Exception {
        // Reuses the popup that a left open; when b runs alone, it opens the popup first.
        if (!onGame(() -> SettingPopup.instance.isShown()))
            openSettings();
        SelectBox box = SettingPopup.instance.languageBox;
        // "English" selected at the start means no other language had been saved.
        assertEquals("[English, Tiếng Việt]", onGame(() -> Arrays.toString(box.getItems().toArray())));
        assertEquals("English", onGame(() -> box.getSelected().toString()));

        press(box);
        List list = onGame(() -> box.getList());
        // The dropdown list is on a stage only while it is open.
        assertTrue(onGame(() -> list.getStage() != null));
        // The second row of the opened list.
        pressAt(list, list.getWidth() / 2, list.getHeight() - list.getItemHeight() * 1.5f);

        // The press above counts y from the list's bottom, so height minus 1.5 rows is the middle
        // of the second row: two 30-high rows give 60 − 45 = 15, the lower row's centre.
        assertEquals("vi", saved("Language"));
        assertEquals("Tiếng Việt", onGame(() -> box.getSelected().toString()));
        assertEquals("Đánh giá", onGame(() -> SettingPopup.instance.rateLabel.getText().toString()));
        assertEquals("CỬA HÀNG", onGame(() -> MenuScreen.instance.shopLabel.getText().toString()));
        // Labels built before the menu (the rate dialog's title and Yes) follow as well.
        assertEquals("ĐÁNH GIÁ", onGame(() -> Hud.instance.titleLabel.getText().toString()));
        assertEquals("Có", onGame(() -> Hud.instance.yesLabel.getText().toString()));

        // The popup is closed and the wait lets it hide before the play label is checked.
        press(SettingPopup.instance.quitButton);
        waitFor(() -> !SettingPopup.instance.isShown(), 5);
        // Closing the panel re-texts the menu's play label.
        assertEquals("CHẠM ĐỂ CHƠI", onGame(() -> MenuScreen.instance.playLabel.getText().toString()));
        openSettings();
        assertEquals("CÀI ĐẶT", onGame(() -> SettingPopup.instance.titleLabel.getText().toString()));
        // Closed again so that c starts with nothing over the menu.
        press(SettingPopup.instance.quitButton);
        waitFor(() -> !SettingPopup.instance.isShown(), 5);
    }

    @Test
    public void c_rateDialogOpensFromTheMenuAndItsButtonsAct() throws Exception {
        Hud hud = Hud.instance;
        MenuScreen menu = MenuScreen.instance;
        // The rank button (circle_yellow at 86%/90%) opens mode 4.
        pressAt(menu.root, menu.root.getWidth() * 0.86f, menu.root.getHeight() * 0.9f);
        frames(10);
        // After 10 frames the rank press has opened mode 4; dialogMode is read directly, not
        // through onGame.
        assertEquals(4, hud.dialogMode);
        // Mode 4 shows rate, cancel and the banner but not Yes, unlike mode 1 below.
        assertTrue(onGame(() -> hud.exitGroup.isVisible() && hud.rateButtonGroup.isVisible() && hud.cancelButtonGroup.isVisible()
                && !hud.yesButtonGroup.isVisible() && hud.bannerGroup.isVisible()));
        assertTrue(onGame(() -> hud.messageLabel.getText().toString().contains("Hãy đánh giá 5 sao")));
        assertEquals("Để sau", onGame(() -> hud.cancelLabel.getText().toString()));

        // Cleared so that the exact list match below proves exactly one rateApp call from this
        // press.
        storeLog.clear();
        press(hud.rateButtonGroup);
        waitFor(() -> !hud.exitGroup.isVisible(), 5);
        assertEquals("[no store on desktop: rateApp]", storeLog.toString());

        // Mode 1 (back home): Yes only hides the dialog.
        run(() -> hud.showExitConfirm(1));
        frames(10);
        assertTrue(onGame(() -> hud.exitGroup.isVisible() && hud.yesButtonGroup.isVisible() && !hud.rateButtonGroup.isVisible()));
        assertEquals("Về màn hình chính?", onGame(() -> hud.messageLabel.getText().toString()));
        press(hud.yesButtonGroup);
        // The wait also needs hud.waiting false before the next mode is shown.
        waitFor(() -> !hud.exitGroup.isVisible() && !hud.waiting, 5);
        // Yes in mode 1 leaves the menu shown, as the game was already there.
        assertTrue(onGame(() -> MenuScreen.instance.isShown()));

        // Mode 0 (exit): Cancel closes it; Yes would end the process.
        run(() -> hud.showExitConfirm(0));
        frames(10);
        assertEquals("Thoát trò chơi?", onGame(() -> hud.messageLabel.getText().toString()));
        assertEquals("Hủy", onGame(() -> hud.cancelLabel.getText().toString()));
        press(hud.cancelButtonGroup);
        waitFor(() -> !hud.exitGroup.isVisible(), 5);

        // Mode 3 (all maps done): the banner says Congrat and the rate button reaches the store.
        run(() -> hud.showExitConfirm(3));
        frames(10);
        assertEquals("Chúc mừng", onGame(() -> hud.titleLabel.getText().toString()));
        assertEquals("Bạn đã hoàn thành mọi bản đồ!", onGame(() -> hud.messageLabel.getText().toString()));
        // Cleared again so that only mode 3's rate press is counted.
        storeLog.clear();
        press(hud.rateButtonGroup);
        waitFor(() -> !hud.exitGroup.isVisible(), 5);
        assertEquals("[no store on desktop: rateApp]", storeLog.toString());

        // Mode 2 (restart; its Yes restarts a running level, from the pause popup): Cancel closes it.
        run(() -> hud.showExitConfirm(2));
        frames(10);
        assertEquals("Chơi lại màn này?", onGame(() -> hud.messageLabel.getText().toString()));
        // Mode 2 shows Yes without the banner, while modes 3 and 4 show it.
        assertTrue(onGame(() -> hud.yesButtonGroup.isVisible() && !hud.bannerGroup.isVisible()));
        press(hud.cancelButtonGroup);
        waitFor(() -> !hud.exitGroup.isVisible() && !hud.waiting, 5);
    }

    @Test
    public void d_noticeRisesAndGoes() throws Exception {
        Hud hud = Hud.instance;
        // The text is shown as given, so "Nomoney" appears unchanged under the Vietnamese
        // language.
        run(() -> hud.showNotice("Nomoney", Color.RED));
        assertTrue(onGame(() -> hud.noticeGroup.isVisible() && hud.noticeLabel.getText().toString().equals("Nomoney")));
        // The start height is taken at once; after 20 frames the notice must sit higher.
        float startY = onGame(() -> hud.noticeGroup.getY());
        frames(20);
        assertTrue(onGame(() -> hud.noticeGroup.getY()) > startY);
        waitFor(() -> !hud.noticeGroup.isVisible(), 8);
        // The flag is read directly once the group has hidden.
        assertFalse(hud.noticeShowing);
    }

    @Test
    public void e_savedSettingsAreReadBackAfterARestart() throws Exception {
        // Money is set before the restart, so a coin label of 250 afterwards proves the saved
        // money was reloaded.
        run(() -> settings.GameSettings.instance.setMoney(250));
        DesktopGame.restartToMenu();
        assertEquals("vi", saved("Language"));
        // Music mode 0 comes from a's single press, and sound mode 1 from its double press.
        assertEquals(0, (int) onGame(() -> AudioManager.instance.getMusicMode()));
        assertEquals(1, (int) onGame(() -> AudioManager.instance.getSoundMode()));
        assertEquals("CHẠM ĐỂ CHƠI", onGame(() -> MenuScreen.instance.playLabel.getText().toString()));
        // The Hud title, built before the menu, is also in Vietnamese after the restart.
        assertEquals("ĐÁNH GIÁ", onGame(() -> Hud.instance.titleLabel.getText().toString()));
        assertEquals("Tiếng Việt", onGame(() -> SettingPopup.instance.languageBox.getSelected().toString()));
        assertEquals("MUSIC OFF", onGame(() -> SettingPopup.instance.tabs.get(0).label.getText().toString()));
        DesktopGame.waitFor(() -> MenuScreen.instance.coinLabel.getText().toString().equals("250"), 10);
    }

    @Test
    public void f_languageFallbacks() throws Exception {
        // Runs after e, so the saved language is "vi" at this point.
        CalmeVo.Language lang = CalmeVo.Language.instance;
        // A key the CSV lacks gives "".
        assertEquals("", onGame(() -> lang.GetLang("noSuchKey")));
        // A name the box does not list picks nothing, and the language stays.
        run(() -> lang.setLangFrom_FlagLang(lang.getLangFrom_NameLang("Klingon")));
        // The unknown name's lookup result is passed to the setter; the saved code stays "vi".
        assertEquals("vi", saved("Language"));
        // An unknown code is saved as given but shows the first column (English).
        run(() -> lang.setLangFrom_KeyLang("xx"));
        // The unknown code is saved as given, yet the labels are re-texted with English: "Rate" in
        // the popup and "RATE" in the Hud title.
        assertEquals("xx", saved("Language"));
        assertEquals("Rate", onGame(() -> SettingPopup.instance.rateLabel.getText().toString()));
        assertEquals("RATE", onGame(() -> Hud.instance.titleLabel.getText().toString()));
    }
}
