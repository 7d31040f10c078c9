/*
 * Runs as the libGDX Game and keeps static handles to the platform AdListener, under several alias
 * fields, and to a PurchaseManager. create calls initSdks, whose LoadingScreen2 callback starts a
 * Loader. When the Loader finishes, showInterstitial either goes straight to onAdsReady or first
 * requests an app-open ad, and onAdsReady loads fonts, audio and the game, then enables ads for
 * non-purchasers. render clamps the frame delta and limits the frame rate, pause and resume
 * measure time away to request an app-open ad on return, and setSeasonFlag keeps ads enabled while
 * any key holds them.
 */
package app.ads2;

import CalmeVo.Config;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Loader;
import CalmeVo.Pref;
import CalmeVo.TrackEvent.TrackEventController;
import CalmeVo.loader.AssetPack.AssetPackManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Game;

import ad.AdListener;

import app.audio.AudioManager;
import app.purchase.PurchaseManager;
import app.screen.Hud;
import app.screen.LoadingScreen;
import app.screen.LoadingScreen2;
import settings.GameSettings;
import game.GameManager;
import colors.NoticeColor;

import com.badlogic.gdx.utils.Array;

public class AdsController extends Game{
	public static AdsController instance;
	public static AdListener iAds;
	public static PurchaseManager purchaseManager;
	/** The same host under the names the game's callers use. */
	public static AdListener adProvider, adsProvider, remoteConfig;
	public static PurchaseManager adState;
	public static AdsController rewardedAds;

	public AdsController(AdListener iAds){
		instance=this;
		rewardedAds=this;
		AdsController.iAds=iAds;
		AdsController.adProvider=AdsController.adsProvider=AdsController.remoteConfig=iAds;
		AdsController.purchaseManager=new PurchaseManager();
		AdsController.adState=AdsController.purchaseManager;
	}

	public static boolean isAdFree(){
		return purchaseManager!=null&&purchaseManager.hasAnyPurchase();
	}

	@Override
	public void create(){
		initSdks();
	}

	@Override
	public void render(){
		if(paused)
			return;
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(16640); // color and depth buffer bits
		if(GameManager.instance!=null){
			// The delta is clamped to 0.033333335 s (1/30 s), so a 0.1 s hitch advances the
			// updates by only one thirtieth of a second.
			GameManager.instance.onUpdate(Math.min(0.033333335f, Gdx.graphics.getDeltaTime()));
			GameManager.instance.setZoom(Math.min(0.033333335f, Gdx.graphics.getDeltaTime()));
		}
		if(LoadingScreen2.instance!=null){
			LoadingScreen2.instance.update(Math.min(0.033333335f, Gdx.graphics.getDeltaTime()));
		}
		if(LoadingScreen.instance!=null){
			LoadingScreen.instance.update(Math.min(0.033333335f, Gdx.graphics.getDeltaTime()));
		}
		super.render();
		limitFrameRate(targetFps);
	}

	@Override
	public void resize(int width,int height){
		// Used without a null check; LoadingScreen2 is created in initSdks during create, which
		// libGDX calls before resize.
		LoadingScreen2.instance.resize(width, height);
		super.resize(width,height);
	}

	@Override
	public void dispose(){
		if(GameManager.instance!=null)
			GameManager.instance.disposeAll();
		super.dispose();
	}

	public void showInterstitialAd(Runnable shownCallback,Runnable fallback){
		// Purchasers get neither callback. shownCallback runs whatever result the host reports,
		// which from AdsBridge includes true for a throttled ad.
		if(purchaseManager!=null&&purchaseManager.hasAnyPurchase())
			return;
		iAds.showInterstitial(shown->{
			if(shownCallback!=null)
				shownCallback.run();
		});
	}

	public void showRewardedAd(Runnable complete,Runnable skip,String s){
		if(iAds.isRewardedReady())
			try{
				iAds.showRewarded(result->{
					if(result){
						if(complete!=null)
							complete.run();
						TrackEventController.trackVideo_Reward(s);
					}
					else if(skip!=null)
						skip.run();
				});
			}catch(Exception e){
				if(skip!=null)
					skip.run();
				Hud.instance.showNotice(Language.instance.GetLang("NoAdsAvail"),NoticeColor.FAILED);
			}
		else{
			Hud.instance.showNotice(Language.instance.GetLang("NoAdsAvail"),NoticeColor.UNAVAILABLE);
			if(skip!=null)
				skip.run();
		}
	}

