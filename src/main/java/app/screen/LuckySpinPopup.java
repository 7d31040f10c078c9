/*
 * Runs a lucky-spin popup: a wheel whose 45-degree slots map to prize pieces read from
 * data/PieceSpin.txt. The constructor builds the frame, wheel, needle, buttons and particles,
 * loads the pieces, and reads the free-spin cooldown from a DateGift record. A free spin is
 * allowed only when the countdown has reached zero, and it restarts the countdown at 1800 seconds;
 * a video spin runs after a rewarded ad through spinVideo and spin. When the rotate action ends,
 * the leftover angle picks a slot, updateRewardFromAngle hands a one-item RewardSet to the Hud
 * dialog, and onStart then plays showReward, whose last step clears spinning. act drives the
 * countdown, menu badge, light cross-fade, needle tilt and button pulse every frame.
 */
package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.Time.DateGift;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ads2.AdsController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import game.GameManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import daily.reward.Reward;
import daily.reward.RewardSet;
import settings.GameSettings;

/**
 * Popup holding the spin wheel; the spinning flag blocks both spin paths and the exit button, and
 * it stays set until showReward finishes its animation.
 */
public class LuckySpinPopup extends PopupBase {

    /**
     * Points at the most recently constructed popup; it is set in the constructor.
     */
    public static LuckySpinPopup instance;

    public boolean isLocked = false;

    public float speed = 0f;

    /**
     * Gift record 1 from GameSettings that holds the free-spin cooldown; timeLeft is derived from
     * it as get_TimeSpin() minus Calcula_Secons().
     */
    public DateGift dateGift;


    // ---- remaining time ----
    public float timeLeft;

    public float spinTimer;


    // ---- spin state ----
    public boolean pendingChoose = false;
    /**
     * Latches once the countdown hits zero, so act stops ticking and rewriting the timer label; a
     * spin clears it again.
     */
    public boolean timeUp = false;
    /**
     * True from the start of a spin until showReward's closing animation ends, not just while the
     * wheel turns.
     */
    public boolean spinning = false;

    /**
     * Count of the slot chosen by the last spin, kept so showReward can display it when onStart
     * runs.
     */
    public int rewardCount = 0;

    /**
     * Half-width in degrees of the window around each slot's kick point in which updateNeedle
     * tilts the needle.
     */
    public float needleRange = 10f;

    //Dai dien cho 8 cai SpinPiece
    public List<SpinPiece> pieces;


    //UI
    public GGroup layerMain, btSpinFree, btSpinVideo, layerReward, layerLight, layerGiftCoin;
    public Image spinBtn, imgLight1, imgLight2, exitBtn;
    public Label adsLabelFree, adsLabelVideo, timeCount, rewardLabel;
    public GGroup layerWheel;
    public Particle flare, giftCoin;
    public Label adsLabelMain;
    /**
     * fadeIn and fadeOut alternate the two light images, and open gates that cross-fade until show
     * completes; scaleIn and scaleOut alternate the button pulse, which scaleEnabled switches on.
     */
    public boolean fadeIn = false, fadeOut = false, open = false, scaleIn = false,
            scaleOut = false, scaleEnabled = false;
    /**
     * turns comes from GDX.RandomFloat(7f, 15f); totalRotation = turns * 360 is the rotateTo
     * target; finalAngle is the wheel angle in [0,360) after the snap.
     */
    public float turns, totalRotation, finalAngle;

    /**
     * Order matters: pieces and timeLeft must exist before buildButtons reads timeLeft for the
     * badge and before loadSpinPieceData fills pieces, and buildLayout must run before both
     * because they use layerLight and layerWheel.
     */
    public LuckySpinPopup(GGroup layer, float x, float y) {
        super(layer, x, y);
        instance = this;
        this.setBaseAlpha(0.8f);
        dateGift = GameSettings.instance.getGift(1);
        //nhan du lieu
        pieces = new ArrayList();
        // Seconds left before a free spin; zero or below means one is available now.
        timeLeft = dateGift.get_TimeSpin() - dateGift.Calcula_Secons();

        //Hieu ung Flare
        GGroup layerFlareLight = new GGroup();
        addActor(layerFlareLight);
        // The flare particle loops in its own group, centred on the popup and scaled to match the
        // Hud.
        flare = new Particle("FlareStar").parent(layerFlareLight);
        flare.loop(true);
        layerFlareLight.setOrigin(Align.center);
        layerFlareLight.setScale(Hud.instance.getScale());
        layerFlareLight.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        buildLayout();
        buildButtons();
        loadSpinPieceData();
    }

