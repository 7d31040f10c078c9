/*
 * Draws a standalone loading overlay on its own stage with a 1920x1080 extend viewport, advanced
 * by an outside caller through update each frame. In load mode, load finishes the asset queue and
 * sets loading, so update polls LoaderGDX, fills the bar and label, and runs the completion
 * callback once progress reaches 1. In download mode, downloadPack activates the overlay with
 * loading off, and AssetPackManager pushes progress and failures into the bar, the label and the
 * callbacks. activate and deactivate toggle drawing and mirror the state onto the Hud overlay.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ads2.AdsController;
import widget.ProgressBar;

public class LoadingScreen {

	public static LoadingScreen instance;
	public Stage stage;

	public Runnable completeCallback;

	public ProgressBar progressBar;
	public Label loadingLabel;
	public boolean active = false;
	public boolean loading = false;
	public float progress = 0f;

	public int dotCount = 0;
	public float dotTimer = 0.5f;
	public String dots = "";

	public Label cancelLabel;
	public Image cancelBg;
	public GGroup downloadGroup;
	public GGroup barGroup;
	public Label.LabelStyle labelStyle;

	public Image logo;
	public Image barBg;

	public BitmapFont font;

	/**
	 * Builds the UI and starts inactive. Gdx.graphics and Language.instance must be ready, because
	 * buildUi reads both.
	 */
	public LoadingScreen() {
		instance = this;
		init();
	}

	public void init() {
		buildUi();
		deactivate();
	}

	/**
	 * The null check covers the constructor call, which can run before a Hud exists.
	 */
	public void deactivate() {
		loading = false;
		active = false;
		if (Hud.instance != null)
			Hud.instance.setOverlayVisible(active);
	}

	public void activate() {
		loading = false;
		active = true;
		if (Hud.instance != null)
			Hud.instance.setOverlayVisible(active);
	}

	/**
	 * Textures and the font load directly from internal files under Loading/ rather than through
	 * LoaderGDX. The background is tinted black at 90% alpha.
	 */
	public void buildUi() {
		stage = new Stage((new ExtendViewport(1920f, 1080f)),
				new TwoColorPolygonBatch());
		Image bg = new Image(new Texture(Gdx.files.internal("Loading/overlay_bg.png")));
		bg.setSize(stage.getWidth(), stage.getHeight());
		bg.setColor(new Color(0, 0, 0, 0.9f));
		stage.addActor(bg);
		bg.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
		stage.addActor(bg);

		barGroup = new GGroup();
		stage.addActor(barGroup);

		TextureRegion barFill = new TextureRegion(new Texture(Gdx.files.internal("Loading/loading_bar_fill.png")));
		progressBar = new ProgressBar(barFill);
		progressBar.setOrigin(Align.left);
		logo = new Image(new Texture(Gdx.files.internal("Loading/loading_logo.png")));
		stage.addActor(logo);
		logo.setPosition(stage.getWidth() / 2, stage.getHeight() *0.95f, Align.top);

		barBg = new Image(new Texture(Gdx.files.internal("Loading/loading_bar_bg.png")));
		barGroup.addActor(barBg);
		barGroup.addActor(progressBar);

		barGroup.setPosition(stage.getWidth() / 2, stage.getHeight() *0.45f, Align.center);
		progressBar.setPosition(barGroup.getWidth() / 2, barGroup.getHeight() / 2, Align.center);
		barBg.setPosition(barGroup.getWidth() / 2, barGroup.getHeight() / 2, Align.center);

		labelStyle = new Label.LabelStyle();
		font = new BitmapFont(Gdx.files.internal("Loading/font.fnt"));
		labelStyle.font = font;
		labelStyle.fontColor = Color.WHITE;
		loadingLabel = new Label("Loading...", labelStyle);
		loadingLabel.setSize(150, 150);
		loadingLabel.setAlignment(Align.center);
		loadingLabel.setFontScale(1f);
		stage.addActor(loadingLabel);

		buildCancelUi();

		// Lays out once with the current screen size.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}

	/**
	 * Draws while active even when not loading, so download mode still renders; LoaderGDX is
	 * polled only while loading.
	 */
	public void update(float delta) {
		if (!active)
			return;

		stage.act();
		stage.draw();

		if (loadingLabel != null) {
			updateDots(delta);
		}

		if (!loading) {
			return;
		}

		LoaderGDX.update();
		progress = LoaderGDX.percent();

		String str = Language.instance.GetLang("lbloading");
		// For example, progress 0.42 shows the lbloading text followed by ...42%.
		loadingLabel.setText(str + "..." + (int) (progress * 100) + "%");
		// The bar never drops below 10% fill: progress 0.05 is drawn as 0.1.
		progressBar.setProgress(MathUtils.clamp(progress, 0.1F, 1f));

		if (loading) {
			if (progress >= 1f) {
				// The callback is cleared after it runs, so it fires once even though loading
				// stays true and later frames still see 100%.
				if (completeCallback != null) {
					completeCallback.run();
					completeCallback = null;
				}
			}
		}
	}

	public final void resetDots() {
		dots = "";
		dotCount = 0;
		dotTimer = 0.15f;
	}

	/**
	 * Must run after buildUi has created logo, barGroup and loadingLabel; it re-centres them for
	 * the new viewport size.
	 */
	public void resize(int w, int h) {
		stage.getViewport().update(w, h);
		logo.setPosition(stage.getWidth() / 2, stage.getHeight() *0.95f, Align.top);
		barGroup.setPosition(stage.getWidth() / 2, stage.getHeight() *0.45f, Align.center);
		loadingLabel.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.45f, Align.center);
	}

	/**
	 * finishLoading blocks until the queued assets are loaded, so the first polled update normally
	 * reads percent 1 and runs onComplete.
	 */
	public void load(Runnable onComplete) {
		completeCallback = onComplete;
		LoaderGDX.inst.assets.finishLoading();
		loading = true;
	}

	// Adds a dot every 0.15s, starting over after four.
	public final void updateDots(float delta) {
		if (dotTimer > 0) {
			dotTimer -= delta;
		} else {
			if (dotCount < 4) {
				dots += ".";
				dotCount++;
				dotTimer = 0.15f;
			} else {
				resetDots();
			}
		}
	}

	/**
	 * Set by downloadPack; onDownloadFailed calls it, so it must be non-null when a download
	 * fails.
	 */
	public GDX.Runnable_Path<String> failCallback;
	public Runnable cancelCallback;

	/**
	 * Activates the overlay but keeps loading false, so update never polls LoaderGDX during a
	 * pack download.
	 */
	public void downloadPack(String packName, GDX.Runnable_Path<String> onFail, Runnable onCancel) {
		activate();
		loading = false;
		progress = 0f;
		progressBar.setProgress(0);
		failCallback = onFail;
		cancelCallback = onCancel;
		AssetPackManager.ins.DownLoad_Pack(packName, progress -> {
			onDownloadProgress(progress);
		}, failCase -> {
			onDownloadFailed(failCase);
		});
	}

	/**
	 * Shows the percentage only while AdsController reports a connection, otherwise the
	 * lbPleasesWifi text. 55 fills the bar to 0.55, while 5 is drawn as 0.1.
	 */
	private void onDownloadProgress(Integer progress) {
		String str = AdsController.adProvider.isNetworkConnected() ? Language.instance.GetLang("lbDownloading") + "..." + progress + "%"
				: Language.instance.GetLang("lbPleasesWifi");
		progressBar.setProgress(MathUtils.clamp(progress / 100f, 0.1F, 1f));
		loadingLabel.setText("" + str);
	}

	private void onDownloadFailed(String failCase) {
		failCallback.Run(failCase);
	}

	/**
	 * Needs labelStyle, so buildUi must create that first. The button is 1.6 times its texture
	 * size, centred at 25% of the height.
	 */
	public void buildCancelUi() {

		downloadGroup = new GGroup();

		stage.addActor(downloadGroup);

		cancelBg = new Image(new Texture(Gdx.files.internal("Loading/iapsub_bt_yellow.png")));
		downloadGroup.addActor(cancelBg);

		cancelBg.setSize(cancelBg.getWidth() * 1.6f, cancelBg.getHeight() * 1.6f);
		downloadGroup.setSize(cancelBg.getWidth(), cancelBg.getHeight());
		cancelBg.setPosition(0, 0);
		downloadGroup.setPosition(stage.getWidth() / 2, stage.getHeight() * 0.25f, Align.center);

		cancelLabel = new Label(Language.instance.GetLang("lbCancel"), labelStyle);
		cancelLabel.setSize(150, 150);
		cancelLabel.setAlignment(Align.center);
		cancelLabel.setFontScale(1f);

		downloadGroup.addActor(cancelLabel);
		cancelLabel.setPosition(downloadGroup.getWidth() / 2, downloadGroup.getHeight() / 2, Align.center);

		downloadGroup.setOrigin(Align.center);

		downloadGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(downloadGroup, 1f, 1f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// The callback is cleared after one run, and the overlay deactivates only when a
				// callback was set, so a tap without one leaves it showing.
				if (cancelCallback != null) {
					cancelCallback.run();
					cancelCallback = null;
					deactivate();
				}
			}
		});

	}

}
