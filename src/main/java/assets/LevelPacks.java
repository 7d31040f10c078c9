package assets;

import java.util.ArrayList;

import CalmeVo.loader.AssetPack.AssetPackManager;

import maps.MapPack;

/**
 * The worlds of the game in order: world w (1-based) is getList().get(w - 1), a page of 20 levels
 * on the level map. The level count (GameSettings BarryWorld_SizeLevel = 220) gives 11 worlds.
 * Each world's maps come in asset pack pack_tilemap_<w>; the packs are fetched in three download
 * lists. Where the maps ship in the app (a tilemap_tmx/ folder) or on desktop, every pack counts
 * as present.
 */
public class LevelPacks {

    public static final int LEVELS_PER_WORLD = 20;
    public static final int WORLD_COUNT = 220 / LEVELS_PER_WORLD;

    public static LevelPacks instance = new LevelPacks();

    public ArrayList<MapPack> list = new ArrayList<MapPack>();

    public LevelPacks() {
        instance = this;
        for (int w = 1; w <= WORLD_COUNT; w++) {
            // Worlds 1-4 are in list Pack1, 5-8 in Pack2 and 9-11 in Pack3.
            String packList = w <= 4 ? AssetPackManager.Const.Pack1 : w <= 8 ? AssetPackManager.Const.Pack2 : AssetPackManager.Const.Pack3;
            list.add(new MapPack("pack_tilemap_" + w, packList, "bg_map_" + w, ""));
        }
    }

    public ArrayList<MapPack> getList() {
        return list;
    }
}
