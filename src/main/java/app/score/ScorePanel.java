/*
 * Drives the in-game HUD from per-frame calls: a stage countdown that pulses when little time is
 * left, an animated coin tally at the end of a stage, fireworks, a video-background sweep that
 * opens and closes a stage, typed bonus text, a boss health bar and a looping warning alert. State
 * lives in public flags and float timers. update and updateTimers advance those timers by dt each
 * frame and turn one phase into the next. setPlayer and then bindView must run before most
 * methods, since they use game and view. Many later methods only forward to another method or to
 * GameHud.
 */
package app.score;

import palette.GameColor;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import app.screen.GameHud;

import app.screen.Hud;

import app.audio.AudioManager;

import app.level2.LevelController;

import app.level2.LevelManager;

import app.scene.GameScreen;

import com.badlogic.gdx.math.Vector2;

import game.GameManager;

import hud.TypedText;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import cache.ItemStore;

import settings.GameSettings;

import tutorial.TutorialController;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

/** Bảng điểm, HUD thời gian, đếm xu và thanh máu boss. */
public class ScorePanel
{
    /**
     * Money read from GameSettings by loadCoins and shown by activate as "x" plus the formatted
     * amount.
     */
    public int coinCount;
    /**
     * While true, updateTimers replays the alarm every 1.2 seconds and keeps the warning
     * background fading in and out.
     */
    public boolean warningShown;
    /**
     * fadingIn and fadingOut record which fade updateTimers starts next; setWarning(true) starts
     * with a fade out.
     */
    public boolean fadingIn;
    public boolean fadingOut;
    /**
     * Set by tickTimer when 30 or fewer seconds remain; while it is true, update pulses the time
     * display between the two pulse flags below.
     */
    public boolean timeUp;
    public boolean pulseShrinking;
    public boolean pulseGrowing;
    public LevelController game;
    public GameHud view;
    public boolean running;
    /**
     * A value of 1 opens the video background by growing it to scale 1; a value of 0 closes it by
     * shrinking it to scale 0. step is the sign of each scale change.
     */
    public int direction;
    public int step;
    /**
     * Phase 0 moves the "+" amount into the score; phase 1 waits and then shows the final total.
     */
    public int countPhase;
    public boolean fireworks;
    public boolean healthUpdating;
    public boolean timeOver;
    public boolean active;
    public boolean updating;
    public boolean enabled = false;
    public boolean bonusPending = false;
    public boolean coinCounting = false;
    public boolean counting = false;
    public int lives = 0;
    /**
     * Pause in seconds before each count phase does its work.
     */
    public float coinDelay = 0.0F;
    public float coinTimer = 0.0F;
    public float directionDelay = 0.0F;
    public float fireworkTimer = 0.5F;
    /**
     * Seconds remaining, counted down once per second by tickTimer and set back to 300 by
     * resetTime and resetRound.
     */
    public Integer timeLeft = 300;
    public float warningDelay = 0.0F;
    public float bonusDelay = 0.0F;
    /**
     * Holds the reward while the "+" label counts up, then the final score (score plus reward)
     * while the tally runs.
     */
    public float coinTarget = 0.0F;
    /**
     * Amount shown on the "+" label; it rises to coinTarget and then drains to 0.
     */
    public float coinAccum = 0.0F;
    public float healthRatio = 0.0F;
    /**
     * Collects dt until one second has passed, so the countdown moves one whole second at a time.
     */
    public float timeAccumulator = 0.0F;
    public int coinsGained = 0;
    public TypedText bonus;
    public GGroup panel = new GGroup();
    public ArrayList<TypedText> bonusList = new ArrayList<>();

    public ScorePanel(GameManager go)
    {
        // The list comes from ItemStore and replaces the field's initial empty list.
        this.bonusList = ItemStore.instance.getTexts();
    }

