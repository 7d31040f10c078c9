package app.screen;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import b4.i_2;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import e5.j_2;
import j4.m_2;
import k4.o_2;
import l5.f;
import l5.h_2;
import n5.d;
import n5.g_2;
import app.ads2.AdsController;
import widget.ProgressBar;

/**
 * Loading overlay with its own stage on a 1920x1080 ExtendViewport. It polls LoaderGDX after
 * load() and shows pack download progress with a cancel button.
 */
public class LoadingScreen {

	public static LoadingScreen instance;
	public h_2 stage;

	public Runnable completeCallback;

	public ProgressBar progressBar;
	public g_2 loadingLabel;
	public boolean active = false;
	public boolean loading = false;
	public float progress = 0f;

	public int dotCount = 0;
	/**
	 * The first dot waits 0.5 s; later dots use 0.15 s from resetDots and updateDots.
	 */
	public float dotTimer = 0.5f;
	public String dots = "";

	public g_2 cancelLabel;
	public d cancelBg;
	public GGroup downloadGroup;
	public GGroup barGroup;
	public g_2.a labelStyle;

	public d logo;
	public d barBg;

	public k4.b font;

	public LoadingScreen() {
		instance = this;
		init();
	}

	public void init() {
		buildUi();
		deactivate();
	}

	/**
	 * SceneManager may not exist yet when the constructor calls this, hence the null check.
	 */
	public void deactivate() {
		loading = false;
		active = false;
		if (SceneManager.instance != null)
			SceneManager.instance.setOverlayVisible(active);
	}

	/**
	 * loading stays false: the overlay draws but does not poll LoaderGDX until load() sets it.
	 */
	public void activate() {
		loading = false;
		active = true;
		if (SceneManager.instance != null)
			SceneManager.instance.setOverlayVisible(active);
	}

	public void buildUi() {
		stage = new h_2((new ExtendViewport(1920f, 1080f)),
				new t5.d());
		d bg = new d(new m_2(i_2.e.a("Loading/overlay_bg.png")));
		bg.setSize(stage.n0(), stage.i0());
		bg.setColor(new j4.b(0, 0, 0, 0.9f));
		stage.Q(bg);
		bg.setPosition(stage.n0() / 2, stage.i0() / 2, Align.center);
		stage.Q(bg);

		barGroup = new GGroup();
		stage.Q(barGroup);

		o_2 barFill = new o_2(new m_2(i_2.e.a("Loading/loading_bar_fill.png")));
		progressBar = new ProgressBar(barFill);
		progressBar.setOrigin(Align.left);
		logo = new d(new m_2(i_2.e.a("Loading/loading_logo.png")));
		stage.Q(logo);
		// Logo top sits at 95% of the height; the bar and label are centred at 45%.
		logo.setPosition(stage.n0() / 2, stage.i0() *0.95f, Align.top);

		barBg = new d(new m_2(i_2.e.a("Loading/loading_bar_bg.png")));
		barGroup.addActor(barBg);
		barGroup.addActor(progressBar);

		barGroup.setPosition(stage.n0() / 2, stage.i0() *0.45f, Align.center);
		progressBar.setPosition(barGroup.getWidth() / 2, barGroup.getHeight() / 2, Align.center);
		barBg.setPosition(barGroup.getWidth() / 2, barGroup.getHeight() / 2, Align.center);

		labelStyle = new g_2.a();
		font = new k4.b(i_2.e.a("Loading/font.fnt"));
		labelStyle.a = font;
		labelStyle.b = j4.b.e;
		loadingLabel = new g_2("Loading...", labelStyle);
		loadingLabel.setSize(150, 150);
		loadingLabel.g(Align.center);
		loadingLabel.i(1f);
		stage.Q(loadingLabel);

		buildCancelUi();

		// Lays out once with the current stage size.
		resize((int) stage.n0(), (int) stage.i0());

	}

