/*
 * Drives a full-screen loading overlay on a scene2d stage with a background, logo, animated label
 * and fill bar. begin arms a load, and update, called every frame, advances progress either from
 * LoaderGDX or from elapsed time and animates the label's dots. When progress reaches 1, update
 * either hands off to an asset-pack download for the "FirstLoad" scene or calls complete. complete
 * runs the onFinish callback and, unless waiting is set, calls finishLoading, which clears the
 * loading state and hides the Hud overlay. The flags loading, finished and needsLayout are shared
 * by these methods, and progress only advances after begin.
 */
package app.screen;

import palette.GameColor;

import CalmeVo.Language;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import widget.ProgressBar;

public class LoadingScreen2 {
    /**
     * Assigned in the constructor, so it refers to the most recently constructed screen.
     */
    public static LoadingScreen2 instance;

    public ProgressBar progressBar;
    /**
     * Raw progress that is never clamped. In time mode it grows by delta seconds, so about one
     * second of frames fills the bar.
     */
    public float progress = 0f;
    public boolean loading = false;
    public boolean finished = false;

    public Stage stage;
    public Image background, barBackground, logo;
    public boolean useLoaderProgress = false;
    public Runnable onFinish = null;

    public Label loadingLabel;
    public boolean resetViewport = false;
    public boolean needsLayout;
    public boolean waiting;
    public String sceneName = "";
    public int dotCount = 0;
    /**
     * Countdown in seconds until the next dot is appended.
     */
    public float dotTimer = 0.5f;
    public String dots = "";

    /**
     * Builds the stage before running the callback, so the callback can already use instance and
     * the widgets.
     */
    public LoadingScreen2(Runnable runnable) {
        instance = this;
        create();
        runnable.run();
    }
    /**
     * Used as the season pack download callback, so onFinish and the waiting check apply just as
     * on a normal finish.
     */
    private void finishDownload() {
        complete();
    }

    public final void begin(String sceneName, boolean resetViewport, boolean waiting, Runnable onStart, Runnable onFinish, boolean useLoaderProgress) {
        // A second begin while loading is ignored, including its onStart and onFinish callbacks.
        if (loading) return;//neu dang loading thi ko load nua;

        this.useLoaderProgress = useLoaderProgress;
        this.sceneName = sceneName;

        // onStart runs before the flags change, so loading is still false inside it.
        onStart.run();
        this.resetViewport = resetViewport;
        this.waiting = waiting;

        // resetProgress writes to loadingLabel, so create must have run first.
        resetProgress();
        progress = 0f;
        progressBar.setProgress(progress);
        this.onFinish = onFinish;

        loading = true;
        finished = false;
        needsLayout = true;

        if(Hud.instance!=null){
            Hud.instance.setOverlayVisible(true);
        }
    }