    /**
     * The ratio is hp divided by health, for example 50 / 200 = 0.25. A health of 0 gives an
     * infinite or NaN ratio, because float division does not throw. Setting healthUpdating makes
     * updateTimers wait until the bar shows this ratio. At a full ratio it then resumes the level
     * and brings back the controls.
     */
    public void updateHealth(float hp, float health)
    {
        this.healthRatio = hp / health;

        if (this.healthRatio == 1.0F)
        {
            this.game.playSound(true, "sf_health_bar");
        }

        this.view.bossBar.setValue(this.healthRatio);
        this.healthUpdating = true;
    }

    public void playSequence(Runnable close, Runnable index1, Runnable index2)
    {
        this.view.setTutorialCallbacks(close, index1, index2);
    }

    public void setUpdating(boolean flag)
    {
        this.updating = flag;
    }

    public void setFireworks(boolean flag)
    {
        this.fireworks = flag;

        if (flag)
        {
            this.view.setControlsVisible(false, false, this.enabled);
            this.setBoardVisible(true);
        }
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * A call made while a sweep is running is ignored. Direction 1 grows the scale after a
     * 2-second delay; any other direction shrinks it with no delay.
     */
    public void startSweep(boolean run, int direction)
    {
        if (this.running)
        {
            return;
        }

        if (direction == 1)
        {
            this.step = 1;
        }
        else
        {
            this.step = -1;
        }

        this.direction = direction;

        if (direction == 1)
        {
            this.directionDelay = 2.0F;
        }

        this.running = run;
        // The group is made visible before the sweep so that both halves show while they animate.
        this.view.videoBgGroup.setVisible(true);
    }

    /**
     * Turning the warning on starts the looping alarm, makes the background fully opaque so the
     * first fade is a fade out, and hides the buttons and the panel. Turning it off stops the
     * alarm and hides the group.
     */
    public void setWarning(boolean warning)
    {
        if (warning)
        {
            AudioManager.instance.setLooping("afx_game_warning", true);
            AudioManager.instance.play("afx_game_warning");
            this.view.warningBg.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.view.warningGroup.setVisible(true);
            this.fadingIn = false;
            this.fadingOut = true;
            this.setButtonsEnabled(false);
            this.getPanel().setVisible(false);
        }
        else
        {
            AudioManager.instance.stop("afx_game_warning");
            this.view.warningGroup.setVisible(false);
        }

        // A zero delay makes updateTimers play the alarm on the next frame.
        this.warningDelay = 0.0F;
        this.view.warningArrowLeft.setAnimating(warning);
        this.view.warningArrowRight.setAnimating(warning);
        this.warningShown = warning;
    }

    public ScorePanel setPlayer(LevelController game)
    {
        this.game = game;
        return this;
    }

    public void showDialog(boolean visible, Vector2 pos, Runnable effect)
    {
        this.view.showPopup(visible, pos, effect);
    }

    public void showChoice(boolean use, int offset, Vector2 index2, Runnable addEffect, Runnable applyEffect, Runnable autoEffect)
    {
        this.view.showButtonPopup(use, offset, index2, addEffect, applyEffect, autoEffect);
    }

    public void setBoardVisible(boolean flag)
    {
        this.view.setDimVisible(flag);
    }

    public void refreshBoard()
    {
        this.view.animateCoin();
    }

    public void updateBoard(boolean active, Vector2 pos)
    {
        this.view.setTutorialHighlight(active, pos);
    }

    /**
     * Stops pending bonus typing at once. The next button gets its normal scale back through a
     * libGDX Timer task 0.5 seconds later.
     */
    public void resetScale()
    {
        this.bonusPending = false;
        this.bonusDelay = 0.0F;
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                // The anonymous task reaches the view through the static accessor.
                ScorePanel.getView(ScorePanel.this).nextButton.setScale(1.0F);
            }
        }, 0.5F);
    }

    /**
     * Each frame runs, in order: the time pulse, the rise of the "+" amount, the transfer into the
     * score, and fireworks. updateTimers runs only when skipWorldTimer is true.
     */
    public void update(float dt, boolean skipWorldTimer, LevelManager level)
    {
        if (this.timeUp)
        {
            if (this.pulseShrinking)
            {
                Color timeColor = this.view.timeLabel.getColor();

                if (!timeColor.equals(GameColor.WARNING))
                {
                    this.view.timeLabel.setColor(GameColor.WARNING);
                }

                // The scale shrinks at 0.5 per second from 1.0 to 0.9, so each half of the pulse
                // lasts about 0.2 seconds. With dt 0.016, 1.0 becomes 0.992. The else branch snaps
                // the scale to exactly 0.9 and switches to growing.
                if (this.view.timeGroup.getScaleX() > 0.9F)
                {
                    float dt5 = this.view.timeGroup.getScaleX() - dt * 0.5F;
                    this.view.timeGroup.setScale(dt5);
                }
                else
                {
                    this.pulseShrinking = false;
                    this.view.timeGroup.setScale(0.9F);
                    this.pulseGrowing = true;
                }
            }

            if (this.pulseGrowing)
            {
                Color timeColor = this.view.timeLabel.getColor();

                if (!timeColor.equals(GameColor.NORMAL))
                {
                    this.view.timeLabel.setColor(GameColor.NORMAL);
                }

                // This mirrors the shrink branch. It grows back to 1.0 in normal colour, then
                // switches to shrinking again.
                if (this.view.timeGroup.getScaleX() < 1.0F)
                {
                    float dt5 = this.view.timeGroup.getScaleX() + dt * 0.5F;
                    this.view.timeGroup.setScale(dt5);
                }
                else
                {
                    this.pulseGrowing = false;
                    this.view.timeGroup.setScale(1.0F);
                    this.pulseShrinking = true;
                }
            }
        }

        if (this.coinCounting)
        {
            // The amount rises at half the target per second, so it finishes in about two seconds.
            // With target 100 and dt 0.5, each frame adds 25.
            if (this.coinAccum < this.coinTarget)
            {
                this.coinAccum += this.coinTarget / 2.0F * dt;
                this.view.plusLabel.setText("+" + (int)this.coinAccum);

                // The achievement call with this sound name repeats every 0.1 seconds while the
                // amount rises.
                if (this.coinTimer <= 0.0F)
                {
                    GameManager.instance.setAchievementUnlocked(true, "sf_count_coin");
                    this.coinTimer = 0.1F;
                }
                else
                {
                    this.coinTimer -= dt;
                }
            }
            else
            {
                // When the rise ends, the label shows the exact reward and coinTarget becomes the
                // final total. For example, score 40 plus reward 100 gives 140. The transfer phase
                // starts after a one-second delay.
                this.view.plusLabel.setText("+" + (int)this.coinTarget);
                this.coinTarget = this.coinsGained + this.coinTarget;
                this.coinCounting = false;
                this.countPhase = 0;
                this.coinTimer = 0.0F;
                this.coinDelay = 1.0F;
                this.counting = true;
                GameManager.instance.setAchievementUnlocked(false, "sf_count_coin");
            }
        }

        if (this.counting)
        {
            if (this.countPhase == 0)
            {
                if (this.coinDelay > 0.0F)
                {
                    this.coinDelay -= dt;
                }
                else
                {
                    if (this.coinTimer <= 0.0F)
                    {
                        this.coinTimer = 0.1F;
                    }
                    else
                    {
                        this.coinTimer -= dt;
                    }

                    // The rate is now half of the final total per second, applied to both values.
                    // With total 140 and dt 0.1, the "+" amount drops from 100 to 93 and the score
                    // rises from 40 to ceil(47) = 47. The ceiling lets a frame with a fractional
                    // step still add at least one.
                    this.coinAccum -= this.coinTarget / 2.0F * dt;
                    this.coinsGained = (int)Math.ceil(this.coinsGained + this.coinTarget / 2.0F * dt);

                    if (this.coinAccum <= 0.0F)
                    {
                        this.coinAccum = 0.0F;
                    }

                    // The score is clamped to the total and pushed to the game on each frame once
                    // it is reached.
                    if (this.coinsGained >= this.coinTarget)
                    {
                        this.coinsGained = (int)this.coinTarget;
                        this.game.setScore(this.coinsGained);
                    }

                    this.view.scoreLabel.setText("" + GDX.coolNumberFormat(this.coinsGained));
                    this.view.plusLabel.setText("+" + (int)this.coinAccum);

                    // Phase 1 starts only when both values have finished, because either one can
                    // reach its limit first.
                    if (this.coinsGained >= this.coinTarget && this.coinAccum <= 0.0F)
                    {
                        this.countPhase = 1;
                        this.coinDelay = 1.0F;
                    }
                }
            }

            // After one second the final total is shown. This branch then checks every frame until
            // the level reports completion, and only then stops counting and resets the map.
            if (this.countPhase == 1)
            {
                if (this.coinDelay > 0.0F)
                {
                    this.coinDelay -= dt;
                }
                else
                {
                    this.view.plusLabel.setText("");
                    this.view.scoreLabel.setText("" + GDX.coolNumberFormat((int)this.coinTarget));

                    if (level.isLevelComplete())
                    {
                        this.counting = false;
                        level.resetMap();
                    }
                }
            }
        }

        // Every 0.5 seconds a firework appears at a random point between 10% and 95% of the HUD
        // width and height, with a sound picked by playRandom.
        if (this.fireworks)
        {
            if (this.fireworkTimer > 0.0F)
            {
                this.fireworkTimer -= dt;
            }
            else
            {
                float w = this.view.getWidth();
                float h = this.view.getHeight();
                float x = GDX.RandomFloat(w * 0.1F, w * 0.95F);
                float y = GDX.RandomFloat(h * 0.1F, h * 0.95F);
                this.spawnParticle("sf_firework_win", new Vector2(x, y));
                AudioManager.instance.playRandom(1, 6, "sf_firework_");
                this.fireworkTimer = 0.5F;
            }
        }

        if (skipWorldTimer)
        {
            this.updateTimers(dt, level);
        }
    }

    /** Đếm giờ, mở/đóng nền video, hiện chữ thưởng, thanh máu và cảnh báo. */
    public final void updateTimers(float dt, LevelManager level)
    {
        // The countdown ticks only while the updating flag is set, as done by activate,
        // setUpdating and setFinished.
        if (this.isUpdating())
        {
            this.tickTimer(level, dt);
        }

        if (this.running)
        {
            // The 2-second delay from startSweep(…, 1) holds here. When it ends, any active
            // warning is switched off.
            if (this.directionDelay > 0.0F)
            {
                this.directionDelay -= dt;
            }
            else
            {
                if (this.warningShown)
                {
                    this.setWarning(false);
                }

                // Opening grows both halves until the scale reaches 1, and closing shrinks them
                // until it reaches 0. At 10 per second a sweep takes about 0.1 seconds. A step can
                // overshoot, so the else branch snaps both scales to exactly the direction value.
                if (this.direction == 1 && this.view.videoBgTop.getScaleY() < this.direction || this.direction == 0 && this.view.videoBgTop.getScaleY() > this.direction)
                {
                    float delta = this.step * (10.0F * dt);
                    this.view.videoBgTop.setScaleY(this.view.videoBgTop.getScaleY() + delta);
                    this.view.videoBgBottom.setScaleY(this.view.videoBgBottom.getScaleY() + delta);
                }
                else
                {
                    // A finished opening shows the panel, starts typing the bonus text and resumes
                    // the level.
                    if (this.direction == 1)
                    {
                        this.onStart();
                        this.panel.setVisible(true);
                        this.bonusPending = true;
                        level.setRunning(true);
                    }

                    // A finished closing resumes the level only when its state is 1, and it hides
                    // the background group.
                    if (this.direction == 0 && level.getState() == 1)
                    {
                        level.setRunning(true);
                    }

                    if (this.direction == 0)
                    {
                        this.view.videoBgGroup.setVisible(false);
                    }

                    this.view.videoBgTop.setScaleY(this.direction);
                    this.view.videoBgBottom.setScaleY(this.direction);
                    this.running = false;
                }
            }
        }

        // Appends whatever bonus.next() returns every 0.01 seconds. With no bonus text set, typing
        // stops at once and a closing sweep starts.
        if (this.bonusPending)
        {
            if (this.bonusDelay > 0.0F)
            {
                this.bonusDelay -= dt;
            }
            else if (this.bonus != null)
            {
                this.view.textLabel.setText(this.view.textLabel.getText() + this.bonus.next());
                this.bonusDelay = 0.01F;
            }
            else
            {
                this.bonusPending = false;
                this.startSweep(true, 0);
            }
        }

        if (this.healthUpdating)
        {
            // The bar's value is compared by exact float equality with the ratio set in
            // updateHealth.
            if (this.view.bossBar.getValue() == this.healthRatio)
            {
                if (this.healthRatio == 1.0F)
                {
                    level.setRunning(true);
                    this.setButtonsEnabled(true);
                    this.getPanel().setVisible(true);
                }

                this.healthUpdating = false;
            }
        }

        if (this.warningShown)
        {
            if (this.warningDelay > 0.0F)
            {
                this.warningDelay -= dt;
            }
            else
            {
                AudioManager.instance.play("afx_game_warning");
                this.warningDelay = 1.2F;
            }

            this.view.warningArrowLeft.update(dt);
            this.view.warningArrowRight.update(dt);

            // The two checks alternate 0.1-second fades. A fade out starts only at full opacity
            // and a fade in only at zero, and the flags make sure each fade starts once per cycle.
            if (this.fadingOut && this.view.warningBg.getColor().a >= 1.0F)
            {
                GAction.FadeOut(this.view.warningBg, 0.1F, null);
                this.fadingOut = false;
                this.fadingIn = true;
            }

            if (this.fadingIn && this.view.warningBg.getColor().a <= 0.0F)
            {
                GAction.FadeIn(this.view.warningBg, 0.1F);
                this.fadingIn = false;
                this.fadingOut = true;
            }
        }
    }

    public void setButtonsEnabled(boolean flag)
    {
        // The second argument is always false here; setControlsState lets the caller choose it.
        this.view.setControlsVisible(flag, false, this.enabled);
    }

    public void setControlsState(boolean flag, boolean flag2)
    {
        this.view.setControlsVisible(flag, flag2, this.enabled);
    }

    /**
     * Called when an opening sweep finishes; this class gives it no behaviour.
     */
    public void onStart() {}

    public void resetCoins()
    {
        this.coinsGained = 0;
        this.view.scoreLabel.setText("" + GDX.coolNumberFormat(this.coinsGained));
    }

    /**
     * Stops fireworks and resets the round label and the time. It then hides and empties the boss
     * bar, clears the bonus text, resets the view and sets the score to 0.
     */
    public void reset()
    {
        this.setFireworks(false);
        this.resetRound();
        this.view.bossBar.setScale(0.0F);
        this.view.bossBar.setValue(0.0F);

        if (this.bonus != null)
        {
            this.bonus.reset();
        }

        this.bonus = null;
        this.view.plusLabel.setVisible(false);
        this.view.reset();
        this.resetCoins();
    }

    public void resetTime()
    {
        this.timeLeft = 300;
    }

    public void setHudVisible(boolean flag)
    {
        this.view.setBossVisible(flag);
    }

    /**
     * Uses game for the stage id, so setPlayer must have run first. The countdown runs exactly
     * when active is true.
     */
    public void activate(boolean active)
    {
        this.active = active;
        this.loadCoins();
        this.setUpdating(active);
        this.view.coinLabel.setText("x" + GDX.coolNumberFormat(this.coinCount));
        this.view.levelLabel.setText(this.game.getStageId() + "");
        this.view.setActive(active);
        this.updateRoundLabel();
    }

    public void addCoins(int amount)
    {
        this.coinsGained += amount;
        this.view.scoreLabel.setText("" + GDX.coolNumberFormat(this.coinsGained));
    }

    /**
     * Returns true when lives drop to 0 or below; for example, 1 life and a delta of -1 gives 0
     * and true. Only a negative delta plays the loss sound and the heart animation.
     */
    public boolean changeLives(int delta, boolean noRegenLevel, boolean dieOnBonus)
    {
        this.lives += delta;

        if (delta < 0)
        {
            this.game.playSound(true, "sf_minus_heart");
            GameHud.instance.animateHeart();
        }

        this.view.setBombSlots(this.lives, noRegenLevel, dieOnBonus);
        return this.lives <= 0;
    }

    /**
     * Hides the next button and clears the text in every case. If the bonus text is finished or
     * absent, a closing sweep starts unless one is already running. Otherwise typing resumes.
     */
    public void finishBonus()
    {
        this.view.nextButton.setScale(0.0F);
        boolean bonus = this.bonus != null ? this.bonus.isFinished() : true;
        this.view.textLabel.setText("");

        if (bonus)
        {
            if (!this.running)
            {
                this.bonusPending = false;
                this.startSweep(true, 0);
            }
        }
        else
        {
            this.bonusPending = true;
        }
    }

    /**
     * The count from computeStars is capped for display, so 1200 shows as "999+". The bomb label
     * is set again to its own current text through UI.SetText.
     */
    public void updateRoundLabel()
    {
        int fireballs = this.game.computeStars();
        String fireballCount = String.valueOf(fireballs);

        if (fireballs > 999)
        {
            fireballCount = "999+";
        }

        this.view.fireCountLabel.setText("" + fireballCount);
        Label pop = this.view.bombCountLabel;
        UI.SetText(pop, pop.getText().toString(), 0.8F, true);
    }

    /**
     * The value is also passed on every later control-visibility call. The down control is updated
     * at once only while the panel is active.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;

        if (this.isActive())
        {
            this.view.setDownVisible(this.enabled);
        }
    }

    public void loadCoins()
    {
        this.coinCount = GameSettings.instance.getMoney();
    }

    public void showReward(GameScreen context)
    {
        this.view.initTutorial(context);
    }

    public GGroup getPanel()
    {
        return this.view.getRootGroup();
    }

    public Integer getTimeLeft()
    {
        return this.timeLeft;
    }

    /**
     * Particles are parented to the view's videoGroup, so they share its layer.
     */
    public void spawnParticle(String path, Vector2 position)
    {
        (new Particle(path)).parent(this.view.videoGroup).pos(position.x, position.y).start();
    }

    public boolean isUpdating()
    {
        return this.updating;
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Once a full second has built up, one second is taken off unless there is no level or
     * game.switchedLayer is true. Time past one second is dropped, so 1.03 counts as 1.
     */
    public final void tickTimer(LevelManager level, float dt)
    {
        this.timeAccumulator += dt;

        if (this.timeAccumulator >= 1.0F)
        {
            if (this.timeLeft > 0)
            {
                if (level != null && !this.game.switchedLayer)
                {
                    this.timeLeft = this.timeLeft - 1;
                }

                // From 30 seconds down to 1, the first tick shows the "TimeUp" notice, plays the
                // timeout sound and starts the pulse. Later ticks do nothing more because timeUp
                // is already set.
                if (this.timeLeft <= 30 && this.timeLeft > 0)
                {
                    if ((this.timeLeft > 0 || this.timeLeft <= 30) && !this.timeUp)
                    {
                        Hud.instance.showNotice(Language.instance.GetLang("TimeUp"), GameColor.NORMAL);
                        AudioManager.instance.play("sf_timeout");
                        this.timeUp = true;
                        this.pulseShrinking = true;
                        this.pulseGrowing = false;
                    }
                }
                else
                {
                    // This branch runs above 30 seconds, and on the tick that reaches 0, when it
                    // shows the "EndTime" notice. It resets the pulse state and the normal colour.
                    if (this.timeLeft <= 0)
                    {
                        Hud.instance.showNotice(Language.instance.GetLang("EndTime"), GameColor.WARNING);
                    }

                    this.timeUp = false;
                    this.pulseShrinking = true;
                    this.pulseGrowing = false;
                    Color timeColor = this.view.timeLabel.getColor();

                    if (!timeColor.equals(GameColor.NORMAL))
                    {
                        this.view.timeLabel.setColor(GameColor.NORMAL);
                    }
                }
            }
            else
            {
                // At 0 seconds, each later tick marks the level cleared, makes the player die and
                // sets timeOver, for as long as the countdown keeps running.
                if (level != null)
                {
                    level.setCleared(true);
                    // Out of time: the player dies (a life lost, or the lose screen).
                    if (level.getPlayer() != null) level.getPlayer().die();
                }

                this.timeOver = true;
            }

            // The time is zero-padded to three digits, so 45 shows as "045".
            this.view.timeLabel.setText(String.format("%03d", this.timeLeft));
            this.timeAccumulator = 0.0F;
        }
    }

    public void hideBoard()
    {
        this.view.clearTutorial();
    }

    public void resetRound()
    {
        this.updateRoundLabel();
        this.timeLeft = 300;
    }

    /**
     * Binds the shared GameHud and uses game's difficulty, so setPlayer must come first. Bomb
     * slots are added only when the HUD instance exists; difficulty 3 passes 0.9 and any other
     * value passes 0.65.
     */
    public void bindView()
    {
        this.view = GameHud.instance;

        if (this.view != null)
        {
            this.view.addBombSlots(this.game.getDifficulty(), this.game.getDifficulty() == 3 ? 0.9F : 0.65F);
        }
    }

    public void setOverlay(TutorialController overlay)
    {
        this.view.layoutTo(overlay);
    }

    public static GameHud getView(ScorePanel panel)
    {
        return panel.view;
    }

    public void setLives(int lives, boolean healthLevel, boolean killShot)
    {
        this.lives = lives;
        this.view.setBombSlots(this.lives, healthLevel, killShot);
    }

    /**
     * Starts the rise of the "+" amount toward value. With run false, the target and accumulator
     * are still set but no counting, sound or label starts.
     */
    public void startCoinCount(boolean run, float value)
    {
        this.coinTarget = value;
        this.coinAccum = 0.0F;
        this.coinCounting = run;

        if (run)
        {
            this.countPhase = 0;
            this.coinTimer = 0.0F;
            AudioManager.instance.setLooping("sf_count_coin", true);
            AudioManager.instance.play("sf_count_coin");
            this.view.plusLabel.setVisible(true);
        }
    }

    public void bindLayer(GameScreen layer)
    {
        this.showReward(layer);
    }

    public void setDimmed(boolean dimmed)
    {
        this.setBoardVisible(dimmed);
    }

    public void makeAward(boolean use, int offset, Vector2 index2, Runnable addEffect, Runnable applyEffect, Runnable autoEffect)
    {
        this.showChoice(use, offset, index2, addEffect, applyEffect, autoEffect);
    }

    public void showMessage(boolean active, Vector2 pos)
    {
        this.updateBoard(active, pos);
    }

    /**
     * The money amount becomes the float target of the tally.
     */
    public void startWin(boolean run, int money)
    {
        this.startCoinCount(run, money);
    }

    public void setControlsVisible(boolean flag)
    {
        this.setButtonsEnabled(flag);
    }

    public void playSpendFx()
    {
        this.refreshBoard();
    }

    public void setPanelFlags(boolean flag, boolean flag2)
    {
        this.setControlsState(flag, flag2);
    }

    /**
     * Returns the remaining seconds, the same value as getTimeLeft, unboxed to int.
     */
    public int getElapsedTime()
    {
        return this.getTimeLeft();
    }

    public void refresh()
    {
        this.updateRoundLabel();
    }

    public void setSkipped(boolean skipped)
    {
        this.setEnabled(skipped);
    }

    public void moveTo(float hp, float health)
    {
        this.updateHealth(hp, health);
    }

    /**
     * Inverted: finished true stops the countdown and false starts it.
     */
    public void setFinished(boolean finished)
    {
        this.setUpdating(!finished);
    }

    public void setVisible(boolean visible)
    {
        this.setHudVisible(visible);
    }

    /**
     * Same as startSweep, so a call during a running sweep is ignored.
     */
    public void showPanel(boolean run, int direction)
    {
        this.startSweep(run, direction);
    }

    /**
     * Adds to the score at once, with no tally animation.
     */
    public void updateScore(int amount)
    {
        addCoins(amount);
    }

    /** A pickup was used: the counters on the panel show the new values. */
    public void consume() {
        // Recomputes the round count from the game and redraws the labels.
        refresh();
    }
}