	public void setSeasonFlag(String key,boolean enable){
		if(purchaseManager!=null&&purchaseManager.hasAnyPurchase())
			return;
		// pendingKeys counts holders: the first key enables ads, and only removing the last one
		// disables them. Example: enabling a calls setAdsEnabled(true), enabling b only adds b,
		// disabling a only removes a, and disabling b calls setAdsEnabled(false). Duplicate
		// enables and disables of absent keys change nothing.
		if(enable&&!pendingKeys.contains(key,false)){
			if(pendingKeys.size==0)
				iAds.setAdsEnabled(enable);
			pendingKeys.add(key);
		}if(!enable){
			if(!enable&&pendingKeys.size==1&&pendingKeys.contains(key,false))
				iAds.setAdsEnabled(enable);
			pendingKeys.removeValue(key,false);
		}
	}

	public final void loadGame(){
		new Loader(()->{
			showInterstitial();
		});
	}

	private void showInterstitial(){
		if(GDX.isDesktop()||!iAds.isOnline()||
				(purchaseManager!=null&&purchaseManager.hasAnyPurchase())) //No AD
			onAdsReady();
		else
			iAds.showAppOpen(result->{
				onAdsReady();
			});
	}

	public int isSeasonActive(int index){
		String season=iAds.getRemoteString("Season","");
		// Returns 1 when the remote Season equals seasonNames[index], for example "Halloween" with
		// index 2; an unset Season or an index past the array gives 0.
		if(season==null||season.equals("")||index>=seasonNames.length)
			return 0;
		if(seasonNames[index].equals(season))
			return 1;
		return 0;
	}

	public int getIapVisibility(){
		return iAds.getRemoteInt("Remote_ShowIAP_InGame",0);
	}

	public void resetAds(){
		iAds.setAdsEnabled(false);
		pendingKeys.clear();
	}

	public long pauseTime;

	@Override
	public void pause(){
		paused=true;
		resumed=false;
		pauseTime=System.currentTimeMillis();
		if(AudioManager.instance!=null)
			AudioManager.instance.pauseMusic();
	}

	@Override
	public void resume(){
		paused=false;
		if(purchaseManager!=null&&purchaseManager.hasAnyPurchase()){
			if(appOpenShown)
				appOpenShown=false;
			return;
		}
		long delta=System.currentTimeMillis()-pauseTime;
		// resumed is false only after a pause, because initSdks sets it true, so a resume without
		// a prior pause requests nothing. The request also needs the remote showAppOpenResume at 1
		// (its default) and at least 10 s away; music paused in pause is resumed from this
		// callback.
		if(!resumed&&iAds.getRemoteInt("showAppOpenResume",1)==1&&delta>=10*1000&&!appOpenShown){
			iAds.showAppOpen(new AdListener.AppOpenListener(){
				@Override
				public void onResult(boolean result){
					if(AudioManager.instance!=null)
						AudioManager.instance.resumeMusic();
				}
			});
		}if(appOpenShown)
			appOpenShown=false;
	}

	public final void onAdsReady(){
		//runs after loader is finished and AppOpenAd is showed or not
		new Font();
		AudioManager.instance.loadAudio();
		GameManager.instance.initGame();
		if(!purchaseManager.hasAnyPurchase()){
			iAds.setAdsEnabled(true);
		}
	}

	private void startLoader(){
		loadGame();
	}

	public final void initSdks(){
		iAds.initAds();
		new GDX();
		new Pref();
		new GameSettings();
		new AssetPackManager();
		new AudioManager();
		new Language();
		new Config();
		new LoadingScreen2(()->{
			startLoader();
		});
		resumed=true;
	}

	public boolean paused;
	public boolean resumed=true;
	public Boolean appOpenShown=false;
	public long lastAdTime=0;
	public long lastTickTime=System.currentTimeMillis();
	public int targetFps=60;
	public Array<String> pendingKeys=new Array();
	public final String[] seasonNames={"Autumn","Trungthu","Halloween"};

	public long frameDelta;

	public void limitFrameRate(int framerate){
		if(framerate>0){
			frameDelta=System.currentTimeMillis()-lastTickTime;
			// Integer division: 60 fps gives 16 ms, so a frame that took 10 ms sleeps 6 ms.
			// lastTickTime is taken after the sleep, so the next delta starts from there. A rate
			// of 0 or less turns the limit off.
			long frameTarget=1000/framerate;
			if(frameDelta<frameTarget){
				try{
					Thread.sleep(frameTarget-frameDelta);
				}catch(InterruptedException e){
				}
			}
			lastTickTime=System.currentTimeMillis();
		}
	}

	public static boolean isAdsRemoved() {
		return isAdFree();
	}

	public void show(Runnable complete,Runnable skip,String s) {
		showRewardedAd(complete, skip, s);
	}
}
