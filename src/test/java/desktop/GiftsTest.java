package desktop;

import static desktop.DesktopGame.frames;
import static desktop.DesktopGame.onGame;
import static desktop.DesktopGame.run;
import static desktop.DesktopGame.saved;
import static desktop.DesktopGame.tap;
import static desktop.DesktopGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screen.ClaimPopup;
import app.screen.DailyGiftPopup;
import app.screen.Hud;
import app.screen.LuckySpinPopup;
import app.screen.MenuScreen;
import app.screen.QuestPopup;
import app.screen.VideoGiftPopup;

import com.badlogic.gdx.Gdx;

import CalmeVo.GDX;
import CalmeVo.Language;

import daily.reward.Reward;
import daily.reward.RewardSet;

import game.GameManager;

import settings.GameSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu's gifts (daily gift, lucky spin, video gift, quests), each granted
 * through the shared ClaimPopup, on the desktop start with a new user and no ads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GiftsTest {

    @BeforeClass
    public static void boot() throws Exception {
        DesktopGame.bootToMenu();
        // A new user: the daily gift opens over the menu by itself.
        waitFor(() -> DailyGiftPopup.instance.isShown(), 10);
    }

    /** The first day's gift is granted once; the timer then refuses a second claim the same day. */
    @Test
    public void a_dailyGiftClaimGrantsTheDayAndIsRefusedTheSameDay() throws Exception {
        DailyGiftPopup daily = DailyGiftPopup.instance;
        List<String> file = items("data/DailyGift.txt");
        assertEquals(7, (int) onGame(() -> daily.slots.size));
        for (int i = 0; i < 7; i++)
            assertEquals(file.get(i), encode(daily.slots.get(i).getRewards().getRewards().get(0)));
        assertEquals("1", saved("Day_Gift"));
        assertTrue("the day on offer shows its border effect",
                onGame(() -> daily.slots.get(0).borderFx.ascendantsVisible()));
        int coins = coins();

        tap(daily.claimButton);
        claimAll();
        assertEquals(coins + 50, coins());
        assertEquals("" + (coins + 50), saved("MyMoney"));
        assertEquals("2", saved("Day_Gift"));
        Calendar now = Calendar.getInstance();
        float toMidnight = ((24 - now.get(Calendar.HOUR_OF_DAY)) * 60 - now.get(Calendar.MINUTE)) * 60;
        assertEquals(toMidnight, Float.parseFloat(saved("Time_CoutnDownDaily")), 60);
        assertTrue(onGame(() -> daily.getTimeLeft() > 0));

        // Open again the same day: the tile is not offered and Claim grants nothing.
        run(daily::open);
        frames(10);
        tap(daily.claimButton);
        frames(20);
        assertFalse(onGame(() -> ClaimPopup.instance.isShown()));
        assertEquals(coins + 50, coins());
        assertEquals("2", saved("Day_Gift"));
        run(daily::close);
    }

    /** The free spin lands on a PieceSpin piece and grants it; the 1800 s cooldown blocks the next free spin. */
    @Test
    public void b_freeSpinGrantsAPieceAndTheCooldownBlocks() throws Exception {
        LuckySpinPopup spin = LuckySpinPopup.instance;
        List<String[]> file = pieces();
        tap(MenuScreen.instance.luckySpinIcon);
        waitFor(() -> spin.isShown() && spin.open && spin.btSpinFree.isVisible(), 5);
        assertEquals(file.size(), (int) onGame(() -> spin.pieces.size()));
        int coins = coins();
        int bullets = GameSettings.instance.getBomb();

        tap(spin.btSpinFree);
        assertEquals("1800.0", saved("Time_CoutnDownLuckySpin"));
        waitFor(() -> ClaimPopup.instance != null && ClaimPopup.instance.isShown(), 15);
        // The piece under the needle: the wheel turned finalAngle degrees, one piece every 45.
        int slot = onGame(() -> Math.round(spin.finalAngle / 45f) % 8);
        String[] piece = file.get(slot);
        assertEquals(piece[0], onGame(() -> ClaimPopup.instance.rewardType));
        assertEquals(Integer.parseInt(piece[2]), (int) onGame(() -> ClaimPopup.instance.amount));
        claimAll();
        int count = Integer.parseInt(piece[2]);
        assertEquals(coins + (piece[0].equals("Coin") ? count : 0), coins());
        assertEquals(bullets + (piece[0].equals("Bullet") ? count : 0), GameSettings.instance.getBomb());

        // Once the wheel has settled, the free spin is refused while the cooldown runs.
        waitFor(() -> !spin.spinning, 5);
        assertTrue(onGame(() -> spin.timeLeft > 1700 && !spin.btSpinFree.isVisible()));
        tap(spin.btSpinFree);
        frames(20);
        assertFalse(onGame(() -> spin.spinning || ClaimPopup.instance.isShown()));
        assertEquals(coins + (piece[0].equals("Coin") ? count : 0), coins());
    }

    /** With no ad on the desktop the video spin only says so; the wheel stays still. */
    @Test
    public void c_videoSpinTakesTheNoAdPath() throws Exception {
        LuckySpinPopup spin = LuckySpinPopup.instance;
        if (!onGame(spin::isShown))
            tap(MenuScreen.instance.luckySpinIcon);
        waitFor(() -> spin.isShown() && spin.open, 5);
        assertFalse(onGame(() -> spin.btSpinVideo.isVisible()));
        int coins = coins();
        tap(spin.btSpinVideo);
        frames(20);
        assertEquals(Language.instance.GetLang("NoAdsAvail"), onGame(() -> Hud.instance.noticeLabel.getText().toString()));
        assertFalse(onGame(() -> spin.spinning || ClaimPopup.instance.isShown()));
        assertEquals(coins, coins());
        tap(spin.exitBtn);
        waitFor(() -> !spin.isShown(), 5);
    }

    /** The menu's video gift holds the VideoGift.txt cards and, with no ad, only says so. */
    @Test
    public void d_videoGiftTakesTheNoAdPath() throws Exception {
        VideoGiftPopup gift = VideoGiftPopup.instance;
        List<String> file = items("data/VideoGift.txt");
        assertEquals(file.size(), (int) onGame(() -> gift.giftBlocks.size));
        for (int i = 0; i < file.size(); i++)
            assertEquals(file.get(i), encode(gift.giftBlocks.get(i).getRewards().getRewards().get(0)));
        int coins = coins();
        run(() -> Hud.instance.noticeLabel.setText(""));

        tap(MenuScreen.instance.videoGiftIcon);
        frames(20);
        assertEquals(Language.instance.GetLang("NoAdsAvail"), onGame(() -> Hud.instance.noticeLabel.getText().toString()));
        assertFalse(onGame(() -> gift.isShown() || ClaimPopup.instance.isShown()));
        assertEquals(coins, coins());
    }

    /** The video gift's rewarded path: after the video the highlight picks a card, whose rewards Claim grants; then it closes by itself. */
    @Test
    public void e_videoGiftRewardGrantsTheChosenCard() throws Exception {
        VideoGiftPopup gift = VideoGiftPopup.instance;
        int coins = coins();
        int bullets = GameSettings.instance.getBomb();
        run(Hud::onVideoClosed);
        waitFor(() -> gift.isShown() && gift.claimButton.isVisible(), 15);
        tap(gift.claimButton);
        Reward reward = onGame(() -> gift.currentBlock.getRewards().getRewards().get(0));
        assertEquals(gift.giftBlocks.get(gift.giftOrder[14]), gift.currentBlock);
        claimAll();
        assertEquals(coins + (reward.getName().equals("Coin") ? reward.getAmount() : 0), coins());
        assertEquals(bullets + (reward.getName().equals("Bullet") ? reward.getAmount() : 0), GameSettings.instance.getBomb());

        // Closed at once and opened again by the next video, the popup stays until its card is claimed.
        tap(gift.closeButton);
        run(Hud::onVideoClosed);
        waitFor(() -> gift.isShown() && gift.claimButton.isVisible(), 15);
        Thread.sleep(3000);
        assertTrue(onGame(() -> gift.isShown() && gift.claimButton.isVisible()));
        tap(gift.claimButton);
        claimAll();
        waitFor(() -> !gift.isShown(), 6);
    }

    /** A reached "collect N stars" quest pays N+24 coins once; an unreached one can't be claimed. */
    @Test
    public void f_reachedQuestPaysOnceAndAnUnreachedOneCannot() throws Exception {
        QuestPopup quests = QuestPopup.instance;
        run(() -> GameSettings.instance.setCollectAllStar(20));
        tap(MenuScreen.instance.questIcon);
        waitFor(() -> quests.isShown() && quests.items.get(0).unlocked, 5);
        assertEquals(18, quests.items.size());
        int[] targets = {6, 15, 30, 36, 45, 60, 66, 75, 90, 96, 105, 120, 126, 135, 150, 156, 165, 180};
        for (int i = 0; i < 18; i++) {
            assertEquals(targets[i], quests.items.get(i).target);
            assertEquals(targets[i] + 24, quests.items.get(i).reward);
            assertEquals(targets[i] <= 20, quests.items.get(i).unlocked);
        }
        assertEquals("20\u1ef46", onGame(() -> quests.items.get(0).starLabel.getText().toString()));
        assertEquals("2", onGame(() -> MenuScreen.instance.questBadge.getText().toString()));
        int coins = coins();

        tap(quests.items.get(0).button);
        assertEquals("Money", onGame(() -> ClaimPopup.instance.rewardType));
        claimAll();
        assertEquals(coins + 30, coins());
        assertEquals("1", saved("Star6"));
        assertEquals("1", onGame(() -> MenuScreen.instance.questBadge.getText().toString()));

        tap(quests.items.get(0).button);
        tap(quests.items.get(2).button);
        frames(20);
        assertFalse(onGame(() -> ClaimPopup.instance.isShown()));
        assertEquals(coins + 30, coins());
        assertNull(saved("Star30"));
        run(quests::closePopup);
    }

    /**
     * The claim popup shows a set's rewards in turn and grants each on Claim: coins and money to
     * MyMoney, bullets to MyBomb, a one-game skin as a notice; the in-level kinds (power, heart, magnet,
     * super) change nothing outside a level.
     */
    @Test
    public void g_claimPopupGrantsEachRewardInTurn() throws Exception {
        int coins = coins();
        int bullets = GameSettings.instance.getBomb();
        RewardSet set = new RewardSet(0).addParsed("Coin:coin_daily:0:11").addParsed("Bullet:icon_bullet:0:3")
                .addParsed("Money:coin_quest:0:7").addParsed("Power:power_game:0:1").addParsed("Heart:heart_show:0:1")
                .addParsed("Magnet:icon_magnet:0:1").addParsed("Supper:power_game:0:1").addParsed("SkinOneGame:white_texture:0:1");
        run(() -> Hud.instance.showDialog(set, null, "lbbndaily"));
        String[] kinds = {"Coin", "Bullet", "Money", "Power", "Heart", "Magnet", "Supper", "SkinOneGame"};
        for (String kind : kinds) {
            waitFor(() -> ClaimPopup.instance.isShown() && ClaimPopup.instance.content.isVisible(), 5);
            assertEquals(kind, onGame(() -> ClaimPopup.instance.rewardType));
            assertEquals(Language.instance.GetLang("lbbndaily"), onGame(() -> ClaimPopup.instance.congratsLabel.getText().toString()));
            tap(ClaimPopup.instance.claimButton);
            if (kind.equals("Coin"))
                assertEquals(coins + 11, coins());
            if (kind.equals("Bullet"))
                assertEquals("" + (bullets + 3), saved("MyBomb"));
            if (kind.equals("Money"))
                assertEquals("" + (coins + 18), saved("MyMoney"));
        }
        assertFalse(onGame(() -> ClaimPopup.instance.isShown()));
        assertEquals(coins + 18, coins());
        assertEquals(bullets + 3, GameSettings.instance.getBomb());
        assertEquals(Language.instance.GetLang("GiftedOutfits"), onGame(() -> Hud.instance.noticeLabel.getText().toString()));
    }

    /** The gift timers count the seconds since the saved moment: one hour back is 3600 s, one week back (the same weekday) 7 days. */
    @Test
    public void h_anHourOrAWeekSinceTheSavedMomentCountsInSeconds() throws Exception {
        int[][] cases = {{Calendar.HOUR_OF_DAY, -1, 3600}, {Calendar.DAY_OF_MONTH, -7, 7 * 86400}};
        for (int[] c : cases) {
            Calendar then = Calendar.getInstance();
            then.add(c[0], c[1]);
            run(() -> {
                GDX.SetPrefInteger("YearLuckySpin", then.get(Calendar.YEAR));
                GDX.SetPrefInteger("MonthLuckySpin", then.get(Calendar.MONTH));
                GDX.SetPrefInteger("DayLuckySpin", then.get(Calendar.DAY_OF_MONTH));
                GDX.SetPrefInteger("HoursLuckySpin", then.get(Calendar.HOUR_OF_DAY));
                GDX.SetPrefInteger("MinuteLuckySpin", then.get(Calendar.MINUTE));
                GDX.SetPrefInteger("SecondsLuckySpin", then.get(Calendar.SECOND));
            });
            // Only a moment saved in the same month is counted; otherwise the count is 0.
            boolean sameMonth = then.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
            assertEquals(sameMonth ? c[2] : 0, (double) onGame(GameSettings.instance.luckySpinGift::Calcula_Secons), 1);
        }
    }

    private static int coins() throws Exception {
        return onGame(() -> GameManager.instance.getCoins());
    }

    /** Waits for the claim popup and taps Claim for each reward it shows, until it closes. */
    private static void claimAll() throws Exception {
        waitFor(() -> ClaimPopup.instance != null && ClaimPopup.instance.isShown() && ClaimPopup.instance.content.isVisible(), 10);
        while (onGame(() -> ClaimPopup.instance.isShown())) {
            waitFor(() -> !ClaimPopup.instance.isShown() || ClaimPopup.instance.content.isVisible(), 5);
            if (onGame(() -> ClaimPopup.instance.isShown()))
                tap(ClaimPopup.instance.claimButton);
        }
    }

    private static String encode(Reward r) {
        return r.getName() + ":" + r.getIcon() + ":" + r.getAmount();
    }

    /** The first item of each set in a gift file, as name:icon:amount. */
    private static List<String> items(String path) {
        List<String> out = new ArrayList<>();
        String[] lines = Gdx.files.internal(path).readString().split("\\r?\\n");
        for (int i = 0; i < lines.length - 1; i++)
            if (lines[i].startsWith("-")) {
                String[] f = lines[i + 1].split(":");
                out.add(f[0] + ":" + f[1] + ":" + f[3]);
            }
        return out;
    }

    /** PieceSpin.txt as {TypeGift, DataTexture, CountGift} per piece. */
    private static List<String[]> pieces() {
        List<String[]> out = new ArrayList<>();
        String[] lines = Gdx.files.internal("data/PieceSpin.txt").readString().split("\\r?\\n");
        for (int i = 0; i < lines.length - 3; i++)
            if (lines[i].equals("-PieceSpin"))
                out.add(new String[]{lines[i + 1].split(":")[1], lines[i + 2].split(":")[1], lines[i + 3].split(":")[1]});
        return out;
    }
}
