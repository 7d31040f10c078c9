package CalmeVo.loader;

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

import b4.i_2;

import c4.e;

import com.badlogic.gdx.utils.ObjectMap;

import d4.c;

import game.GameManager;

import i4.a;

import j4.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k4.b;
import k4.f;
import k4.g_2;
import k4.n_2;
import k4.o_2;

import n5.d;

public abstract class LoaderGDX {
	private static final boolean isEncrypt = true;
	private static ArrayList<String> listDataMusic;
	private static ArrayList<String> listDataSound;
	private static HashMap<String, GNode> map;
	private static HashMap<String, Boolean> mapUnloadAsset;
	private static List<GNode> listURLUnload;
	/**
	 * Asset path to pack-prefixed path, filled by save_PathPack and emptied by reset_PathPack.
	 */
	private static final Map<String, String> xMap = new HashMap<>();

	public e assets;

	public LoaderGDX(Runnable action) {
		inst = this;

		EffectPool.clearPool();

		map = new HashMap<>();
		mapUnloadAsset = new HashMap<String, Boolean>();
		// These names start marked, so getRegion sends their atlases through unLoad and
		// unloadPrevAsset later releases them.
		mapUnloadAsset.put("ui_menu", true);
		mapUnloadAsset.put("ui_plannet", true);
		mapUnloadAsset.put("game_public", true);
		listDataMusic = new ArrayList<String>();
		listDataSound = new ArrayList<String>();
		listURLUnload = new ArrayList<>();

		assets = new e(LoaderGDX::getFileHandle_Asset);
		/**global assets*/
		Config.ProtectFile();
		Utils.protectAssets(true, assets, "texture", "atlas", "preload", "font", "particle", "spine", Config.folder);

		new GData(()->new GameManager(), ()-> loadFirst(action));
	}
	
	public static a getFileHandle_Asset(String path) {
		// Recorded paths resolve through i_2.e.c with the prefixed path; all others go through
		// i_2.e.a unchanged.
		if(xMap.containsKey(path)) {
			return i_2.e.c(xMap.get(path));
		}
		return i_2.e.a(path);
	}

	public static o_2 GetTexture(String name) {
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

	private static <T> T get(String fileName, Class<T> type) {
		return get(map.get(GData.ins.getNameNode(fileName)), type);
	}

	private static <T> T get(GNode node, Class<T> type) {
		return inst.assets.x(node.url, type);
	}

	public static String getAudio_URL(String nameFile) {
		return map.get(nameFile).url;
	}

	public static b getFont(String fontName) {
		if (inst.assets.Z(map.get(fontName).url)) {
			return get(fontName, b.class);
		} else {
			c.a par = new c.a();
			par.d = par.c = m_2.b.Linear;
			GNode node = map.get(fontName);
			inst.assets.b0(node.url, b.class, par);
			inst.assets.s();
			return inst.assets.x(node.url, b.class);
		}
	}

	public static ArrayList<String> getListDataMusic() {
		return listDataMusic;
	}

	public static ArrayList<String> getListDataSound() {
		return listDataSound;
	}

	public static f4.a getMusic(String name) {
		return get(name, f4.a.class);
	}

	public static f getPar(String name) {
		return new f(get(name, f.class));
	}

	public static o_2 getRegion(String nameFile) {
		String name = GData.ins.getNameNode(nameFile);
		GNode node = map.get(name);

		// An unknown name yields a 50x50 GUI.texture instead of null.
		if (node == null) {
			return GUI.texture(50, 50);
		}
		// When the pack's atlas is missing, it is queued, assets.s() is called, and the lookup
		// retries with the resolved name.
		if (node.pack != null && !inst.assets.Z("atlas/" + node.pack + ".atlas")) {
			if (mapUnloadAsset.containsKey(node.pack))
				unLoad(Kind.atlas, node.pack);
			else
				load(Kind.atlas, node.pack);
			inst.assets.s();
			return getRegion(name);
		}
		if (node.pack != null) {
			return inst.assets.x("atlas/" + node.pack + ".atlas", n_2.class).h(name);
		} else {
			m_2 t = get(node, m_2.class);
			LogicGDX.setFilter(t);
			return new o_2(t);
		}
	}

	public static f4.b getSound(String name) {
		return get(name, f4.b.class);
	}

	public static n_2 getSpine(String name) {
		return get(name, n_2.class);
	}

	public static void load(Kind kind, String name) {
		load(kind, name, false);
	}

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
		return inst.assets.T();
	}

	public static void reset_PathPack() {
		xMap.clear();
	}

	public static void save_PathPack(String nameSkel, String pack) {
		// An empty pack adds no redirects. For example, url "spine/a.skel" with pack "p/" becomes
		// "p/spine/a.skel".
		if (pack.equals(""))
			return;
		for (GNode node : GData.ins.Get(nameSkel).listGNode) {// duyet qua node cua skeleton
			xMap.put(node.url, pack + node.url);
		}
	}