	public void update2(float delta) {
		if (!active)
			return;

		stage.O();
		stage.a0();

		if (loadingLabel != null) {
			updateDots(delta);
		}

		// Dots keep updating while inactive loading is off; only asset polling is skipped.
		if (!loading) {
			return;
		}

		LoaderGDX.update();
		progress = LoaderGDX.percent();

		String str = Language.instance.GetLang("lbloading");
		// Percent is truncated: progress 0.456 shows 45%.
		loadingLabel.n(str + "..." + (int) (progress * 100) + "%");
		progressBar.setProgress(j_2.d(progress, 0.1F, 1f));

		// The callback is cleared after its single run, so later frames at 100% do not rerun it;
		// loading stays true.
		if (loading) {
			if (progress >= 1f) {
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

	public void resize(int w, int h) {
		stage.m0().update(w, h);
		logo.setPosition(stage.n0() / 2, stage.i0() *0.95f, Align.top);
		barGroup.setPosition(stage.n0() / 2, stage.i0() *0.45f, Align.center);
		loadingLabel.setPosition(stage.n0() * 0.5f, stage.i0() * 0.45f, Align.center);
	}

	public void load(Runnable onComplete) {
		// The callback is stored before loading is set, so the first polling frame already sees
		// it.
		completeCallback = onComplete;
		LoaderGDX.inst.assets.s();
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
				// Four dots are followed by one 0.15 s step with no new dot before counting starts
				// again.
				resetDots();
			}
		}
	}

	public GDX.Runnable_Path<String> failCallback;
	public Runnable cancelCallback;

	/**
	 * Activates the overlay but keeps loading false, so update2 never polls LoaderGDX during a
	 * pack download.
	 */
	public void downloadPack(String packName, GDX.Runnable_Path<String> onFail, Runnable onCancel) {
		activate();
		loading = false;
		progress = 0f;
		progressBar.setProgress(0);
		// Callbacks are stored before the download starts, so an early failure or cancel finds
		// them.
		failCallback = onFail;
		cancelCallback = onCancel;
		AssetPackManager.ins.DownLoad_Pack(packName, progress -> {
			onDownloadProgress(progress);
		}, failCase -> {
			onDownloadFailed(failCase);
		});
	}

	/**
	 * progress is a whole percent: 42 fills 0.42 of the bar. Without a connection the label shows
	 * the Wi-Fi prompt instead.
	 */
	private void onDownloadProgress(Integer progress) {
		String str = AdsController.adProvider.isNetworkConnected() ? Language.instance.GetLang("lbDownloading") + "..." + progress + "%"
				: Language.instance.GetLang("lbPleasesWifi");
		progressBar.setProgress(j_2.d(progress / 100f, 0.1F, 1f));
		loadingLabel.n("" + str);
	}

	private void onDownloadFailed(String failCase) {
		failCallback.Run(failCase);
	}

	public void buildCancelUi() {

		downloadGroup = new GGroup();

		stage.Q(downloadGroup);

		cancelBg = new d(new m_2(i_2.e.a("Loading/iapsub_bt_yellow.png")));
		downloadGroup.addActor(cancelBg);

		// The button background is scaled to 1.6 times its size, and the group takes that scaled
		// size so the label centres on it.
		cancelBg.setSize(cancelBg.getWidth() * 1.6f, cancelBg.getHeight() * 1.6f);
		downloadGroup.setSize(cancelBg.getWidth(), cancelBg.getHeight());
		cancelBg.setPosition(0, 0);
		downloadGroup.setPosition(stage.n0() / 2, stage.i0() * 0.25f, Align.center);

		cancelLabel = new g_2(Language.instance.GetLang("lbCancel"), labelStyle);
		cancelLabel.setSize(150, 150);
		cancelLabel.g(Align.center);
		cancelLabel.i(1f);

		downloadGroup.addActor(cancelLabel);
		cancelLabel.setPosition(downloadGroup.getWidth() / 2, downloadGroup.getHeight() / 2, Align.center);

		downloadGroup.setOrigin(Align.center);

		downloadGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(f event, float x, float y, int pointer, int button) {
				GDX.ScaleSmooth(downloadGroup, 1f, 1f, 0.05f);
				return true;
			}

			@Override
			public void touchUp(f event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// Cancel runs at most once per download; the overlay hides only when a callback
				// was set, and later taps do nothing until the next downloadPack.
				if (cancelCallback != null) {
					cancelCallback.run();
					cancelCallback = null;
					deactivate();
				}
			}
		});

	}

}
