/*
 * Keeps one libGDX AssetManager plus static registries that map asset names from GData to GNode
 * entries, and serves assets by name. load and unLoad look a node up by kind and name and pass it
 * to the private typeAsset, which queues it in the manager by kind and records it in map. Getters
 * such as getRegion, getFont and spine then find the url through map. Nodes queued through unLoad
 * are also kept in listURLUnload until unloadPrevAsset frees them together. The statics work
 * through inst, which the constructor sets, so it must run before any getter; its resolver sends
 * paths recorded by save_PathPack to absolute files.
 */
package CalmeVo.loader;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalmeVo.Config;
import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.data.GNode.Kind;
import CalmeVo.loader.AssetPack.AssetPackage;
import CalmeVo.ui.GUI;
import CalmeVo.utils.Utils;

import app.screen.LoadingScreen2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;

import game.GameManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class LoaderGDX {
	private static final boolean isEncrypt = true;
	private static ArrayList<String> listDataMusic;
	private static ArrayList<String> listDataSound;
	/**
	 * Name to node for every asset passed through the private typeAsset; an entry means the node
	 * was already handled and will not be queued again.
	 */
	private static HashMap<String, GNode> map;
	/**
	 * Names whose atlases getRegion queues through unLoad, so they are released by
	 * unloadPrevAsset; three names are seeded in the constructor.
	 */
	private static HashMap<String, Boolean> mapUnloadAsset;
	private static List<GNode> listURLUnload;
	/**
	 * Asset url to pack-prefixed absolute path, filled by save_PathPack and read by
	 * getFileHandle_Asset.
	 */
	private static final Map<String, String> xMap = new HashMap<>();

	public AssetManager assets;

	/**
	 * Each new instance clears the particle pools and replaces every static registry, so earlier
	 * records of loaded names are dropped.
	 */
	public LoaderGDX(Runnable action) {
		inst = this;

		EffectPool.clearPool();

		map = new HashMap<>();
		mapUnloadAsset = new HashMap<String, Boolean>();
		mapUnloadAsset.put("ui_menu", true);
		mapUnloadAsset.put("ui_plannet", true);
		mapUnloadAsset.put("game_public", true);
		listDataMusic = new ArrayList<String>();
		listDataSound = new ArrayList<String>();
		listURLUnload = new ArrayList<>();

		// Every load, including skeletons through SkeletonLoader and their atlas dependencies,
		// resolves files through getFileHandle_Asset.
		assets = new AssetManager(LoaderGDX::getFileHandle_Asset);
		assets.setLoader(SkeletonLoader.GSkeletonData.class, new SkeletonLoader(assets.getFileHandleResolver()));
		/**global assets*/
		Config.ProtectFile();
		Utils.protectAssets(true, assets, "texture", "atlas", "preload", "font", "particle", "spine", Config.folder);

		new GData(()->new GameManager(), ()-> loadFirst(action));
	}
	
	public static FileHandle getFileHandle_Asset(String path) {
		// Recorded paths resolve through Gdx.files.absolute with the prefixed path; all others go through
		// Gdx.files.internal unchanged.
		if(xMap.containsKey(path)) {
			return Gdx.files.absolute(xMap.get(path));
		}
		return Gdx.files.internal(path);
	}

	public static TextureRegion GetTexture(String name) {
		return getRegion(name);
	}

	public static void addNameMusic(String nameMusic) {
		if (!listDataMusic.contains(nameMusic))
			listDataMusic.add(nameMusic);
	}

	public static void addNameSound(String nameSound) {
		if (!listDataSound.contains(nameSound))
			listDataSound.add(nameSound);
	}

	private static void addUnloadAsset(GNode node) {
		if (!listURLUnload.contains(node))
			listURLUnload.add(node);
	}

	/**
	 * The name is first mapped through GData.getNameNode; AssetManager.get throws when the url is
	 * not loaded yet.
	 */
	private static <T> T get(String fileName, Class<T> type) {
		return get(map.get(GData.ins.getNameNode(fileName)), type);
	}

	private static <T> T get(GNode node, Class<T> type) {
		return inst.assets.get(node.url, type);
	}

	public static String getAudio_URL(String nameFile) {
		return map.get(nameFile).url;
	}

	/**
	 * A font that is not yet loaded is queued with linear filtering, and finishLoading then blocks
	 * until every queued asset, not only this font, has finished.
	 */
	public static BitmapFont getFont(String fontName) {
		if (inst.assets.isLoaded(map.get(fontName).url)) {
			return get(fontName, BitmapFont.class);
		} else {
			BitmapFontLoader.BitmapFontParameter par = new BitmapFontLoader.BitmapFontParameter();
			par.magFilter = par.minFilter = Texture.TextureFilter.Linear;
			GNode node = map.get(fontName);
			inst.assets.load(node.url, BitmapFont.class, par);
			inst.assets.finishLoading();
			return inst.assets.get(node.url, BitmapFont.class);
		}
	}

	public static ArrayList<String> getListDataMusic() {
		return listDataMusic;
	}

	public static ArrayList<String> getListDataSound() {
		return listDataSound;
	}

	public static Music getMusic(String name) {
		return get(name, Music.class);
	}

	/**
	 * Returns a copy, so each caller can position and run its effect apart from the one held by
	 * the manager.
	 */
	public static ParticleEffect getPar(String name) {
		return new ParticleEffect(get(name, ParticleEffect.class));
	}

	public static TextureRegion getRegion(String nameFile) {
		String name = GData.ins.getNameNode(nameFile);
		GNode node = map.get(name);

		if (node == null) {
			// Names with no node in map get a 50 by 50 region from GUI.texture rather than null.
			return GUI.texture(50, 50);
		}
		// When the pack's atlas is missing, it is queued, assets.finishLoading() is called, and the lookup
		// retries with the resolved name.
		if (node.pack != null && !inst.assets.isLoaded("atlas/" + node.pack + ".atlas")) {
			// Atlases of packs listed in mapUnloadAsset are also recorded for release by
			// unloadPrevAsset.
			if (mapUnloadAsset.containsKey(node.pack))
				unLoad(Kind.atlas, node.pack);
			else
				load(Kind.atlas, node.pack);
			inst.assets.finishLoading();
			return getRegion(name);
		}
		if (node.pack != null) {
			// findRegion returns null when the atlas has no region of that name.
			return inst.assets.get("atlas/" + node.pack + ".atlas", TextureAtlas.class).findRegion(name);
		} else {
			// Standalone textures get LogicGDX.setFilter and a new region on every call.
			Texture t = get(node, Texture.class);
			LogicGDX.setFilter(t);
			return new TextureRegion(t);
		}
	}

	public static Sound getSound(String name) {
		return get(name, Sound.class);
	}

	public static TextureAtlas getSpine(String name) {
		return get(name, TextureAtlas.class);
	}

	public static void load(Kind kind, String name) {
		load(kind, name, false);
	}

	/**
	 * Queues the GData assets and the two fonts through LoadingScreen2, which then runs action, so
	 * that screen must exist when GData calls back.
	 */
	private void loadFirst(Runnable action) {
		LoadingScreen2.instance.startLoading("FirstLoad", false, () -> {
			// load Data
			GData.ins.loadAssets();

			// load font
			load(Kind.font, "font");
			load(Kind.font, "font_1");
		}, action, true);
	}

	public static void log_same(GNode node) {
		GDX.Show("SAME\n" + node.kind + " - " + node.url + "\n" + map.get(node.name).kind + " - " + map.get(node.name).url+"\n"+node.name);
	}

	public static float percent() {
		return inst.assets.getProgress();
	}

	public static void reset_PathPack() {
		xMap.clear();
	}

	/**
	 * Example: pack "/data/p/" and node url "spine/a.skel" give "/data/p/spine/a.skel", opened
	 * with Gdx.files.absolute; only loads queued afterwards use it, and an empty pack changes
	 * nothing.
	 */
	public static void save_PathPack(String nameSkel, String pack) {
		if (pack.equals(""))
			return;
		for (GNode node : GData.ins.Get(nameSkel).listGNode) {// duyet qua node cua skeleton
			xMap.put(node.url, pack + node.url);
		}
	}

	public static void setDrawableImage(Image sprite, String nameRegion) {
		sprite.setDrawable(new TextureRegionDrawable(LoaderGDX.getRegion(nameRegion)));
	}

	public static SkeletonLoader.GSkeletonData spine(String name) {
		return get(name, SkeletonLoader.GSkeletonData.class);
	}

	/**
	 * With a kind other than sound, music, preload or the particle kinds, new names are only put
	 * into map and not queued; for the listed kinds, or for names already in map, each node goes
	 * to the private typeAsset using its own kind.
	 */
	public static void typeAsset(AssetPackage assetPackage, Kind kind, HashMap<String, GNode> map) {
		for (GNode node : map.values()) {
			if (!kind.equals(Kind.sound) && !kind.equals(Kind.music) && !kind.equals(Kind.preload)
					&& !kind.equals(Kind.particleAtlas) && !kind.equals(Kind.particleNoAtlas)
					&& !LoaderGDX.map.containsKey(node.name))
				LoaderGDX.map.put(node.name, node);
			else
				typeAsset(LoaderGDX.map, node.kind, node);
		}
	}

	/**
	 * Queues the asset exactly like load and also records it for release by unloadPrevAsset.
	 */
	public static void unLoad(Kind kind, String name) {
		load(kind, name, true);
	}
	
	/**
	 * Unloads one asset at once by its GData url and leaves its entry in map.
	 */
	private void unload(Kind kind, String name) {
		GNode node = GData.ins.get(kind, name);
		assets.unload(node.url);
	}

	/**
	 * AssetManager.unload lowers the reference count of each recorded url; removing the name from
	 * map lets a later load queue it again. mapUnloadAsset keeps its names, so those packs still
	 * go through unLoad.
	 */
	public static void unloadPrevAsset() {
		for (int i = 0; i < listURLUnload.size(); i++) {
			String url = listURLUnload.get(i).url;
			inst.assets.unload(url);
			if (map.containsKey(listURLUnload.get(i).name)) {
				map.remove(listURLUnload.get(i).name);
			}
		}
		listURLUnload.clear();
	}

	public static void update() {
		inst.assets.update();
	}

	public void dispose() {
		if (assets != null) {
			assets.dispose();
		}
	}

	public static void load(Kind kind, String name, boolean isUnloadAsset) {
		// A null node from GData ends the call without queuing or recording anything.
		GNode node = GData.ins.get(kind, name, kind!=Kind.atlas);
		if(node==null) return;
		// Names already in map are skipped inside typeAsset, so repeated loads queue nothing
		// twice; addUnloadAsset also ignores a node already in the list.
		typeAsset(map, node.kind, node);

		// save asset has load to unload after finish
		if (isUnloadAsset) {
			if (!mapUnloadAsset.containsKey(name))
				mapUnloadAsset.put(name, isUnloadAsset);
			addUnloadAsset(node);
		}
	}

	/**
	 * Queues one node by kind and records its name; kinds not listed, and texture or preload nodes
	 * with a null url, are recorded without being queued.
	 */
	private static void typeAsset(HashMap<String, GNode> map, Kind kind, GNode node) {
		if(map.containsKey(node.name)) return;
		switch (kind) {
			case atlas:
				inst.assets.load(node.url, TextureAtlas.class);
				break;
			case font:
				BitmapFontLoader.BitmapFontParameter p2 = new BitmapFontLoader.BitmapFontParameter();
				p2.magFilter = p2.minFilter = Texture.TextureFilter.Linear;
				
				inst.assets.load(node.url, BitmapFont.class, p2);
				break;
			case music:
				inst.assets.load(node.url, Music.class);
				break;
			case particleAtlas:
				ParticleEffectLoader.ParticleEffectParameter p =  new ParticleEffectLoader.ParticleEffectParameter();
				// Every atlas-based effect takes its images from this one shared atlas.
				p.atlasFile = "particle/atlas/particle.atlas";
				inst.assets.load(node.url, ParticleEffect.class, p);
				break;
			case particleNoAtlas:
				inst.assets.load(node.url, ParticleEffect.class);
				break;
			case preload:
				if(node.url!=null)
					inst.assets.load(node.url, Texture.class);
				break;
			case sound:
				inst.assets.load(node.url, Sound.class);
				break;
			case spine:
				SkeletonLoader.SkeletonParameter p3 = new SkeletonLoader.SkeletonParameter();
				// With pack false, SkeletonLoader derives the atlas dependency from the skeleton
				// url.
				p3.pack = false;
				inst.assets.load(node.url, SkeletonLoader.GSkeletonData.class, p3);
				break;
			case texture:
				if(node.url!=null)
					inst.assets.load(node.url, Texture.class);
				break;
			default:
				break;
		}
		// Recorded after queuing, so later getters find the url even before the manager has
		// finished loading it.
		map.put(node.name, node);
	}

	/**
	 * Set by the constructor and used by every static method.
	 */
	public static LoaderGDX inst;
	
	/**
	 * Caches one ParticleEffectPool per effect name, each built from a copy returned by getPar.
	 */
	static public class EffectPool {
		static private ObjectMap<String, ParticleEffectPool> map_particle = new ObjectMap<String, ParticleEffectPool>();


		static public void clearPool() {
			for (ParticleEffectPool pool : map_particle.values()) {
				pool.obtain().free();
				pool.clear();
			}
			map_particle.clear();
		}

		/**
		 * initialCapacity and max only matter on the first call for a name; later calls return the
		 * existing pool unchanged.
		 */
		static public ParticleEffectPool getPool(String name, int initialCapacity, int max) {
			if (!map_particle.containsKey(name)) {
				ParticleEffect par = getPar(name);
				// Emitters restore the batch blend function after drawing, so pooled effects leave
				// later draws unaffected.
				par.setEmittersCleanUpBlendFunction(true);

				ParticleEffectPool pool = new ParticleEffectPool(par, initialCapacity, max);
				map_particle.put(name, pool);

			}
			return map_particle.get(name);
		}
	}
}