	public static void setDrawableImage(d sprite, String nameRegion) {
		sprite.a(new o5.n_2(LoaderGDX.getRegion(nameRegion)));
	}

	public static SkeletonLoader.GSkeletonData spine(String name) {
		return get(name, SkeletonLoader.GSkeletonData.class);
	}

	public static void typeAsset(AssetPackage assetPackage, Kind kind, HashMap<String, GNode> map) {
		for (GNode node : map.values()) {
			// The check uses the kind argument, but loading uses each node's own kind. Other kinds
			// are only recorded here, and the first node for a name wins.
			if (!kind.equals(Kind.sound) && !kind.equals(Kind.music) && !kind.equals(Kind.preload)
					&& !kind.equals(Kind.particleAtlas) && !kind.equals(Kind.particleNoAtlas)
					&& !LoaderGDX.map.containsKey(node.name))
				LoaderGDX.map.put(node.name, node);
			else
				typeAsset(LoaderGDX.map, node.kind, node);
		}
	}

	public static void unLoad(Kind kind, String name) {
		load(kind, name, true);
	}
	
	private void unload(Kind kind, String name) {
		GNode node = GData.ins.get(kind, name);
		assets.h0(node.url);
	}

	/**
	 * Removing names from map lets a later load queue them again, since the private typeAsset
	 * skips names already present.
	 */
	public static void unloadPrevAsset() {
		for (int i = 0; i < listURLUnload.size(); i++) {
			String url = listURLUnload.get(i).url;
			inst.assets.h0(url);
			if (map.containsKey(listURLUnload.get(i).name)) {
				map.remove(listURLUnload.get(i).name);
			}
		}
		listURLUnload.clear();
	}

	public static void update() {
		inst.assets.i0();
	}

	public void dispose() {
		if (assets != null) {
			assets.dispose();
		}
	}

	public static void load(Kind kind, String name, boolean isUnloadAsset) {
		// A name with no node is ignored silently.
		GNode node = GData.ins.get(kind, name, kind!=Kind.atlas);
		if(node==null) return;
		typeAsset(map, node.kind, node);

		// save asset has load to unload after finish
		if (isUnloadAsset) {
			// The first flag stored for a name is kept, and a node is queued for unloading at most
			// once.
			if (!mapUnloadAsset.containsKey(name))
				mapUnloadAsset.put(name, isUnloadAsset);
			addUnloadAsset(node);
		}
	}

	private static void typeAsset(HashMap<String, GNode> map, Kind kind, GNode node) {
		// A name already in map is never queued twice until unloadPrevAsset removes it.
		if(map.containsKey(node.name)) return;
		switch (kind) {
			case atlas:
				inst.assets.a0(node.url, n_2.class);
				break;
			case font:
				c.a p2 = new c.a();
				p2.d = p2.c = m_2.b.Linear;
				
				inst.assets.b0(node.url, b.class, p2);
				break;
			case music:
				inst.assets.a0(node.url, f4.a.class);
				break;
			case particleAtlas:
				d4.i_2.a p =  new d4.i_2.a();
				// Particles of this kind all share one atlas path.
				p.a = "particle/atlas/particle.atlas";
				inst.assets.b0(node.url, f.class, p);
				break;
			case particleNoAtlas:
				inst.assets.a0(node.url, f.class);
				break;
			case preload:
				if(node.url!=null)
					inst.assets.a0(node.url, m_2.class);
				break;
			case sound:
				inst.assets.a0(node.url, f4.b.class);
				break;
			case spine:
				SkeletonLoader.SkeletonParameter p3 = new SkeletonLoader.SkeletonParameter();
				// With pack false, SkeletonLoader derives a per-file atlas path from the skeleton
				// path.
				p3.pack = false;
				inst.assets.b0(node.url, SkeletonLoader.GSkeletonData.class, p3);
				break;
			case texture:
				if(node.url!=null)
					inst.assets.a0(node.url, m_2.class);
				break;
			default:
				break;
		}
		// Recorded even when a null url skipped loading, so that name is not tried again.
		map.put(node.name, node);
	}

	public static LoaderGDX inst;
	
	static public class EffectPool {
		static private ObjectMap<String, g_2> map_particle = new ObjectMap<String, g_2>();


		static public void clearPool() {
			for (g_2 pool : map_particle.values()) {
				((g_2.a) pool.obtain()).Z();
				pool.clear();
			}
			map_particle.clear();
		}

		static public g_2 getPool(String name, int initialCapacity, int max) {
			// Pools are cached by name, so initialCapacity and max only count on the first call
			// for a name.
			if (!map_particle.containsKey(name)) {
				f par = getPar(name);
				par.V(true);

				g_2 pool = new g_2(par, initialCapacity, max);
				map_particle.put(name, pool);

			}
			return map_particle.get(name);
		}
	}
}