    public final void complete() {
        // Cleared after running, so the callback fires at most once per begin even though update
        // may call complete every frame.
        if (onFinish != null) {
            onFinish.run();
            onFinish = null;
        }

        // While waiting, loading stays true and update keeps calling complete each frame, so the
        // frame after setWaiting(false) finishes the load.
        if (!waiting) {
            // A complete call at progress 0.05 runs onFinish but leaves the screen loading.
            if (progress >= 0.1f) {
                finishLoading();
            }
        }
    }
    public void finishLoading() {
        // Restores the widgets hidden in the FirstLoad download branch of update.
        logo.setVisible(true);
        loadingLabel.setVisible(true);

        barBackground.setVisible(true);
        barBackground.setVisible(true);

        progressBar.setVisible(true);
        progressBar.setVisible(true);

        finished = true;
        loading = false;
        progress = 0;
        progressBar.setProgress(progress);
        needsLayout = false;

        if(Hud.instance!=null){
            Hud.instance.setOverlayVisible(false);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isLoading() {
        return loading;
    }

    public void update(float delta) {

        // Runs even when not loading, until finishLoading clears needsLayout. The stage is drawn
        // only when resetViewport was requested.
        if (needsLayout) {
            stage.act();
            if (resetViewport) {
                stage.draw();
            }
        }

        if (!loading) return;

        // === update progress ===
        if (useLoaderProgress) {
            LoaderGDX.update();
            // Overwrites progress each frame rather than accumulating, after letting the loader
            // advance.
            progress = LoaderGDX.percent();
        } else {
            progress += delta;
        }

        updateDots(delta);
        // The displayed value is floored at 0.1 so the bar never looks empty. Progress 0.03 shows
        // 0.1, and 1.4 shows 1.
        progressBar.setProgress(MathUtils.clamp(progress, 0.1f, 1f));

        if (loading && progress >= 1f) {
            // Setting loading to false here stops later frames from starting the download again.
            // finishDownload then completes the load.
            if (sceneName.equals("FirstLoad") && AssetPackManager.ins.checkFirst_Package()) {
                AssetPackManager.ins.downloadPackSeason(this::finishDownload);
                logo.setVisible(false);
                loadingLabel.setVisible(false);

                barBackground.setVisible(false);
                barBackground.setVisible(false);

                progressBar.setVisible(false);
                progressBar.setVisible(false);
                loading = false;
            } else {
                complete();
            }
        }
    }

    public final void resetProgress() {
        loadingLabel.setText(Language.instance.GetLang("lbloading"));
        dots = "";
        dotCount = 0;
        // The first dot appears 0.15 s after a reset.
        dotTimer = 0.15f;
    }

    public void resize(int w, int h) {
        stage.getViewport().update(w, h);
        // The layout is relative to stage size: the bar background is centred at 40% height and
        // the fill bar is centred on it.
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);

        logo.setPosition(stage.getWidth() / 2f, stage.getHeight() * 0.95f, Align.top);
        loadingLabel.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.53f, Align.center);

        barBackground.setX(stage.getWidth() / 2f - barBackground.getWidth() / 2f);
        barBackground.setY(stage.getHeight() * 0.4f - barBackground.getHeight() / 2f);

        progressBar.setX(barBackground.getX() + barBackground.getWidth() / 2f - progressBar.getWidth() / 2f);
        progressBar.setY(barBackground.getY() + barBackground.getHeight() / 2f - progressBar.getHeight() / 2f);
    }

    public final void updateDots(float delta) {
        if (dotTimer > 0) {
            dotTimer -= delta;
            return;
        }

        // Four dots are added 0.15 s apart. The next expired timer resets the text to the bare
        // translated label and restarts the cycle.
        if (dotCount < 4) {
            dots += ".";
            loadingLabel.setText(Language.instance.GetLang("lbloading") + dots);
            dotCount++;
            dotTimer = 0.15f;
        } else {
            resetProgress();
        }
    }

    public void setWaiting(boolean value) {
        waiting = value;
    }

    public void create() {
        // The 1920x1080 virtual size is extended, not cropped, to fit the window's aspect ratio.
        stage = new Stage(new ExtendViewport(1920, 1080), new SpriteBatch());

        logo = new Image(new Texture(Gdx.files.internal("Loading/loading_logo.png")));
        background = new Image(new Texture(Gdx.files.internal("Loading/bg_loading.png")));
        barBackground = new Image(new Texture(Gdx.files.internal("Loading/loading_bar_bg.png")));

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = new BitmapFont(Gdx.files.internal("Loading/font.fnt"));
        style.fontColor = GameColor.DEFAULT;

        loadingLabel = new Label("Loading...", style);
        loadingLabel.setSize(150, 150);
        loadingLabel.setAlignment(Align.center);
        loadingLabel.setFontScale(1.0f);

        TextureRegion barFill = new TextureRegion(new Texture(Gdx.files.internal("Loading/loading_bar_fill.png")));

        progressBar = new ProgressBar(barFill);
        progressBar.setOrigin(Align.left);

        stage.addActor(background);
        stage.addActor(logo);
        stage.addActor(loadingLabel);
        stage.addActor(barBackground);
        stage.addActor(progressBar);
        // Makes update act and draw the stage from the first frames, before any begin.
        resetViewport = true;
        needsLayout = true;
        new LoadingScreen();
    }

    /**
     * Always passes resetViewport as true, so the stage is drawn during this load.
     */
    public void startLoading(String sceneName, boolean waiting, Runnable start, Runnable finish, boolean byLoaderGDX) {
        begin(sceneName, true, waiting, start, finish, byLoaderGDX);
    }

    public void startLoadingDetailed(String sceneName, boolean resetViewport, boolean waiting, Runnable start, Runnable finish, boolean byLoaderGDX) {
        begin(sceneName, resetViewport, waiting, start, finish, byLoaderGDX);
    }
}