    // floored modulo: the result takes the sign of b
    public static float floorMod(float a, float b) {
        // Example: floorMod(-10, 45) = -10 - floor(-0.22) * 45 = -10 + 45 = 35, where Java's %
        // would give -10; floorMod(100, 45) = 100 - 2 * 45 = 10.
        return a - floorToLong((double) (a / b)) * b;
    }

    private void spin() {
        startSpin(true);
    }

    /**
     * Splits timeLeft into hours (wrapping at 24), minutes and whole seconds, so 3725.4 gives
     * 01:02:05; any value at or below zero yields an empty string, which leaves the timer label
     * blank.
     */
    public String formatTime() {
        float time = timeLeft;
        double x = Math.floor(100.0f * time);
        int sec = (int) (time % 60);
        int min = (int) ((time / 60) % 60);
        int hour = (int) ((time / 60 / 60) % 24);
        if (timeLeft <= 0.0F) {
            sec = 0;
            min = 0;
            hour = 0;
        }

        String txt_Time = String.format("%02d:%02d:%02d", hour, min, sec);
        txt_Time = timeLeft <= 0 ? "" : txt_Time;
        return txt_Time;
    }

    /**
     * Disables touch at once, unregisters from the Hud and clears the LuckySpin ad flag, then
     * shrinks the light layer over 0.1s; only when that ends does it reset the wheel to 0, hide
     * both spin buttons and hide the popup.
     */
    public void close() {
        setTouchable(Touchable.disabled);
        if (isShown()) {
            GameManager.instance.setAchievementUnlocked(true, "sf_popup_hide");
        }
        Hud.instance.removeScreenListener(this);
        AdsController.instance.setSeasonFlag("LuckySpin", false);
        open = false;
        giftCoin.stop();
        flare.stop();
        GAction.ScaleTo(layerLight, 0.0f, 0f, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                layerWheel.setRotation(0f);
                btSpinFree.setVisible(false);
                btSpinVideo.setVisible(false);
                hide();


                return true;
            }
        });
    }

    /**
     * Expects a count on the first line, then blocks made of a -PieceSpin marker followed by
     * TypeGift:, DataTexture: and CountGift: lines. Each loop pass reads one line, so the count
     * limits the lines checked for a marker, and a non-marker line still uses up a pass. Piece i
     * is rotated -45 * i degrees and appended in list order, which is the order
     * updateRewardFromAngle indexes by slot.
     */
    public void loadSpinPieceData() {
        BufferedReader reader = null;
        // Centre of the wheel in layerWheel coordinates; each piece stands with its bottom edge
        // here, so rotating it about its bottom origin fans it around the hub.
        Vector2 imgCenter = new Vector2(layerWheel.getWidth() / 2f, layerWheel.getHeight() / 2f);
        FileHandle idFile = Gdx.files.internal("data/PieceSpin.txt");
        try {
            int spinCount = 0;
            reader = new BufferedReader(idFile.reader());
            spinCount = Integer.parseInt(reader.readLine());

            String line;
            for (int i = 0; i < spinCount; i++) {
                line = reader.readLine();
                if (line == null)
                    break;
                if (line.equals("-PieceSpin")) {
                    line = reader.readLine();//Doc TypeGift
                    // split(...)[1] takes the text after the key; a line without the key makes [1]
                    // throw ArrayIndexOutOfBoundsException, which propagates out of this method.
                    String sName = line.split("TypeGift:")[1];

                    line = reader.readLine();
                    String sTexture = line.split("DataTexture:")[1];

                    line = reader.readLine();
                    int count = Integer.parseInt(line.split("CountGift:")[1]);

                    SpinPiece imgTemp = new SpinPiece(sName, sTexture, count, imgCenter, i * -45, i, 10 * i + 5, layerWheel);
                    pieces.add(imgTemp);
                }
            }
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            // close runs in every outcome, and any Throwable from it is swallowed, including the
            // case where reader was never opened.
            try {
                reader.close();
            } catch (Throwable x2) {
            }
        }
    }

    /**
     * b true is the rewarded-video spin reached through spin(); b false is the free spin, which
     * also needs the countdown at zero and restarts it at 1800 seconds. Both rotate the wheel to
     * turns * 360 over 4s with fast-slow easing, then snap to the leftover angle and pick the
     * reward. Example: turns 9.3 gives totalRotation 3348, and normalizeAngle(9.3) gives 108
     * degrees, which is slot 2.
     */
    public void startSpin(boolean b) {
        if (b) {
            if (spinning)
                return;
            GameManager.instance.setAchievementUnlocked(true, "sf_spingift_click");
            spinning = true;
            timeUp = false;
            GameManager.instance.setAchievementUnlocked(true, "sf_spingift_rot");
            pendingChoose = false;
            btSpinFree.setVisible(false);
            btSpinVideo.setVisible(false);
            speed = 30;
            turns = GDX.RandomFloat(7f, 15f);
            totalRotation = turns * 360f;

            layerWheel.addAction(Actions.sequence(Actions.rotateTo(totalRotation,
                    4f, Interpolation.fastSlow), new Action() {
                @Override
                public boolean act(float delta) {
                    // Snaps the large accumulated rotation to the same visual angle in [0,360), so
                    // the next rotateTo starts from a small angle and finalAngle fits the
                    // 45-degree slot table.
                    float beta = normalizeAngle(totalRotation / 360);
                    layerWheel.setRotation(beta);
                    finalAngle = beta;
                    updateRewardFromAngle(finalAngle);
                    // Only the video path re-offers its button here; showReward sets its
                    // visibility again when the reward animation ends.
                    if (AdsController.adProvider.isVideoAvailable()) {
                        btSpinVideo.setVisible(true);
                    }
                    return true;
                }
            }));
        } else {
            if (spinning) return;
            if (timeLeft > 0.0F) return;
            GameManager.instance.setAchievementUnlocked(true, "sf_spingift_click");
            spinning = true;
            timeUp = false;
            GameManager.instance.setAchievementUnlocked(true, "sf_spingift_rot");
            pendingChoose = false;
            // 1800-second cooldown, stored through dateGift after SaveDateTime so the constructor
            // and refreshTime can recompute it; with timeUp cleared above, act counts down again
            // from here.
            timeLeft = 1800;
            btSpinVideo.setVisible(false);
            btSpinFree.setVisible(false);
            dateGift.SaveDateTime();
            dateGift.set_TimeSpin(timeLeft);

            speed = 30;
            turns = GDX.RandomFloat(7f, 15f);
            totalRotation = turns * 360f;
            layerWheel.addAction(Actions.sequence(Actions.rotateTo(totalRotation,
                    4f, Interpolation.fastSlow), new Action() {
                @Override
                public boolean act(float delta) {
                    float beta = normalizeAngle(totalRotation / 360);
                    layerWheel.setRotation(beta);
                    finalAngle = beta;
                    updateRewardFromAngle(finalAngle);

                    return true;
                }
            }));
        }

    }

    /**
     * rs is how far the wheel is past 24 degrees within its current 45-degree step, in [-24, 21).
     * Inside needleRange the needle tilts from -30 degrees at that point back to 0 at the window's
     * edge; for example, rotation 70 gives floorMod 25, rs 1 and tilt 30 * (-1 + 0.1) = -27.
     */
    public void updateNeedle() {
        float angle2 = layerWheel.getRotation();
        float rs = floorMod(angle2, 45) - 24f;
        if (Math.abs(rs) <= needleRange) {
            float x = 30 * (-1 + Math.abs(rs) / needleRange);
            layerMain.setRotation(x);
        } else {
            layerMain.setRotation(0);
        }
    }

    /**
     * Does nothing during a spin; hiding the video button first stops it from being tapped again
     * while the ad is requested, and spin() is passed as the first callback to start the wheel
     * through startSpin(true).
     */
    public void spinVideo() {
        if (!spinning) {
            btSpinVideo.setVisible(false);
            GameManager.instance.showRewardedAd(() -> spin(), null, "LuckySpin");
        }
    }

    // each 45 degree slice of the wheel maps to one piece
    public void updateRewardFromAngle(float x) {
        // Upper bounds are inclusive, so 22.5 gives slot 0 and 67.5 gives slot 1; an angle outside
        // [0,360] matches no branch and stays at slot 0. pieces must hold at least slot + 1
        // entries for the lookups below.
        int slot = 0;
        if ((x >= 337.5f && x <= 360f)// 0
                || (x >= 0 && x <= 22.5f)) //0độ
        {
            slot = 0;
        } else if (x > 22.5f && x <= 67.5f) {
            slot = 1;
        } else if (x > 67.5f && x <= 112.5f) {
            slot = 2;
        } else if (x > 112.5f && x <= 157.5f) {
            slot = 3;
        } else if (x > 157.5f && x <= 202.5f) {
            slot = 4;
        } else if (x > 202.5f && x <= 247.5f) {
            slot = 5;
        } else if (x > 247.5f && x <= 292.5f) {
            slot = 6;
        } else if (x > 292.5f && x <= 337.5f) {
            slot = 7;
        }
        String sTypeGift = pieces.get(slot).getTypeGift();
        String sTexture = pieces.get(slot).getTextureName();
        rewardCount = SpinPiece.getCount(pieces.get(slot));
        // A one-item RewardSet with the piece's type, texture and count is shown through the Hud
        // dialog, with this popup and the bnLucky key.
        RewardSet rewards = new RewardSet(0);
        rewards.add(new Reward(sTypeGift, sTexture, 0, rewardCount, Boolean.FALSE, ""));
        Hud.instance.showDialog(rewards, this, "bnLucky");
    }

    /**
     * layerLight is sized to the spin_1 frame and centred in the popup, and everything else is
     * placed in its coordinates. Children draw in the order they are added, so the wheel sits
     * above the frame images and below the light overlays and the needle.
     */
    private void buildLayout() {
        addActor(layerLight = new GGroup());
        Actor img1 = UI.NewImage(LoaderGDX.GetTexture("spin_down"), layerLight);

        Actor img2 = (UI.NewImage(LoaderGDX.GetTexture("spin_1"), 0, 0,
                Align.bottom | Align.left, layerLight));
        layerLight.setSize(img2.getWidth(), img2.getHeight());
        layerLight.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);

        img1.setPosition(layerLight.getWidth() / 2f, layerLight.getHeight() * 0.38f, Align.top);


        layerWheel = new GGroup();
        layerLight.addActor(layerWheel);
        Actor img3 = (UI.NewImage(LoaderGDX.GetTexture("spin_2"), 0, 0,
                Align.bottom | Align.left, layerWheel));

        timeCount = UI.NewLabel("", Color.WHITE, 0.75f, img1.getX() + layerLight.getWidth() / 2f,
                img1.getY() + layerLight.getHeight() * 0.1f, Align.center, layerLight);

        layerWheel.setSize(img3.getWidth(), img3.getHeight());
        layerWheel.setPosition(layerLight.getWidth() / 2f, layerLight.getHeight() * 0.5f, Align.center);
        // A centre origin makes rotateTo turn the wheel about its hub.
        layerWheel.setOrigin(Align.center);

        imgLight1 = (UI.NewImage(LoaderGDX.GetTexture("spin_light_1"), layerLight.getWidth() / 2f,
                layerLight.getHeight() / 2f, Align.center, layerLight));
        // Light 1 starts transparent while light 2 stays opaque, which is the starting point of
        // the cross-fade that act runs while fadeIn is set.
        imgLight1.setColor(1, 1, 1, 0);
        imgLight2 = (UI.NewImage(LoaderGDX.GetTexture("spin_light_2"), layerLight.getWidth() / 2f,
                layerLight.getHeight() / 2f, Align.center, layerLight));

        //Kim chi
        layerLight.addActor(layerMain = new GGroup());


        Actor img0 = UI.NewImage(LoaderGDX.GetTexture("needle"), 0, 0, Align.bottom | Align.left, layerMain);
        layerMain.setSize(img0.getWidth() * 0.9f, img0.getHeight() * 0.9f);
        layerMain.setPosition(layerLight.getWidth() / 2f, layerLight.getHeight() * 1.08f, Align.top);
        // The needle group is 90% of the needle image and pivots on its centre for updateNeedle's
        // tilt.
        layerMain.setOrigin(Align.center);
        img0.setPosition(2f, 0f);

        layerLight.setOrigin(Align.center);
        fadeIn = true;
    }

    /**
     * Builds the banner, the free and video spin buttons, the exit button, the coin particle and
     * the reward label, then syncs the menu badge with timeLeft. It reads layerLight's position,
     * so buildLayout must run first.
     */
    private void buildButtons() {
        GGroup layerBanner = new GGroup();
        addActor(layerBanner);
        Actor imgBanner = UI.NewImage(LoaderGDX.GetTexture("banner_spin"), layerBanner);
        layerBanner.setSize(imgBanner.getWidth(), imgBanner.getHeight());
        imgBanner.setPosition(0f, 0f);
        layerBanner.setPosition(this.getWidth() / 2f, this.getHeight() * 0.88f, Align.center);

        Color color = Color.WHITE;
        adsLabelMain = UI.NewLabel("lbbniconspin", true, color, 1.5f,
                layerBanner.getWidth() / 2f, layerBanner.getHeight() * 0.6f, Align.center, layerBanner);

        //Free Spin
        (btSpinFree = new GGroup()).setOrigin(Align.center);
        addActor(btSpinFree);
        spinBtn = UI.NewButton(LoaderGDX.GetTexture("bt_blue_daily"), 0, 0,
                Align.bottom | Align.left, btSpinFree);
        btSpinFree.setSize(spinBtn.getWidth(), spinBtn.getHeight());
        // Both spin buttons sit 50 units below the light layer's bottom edge, at a quarter and
        // three quarters of the popup width.
        btSpinFree.setPosition(this.getWidth() * 0.25f, layerLight.getY() - 50f, Align.center);
        adsLabelFree = UI.NewLabel("lbSpin", true, color, 1,
                btSpinFree.getWidth() / 2f, btSpinFree.getHeight() / 2f, Align.center, btSpinFree);
        btSpinFree.setOrigin(Align.center);
        btSpinFree.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(btSpinFree, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // startSpin(false) itself rejects the tap while spinning or while the cooldown
                // runs.
                startSpin(false);
            }
        });
        btSpinFree.setVisible(false);
        //Video Spin
        addActor(btSpinVideo = new GGroup());
        Actor spinBtn3 = UI.NewImage(LoaderGDX.GetTexture("bt_blue_daily"), btSpinVideo);
        btSpinVideo.setSize(spinBtn3.getWidth(), spinBtn3.getHeight());
        btSpinVideo.setPosition(this.getWidth() * 0.75f, layerLight.getY() - 50f, Align.center);
        btSpinVideo.setOrigin(Align.center);
        spinBtn3.setPosition(0f, 0f);
        adsLabelVideo = UI.NewLabel("WatchVideo", true, color, 0.55f,
                btSpinVideo.getWidth() * 0.3f, btSpinVideo.getHeight() / 2f + 5f, Align.left
                , btSpinVideo.getWidth() * 0.6f, btSpinVideo.getHeight() * 0.9f, btSpinVideo);
        adsLabelVideo.setAlignment(1);
        adsLabelVideo.getStyle().font.getData().setLineHeight(65f);
        adsLabelVideo.setWrap(true);


        Actor imgVideoIcon = (UI.NewImage(LoaderGDX.GetTexture("icon_video_daily"), btSpinVideo));
        imgVideoIcon.setPosition(btSpinVideo.getWidth() * 0.05f, btSpinVideo.getHeight() / 2f, Align.left);

        btSpinVideo.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(btSpinVideo, 1f, 1f, 0.05f);
                // Returning true claims the touch, so touchUp is delivered to this button.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                spinVideo();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        exitBtn = UI.NewButton(LoaderGDX.GetTexture("bt_quit_daily"), 0, 0,
                Align.right, layerLight);
        exitBtn.setPosition(layerLight.getWidth() * 1.4f, layerLight.getHeight() * 0.95f, Align.center);
        exitBtn.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(exitBtn, 1f, 1f, 0.05f);
                GameManager.instance.setAchievementUnlocked(true, "sf_spingift_close");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Exit is ignored while a spin or its reward animation is running.
                if (!spinning)
                    close();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        //Hieu ung hat tra
        layerGiftCoin = new GGroup();
        layerGiftCoin.setTransform(true);
        addActor(layerGiftCoin);
        giftCoin = new Particle("GiftCoin").parent(layerGiftCoin);
        giftCoin.loop(true);
        layerGiftCoin.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, Align.center);
        //Reward
        addActor(layerReward = new GGroup());
        rewardLabel = UI.NewLabel("", Color.YELLOW, 1,
                layerReward.getWidth() / 2f, layerReward.getHeight() / 2f,
                Align.center, layerReward);
        layerReward.setPosition(200f, this.getHeight() - 50f, Align.center);
        // The reward label starts collapsed until showReward scales it up, and the button pulse
        // starts in its shrinking phase.
        layerReward.setScale(0f);
        scaleOut = true;
        scaleEnabled = true;
        //Dua Trang thai active gift Spin
        if (timeLeft > 0) {
            if (MenuScreen.instance.isBadgeVisible(1))
                MenuScreen.instance.setBadgeVisible(false, 1);
        } else {
            if (!MenuScreen.instance.isBadgeVisible(1))
                MenuScreen.instance.setBadgeVisible(true, 1);
        }
        if (!AdsController.adProvider.isVideoAvailable())
            btSpinVideo.setVisible(false);
    }

    @Override
    public void init() {
        addBackdrop();
    }

    public String getTimeText() {
        return timeCount.getText().toString();
    }

    /**
     * Recomputes timeLeft from dateGift the same way the constructor does and rewrites the label;
     * timeUp is left unchanged.
     */
    public void refreshTime() {
        timeLeft = dateGift.get_TimeSpin() - dateGift.Calcula_Secons();
        timeCount.setText("" + formatTime());
    }

    // fractional part of the turn count, as degrees
    public float normalizeAngle(float w) {
        // Example: w = 9.3 gives 0.3 * 360 = 108. The int cast truncates toward zero, so a
        // negative w gives a negative angle.
        float s = (w - (int) w) * 360;
        return s;
    }

    /**
     * Sets the +N label, starts the coin particles and grows layerReward to full size over 0.5s,
     * waits 1s on the libGDX Timer, then shrinks it back over 0.5s. Only at that last step does it
     * clear spinning, stop the coins and show the video button if an ad is available, so until
     * then exit and both spins stay blocked.
     */
    public void showReward(int countReward) {
        rewardLabel.setText("+" + countReward);
        giftCoin.start();
        GameManager.instance.setAchievementUnlocked(true, "sf_spingift_done");
        GAction.ScaleTo(layerReward, 1f, 1f, 0.5f,
                Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {


                                GAction.ScaleTo(layerReward, 0f, 0f, 0.5f,
                                        Interpolation.linear, new Action() {
                                            @Override
                                            public boolean act(float delta) {
                                                actor.clearActions();
                                                spinning = false;
                                                giftCoin.stop();


                                                if (AdsController.adProvider.isVideoAvailable()) {
                                                    btSpinVideo.setVisible(true);
                                                } else {
                                                    btSpinVideo.setVisible(false);
                                                }
                                                return false;
                                            }
                                        });
                            }
                        }, 1f);


                        return false;
                    }
                });
    }

    /**
     * Rounds toward negative infinity, unlike a plain long cast, which lets floorMod map negative
     * angles into [0, b) for positive b.
     */
    public static long floorToLong(double x) {
        return (long) Math.floor(x);
    }

    /**
     * One prize wedge on the wheel: an 88x250 group standing on the hub with its origin at the
     * bottom, so its rotation swings it around the wheel centre. It shows the count and a coin
     * icon and keeps the type, texture and count that updateRewardFromAngle turns into a Reward.
     */
    public class SpinPiece extends GGroup
    {
        public String typeGiftName, textureName;
        public Label countLabel;
        public Image coinIcon;
        public int count = 0, index = 0;

        public SpinPiece(String typeName, String textureName, int count, Vector2 center, float angle, int i, int offset, GGroup parent) {
            this.typeGiftName = typeName;
            this.textureName = textureName;
            this.index = i;
            this.count = count;
            this.index = i;
            this.setSize(88, 250);
            this.setPosition(center.x, center.y, Align.bottom);
            countLabel = UI.NewLabel("" + this.count, Color.WHITE, 0.65f, 0f, 0f, Align.top, this);
            coinIcon = UI.NewImage(LoaderGDX.GetTexture("coin_daily"), getWidth() / 2f, getHeight() * 0.8f, Align.center, this);
            coinIcon.setOrigin(Align.center);
            countLabel.setSize(getWidth(), 200);
            countLabel.setPosition(getWidth() / 2f, getHeight() / 2f + 10, Align.top);
            countLabel.setWrap(true);

            this.setOrigin(Align.bottom);
            this.setRotation(angle);
            parent.addActor(this);
        }

        public static int getCount(SpinPiece spinPiece) {
            return spinPiece.count;
        }
        public String getTextureName(){
            return this.textureName;
        }
        public String getTypeGift(){
            return typeGiftName;
        }

    }

    /**
     * Does nothing while stopped or when GameManager disallows play. The light cross-fade runs
     * only once open is set at the end of show, while the countdown, needle and button pulse do
     * not depend on open.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (isStop())
            return;
        if (!GameManager.instance.canPlay())
            return;

        if (open) {
            if (fadeIn) {

                if (imgLight1.getColor().a < 1) {
                    float a1 = imgLight1.getColor().a;
                    float a2 = imgLight2.getColor().a;

                    // Alpha moves by 2 per second, so each half of the cross-fade takes about 0.5s
                    // before the two lights swap roles.
                    a1 += delta * 2;
                    a2 -= delta * 2;

                    imgLight1.setColor(1, 1, 1, a1);
                    imgLight2.setColor(1, 1, 1, a2);

                } else if (imgLight1.getColor().a >= 1) {
                    fadeIn = false;
                    fadeOut = true;
                }
            }
            if (fadeOut) {
                if (imgLight2.getColor().a < 1) {
                    float a1 = imgLight1.getColor().a;
                    float a2 = imgLight2.getColor().a;

                    a1 -= 2 * delta;
                    a2 += 2 * delta;

                    imgLight1.setColor(1, 1, 1, a1);
                    imgLight2.setColor(1, 1, 1, a2);

                } else if (imgLight2.getColor().a >= 1) {
                    fadeIn = true;
                    fadeOut = false;
                }
            }
        }

        // Counts timeLeft down by frame time and keeps the free button hidden; at zero it clamps,
        // latches timeUp, and shows the free button and the badge.
        if (!timeUp) {

            if (timeLeft > 0.0F) {
                if (MenuScreen.instance.isBadgeVisible(1))
                    MenuScreen.instance.setBadgeVisible(false, 1);
                timeLeft -= delta;
                if (btSpinFree.isVisible()) {
                    btSpinFree.setVisible(false);
                }

            } else {
                if (!MenuScreen.instance.isBadgeVisible(1))
                    MenuScreen.instance.setBadgeVisible(true, 1);
                timeLeft = 0.0F;
                timeUp = true;
                btSpinFree.setVisible(true);
            }
            timeCount.setText("" + formatTime());
        }

        // The needle reacts only while spinning, reading the wheel's live rotation from the rotate
        // action.
        if (spinning) {
            updateNeedle();

        }
        // Pulses between scale 0.7 and 1 at 0.5 per second, about 0.6s each way. The phase is
        // judged from the free button's scale; the free button is rescaled only when the cooldown
        // is over, while the video button always is.
        if (scaleEnabled && !spinning) {

            if (scaleOut) {
                if (btSpinFree.getScaleX() > 0.7f) {
                    float aux_scale = btSpinFree.getScaleX() - delta * 0.5f;
                    if (timeLeft <= 0.0F)
                        btSpinFree.setScale(aux_scale);
                    btSpinVideo.setScale(aux_scale);
                } else {
                    scaleOut = false;
                    if (timeLeft <= 0.0F)
                        btSpinFree.setScale(0.7f);
                    btSpinVideo.setScale(0.7f);
                    scaleIn = true;
                }

            }
            if (scaleIn) {
                if (btSpinFree.getScaleX() < 1.0f) {
                    float aux_scale = btSpinFree.getScaleX() + delta * 0.5f;
                    if (timeLeft <= 0.0F)
                        btSpinFree.setScale(aux_scale);
                    btSpinVideo.setScale(aux_scale);
                } else {
                    scaleIn = false;
                    if (timeLeft <= 0.0F)
                        btSpinFree.setScale(1f);
                    btSpinVideo.setScale(1f);
                    scaleOut = true;
                }
            }

        }


    }

    @Override
    public void loadAssets() {

    }

    /**
     * Starts with the light layer at scale 0 and both spin buttons and exit hidden. After the 0.2s
     * grow it enables touch, registers with the Hud, sets the LuckySpin ad flag and pops in the
     * free button; only when that 0.1s pop ends does it set open and show exit. The video button
     * pops in only when an ad is available.
     */
    @Override
    public void show() {
        super.show();
        layerLight.clearActions();
        giftCoin.stop();
        flare.start();
        layerLight.setScale(0f);
        btSpinVideo.setVisible(false);
        btSpinFree.setVisible(false);
        exitBtn.setVisible(false);

        GAction.ScaleTo(layerLight, 1f, 1f, 0.2f,
                Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float delta) {
                        setTouchable(Touchable.enabled);
                        btSpinFree.setScale(0f);
                        btSpinFree.setVisible(true);
                        Hud.instance.addScreenListener(LuckySpinPopup.this);
                        GameManager.instance.setAchievementUnlocked(true, "sf_spingift_open");
                        AdsController.instance.setSeasonFlag("LuckySpin", true);
                        GameManager.instance.setAchievementUnlocked(true, "sf_popup_open");
                        GAction.ScaleTo(btSpinFree, 1f, 1f, 0.1f,
                                Interpolation.linear, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        open = true;
                                        exitBtn.setVisible(true);
                                        return true;
                                    }
                                });
                        if (AdsController.adProvider.isVideoAvailable()) {
                            btSpinVideo.setScale(0f);
                            btSpinVideo.setVisible(true);
                            GAction.ScaleTo(btSpinVideo, 1f, 1f, 0.1f,
                                    Interpolation.linear, new Action() {
                                        @Override
                                        public boolean act(float delta) {

                                            return true;
                                        }
                                    });
                        }

                        return true;
                    }
                });
    }

    @Override
    public void open() {
        show();
    }

    @Override
    public void onStart() {
        super.onStart();
        showReward(rewardCount);
    }
}
