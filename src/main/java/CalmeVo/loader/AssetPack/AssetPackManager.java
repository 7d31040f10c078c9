/*
 * Downloads on-demand asset packs through the ad provider and the loading screen, and turns each
 * finished download into a loaded AssetPackage. Packs are grouped in named lists of PackageData
 * entries that PackageData.checkPackedDownloaded queues. Download_PackList walks a list one entry
 * at a time. Each completion runs the stored done action, which removes the finished entry, and
 * only then is the next entry requested. Season packs are handed to PackageSeason. The constructor
 * publishes the instance in the static ins, and the other classes reach the manager only through
 * it.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;
import CalmeVo.data.GData;

import app.ads2.AdsController;
import app.screen.LoadingScreen;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetPackManager {
    public static AssetPackManager ins;
    /**
     * Cached result of isOldVersionAsset; it is valid only once file_tmxAsset is non-null.
     */
    public static boolean checkIsOldVersion = false;
    public static FileHandle file_tmxAsset = null;
    private String[] list_Package;
    /**
     * Maps a list name to the PackageData entries still waiting for download. The constructor
     * fixes the keys, so addIndexMapList drops entries for any other name.
     */
    private HashMap<String, ArrayList<PackageData>> map_PackAsset;
    /**
     * Holds one pending done action per pack name until that pack completes or the loading
     * screen's second callback runs.
     */
    private HashMap<String, GDX.Runnable_Path<String>> map_doneAction;
    /**
     * Paths already turned into AssetPackages, so a repeated completion for the same path is
     * ignored.
     */
    public Array<String> listPath_Done;
    public String name_LoadPackList = "";
    public boolean start_LoadPackList = false;
    public PackageSeason packageSeason;

    public AssetPackManager() {
        ins = this;

        // The last three names equal PackageSeason's list names, which gives each season pack its
        // own queue.
        list_Package = new String[]{ Const.Pack1, Const.Pack2, Const.Pack3,
                "Pack_Autumn", "Pack_Trungthu", "Pack_Halloween"};

        map_PackAsset = new HashMap<>();
        for (String s : list_Package) {
            map_PackAsset.put(s, new ArrayList<>());
        }

        map_doneAction = new HashMap<>();
        listPath_Done = new Array<>();
        packageSeason = new PackageSeason();
    }

    public boolean checkCanDownloadPack(String packName) {
        // True when there is no manager, on desktop, with old-style bundled assets, or when the
        // provider does not report the pack as ready.
        return ins == null || !checkCanDownloadPack() || isOldVersionAsset() || !isPackedAsset_Ready(packName);
    }

    public static boolean checkCanDownloadPack() {
        return !GDX.isDesktop();
    }

    public static boolean isOldVersionAsset() {
        if (file_tmxAsset == null) {
            file_tmxAsset = Gdx.files.internal("tilemap_tmx/");
            checkIsOldVersion = file_tmxAsset.isDirectory();
        }
        return checkIsOldVersion;
    }

    public static boolean isPackedAsset_Ready(String packName) {
        return AdsController.adProvider.isPackReady(packName);
    }

    /**
     * Fetches directly, with no queue or loading screen, and does nothing on desktop. Progress may
     * be null, but done is called without a check, so it must be non-null.
     */
    public static void DownLoad_Pack(String packName, GDX.Runnable_Path<Integer> action_Progess, GDX.Runnable_Path<String> done) {
        if (checkCanDownloadPack()) {
            AdsController.adProvider.fetchPack(packName,
                    i -> { // len progess
                        if (action_Progess != null) action_Progess.Run(i);
                    },
                    s -> { // path loadPack Done
                        done.Run(s);
                    });
        }
    }

    public void DownLoad_Pack(String packName, GDX.Runnable_Path<String> done) {
        // Only the first done action for a pack is kept while its download is pending; later ones
        // for the same name are ignored.
        if (!map_doneAction.containsKey(packName)) {
            map_doneAction.put(packName, done);
        }

        LoadingScreen.instance.downloadPack(packName, s -> {
                    // A null or already-seen path stops here, so the done action and the list step
                    // run only once per path.
                    if (check_DoneDownloadPack(s, packName)) {
                        LoadingScreen.instance.load(new Runnable() {
                            @Override
                            public void run() {
                                app.audio.AudioManager.instance.loadAudio();
                                if (map_doneAction.containsKey(packName)) {
                                    map_doneAction.get(packName).Run(s);
                                    map_doneAction.remove(packName);
                                }

                                // The done action above has already removed the finished entry
                                // from its list, so re-entering Download_PackList picks the next
                                // entry or ends the walk.
                                if (start_LoadPackList) {
                                    Download_PackList(name_LoadPackList);
                                } else {
                                    LoadingScreen.instance.deactivate();
                                }
                            }
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // Second callback of downloadPack: it drops the pending done action and
                        // releases the pack in the provider, without touching the list walk.
                        if (map_doneAction.containsKey(packName)) {
                            map_doneAction.remove(packName);
                        }
                        AdsController.adProvider.releasePack(packName);
                    }
                });
    }

    private void Download_PackList() {
        if (map_PackAsset.size() <= 0) return;

        map_PackAsset.get(name_LoadPackList).get(0).download_AssetPack();
    }

    public void start_AssetPackManager() {
        packageSeason.checkPack_Season();
    }

    //region IndexAsset

    public static class Const {
        public static final String Pack1 = "Pack1";
        public static final String Pack2 = "Pack2";
        public static final String Pack3 = "Pack3";
    }
    //endregion end_Index

    //region AssetPack
    public void Download_PackList(String name_pack) {
        // Outside a walk, a known non-empty list starts one at its first entry, and other names
        // are ignored. During a walk, a non-empty list continues with its head entry. An empty
        // list is removed from the map, which ends the walk and closes the loading screen.
        if (!start_LoadPackList) {
            if (map_PackAsset.containsKey(name_pack)) {
                if (map_PackAsset.get(name_pack).size() > 0) {
                    this.name_LoadPackList = name_pack;
                    start_LoadPackList = true;

                    Download_PackList();
                }
            }
        } else {
            if (map_PackAsset.get(name_pack).size() > 0) {
                Download_PackList();
            } else {
                map_PackAsset.remove(name_pack);
                start_LoadPackList = false;
                LoadingScreen.instance.deactivate();
            }
        }
    }

    public HashMap<String, ArrayList<PackageData>> getMap_PackAsset() {
        return map_PackAsset;
    }

    public void addIndexMapList(String indexPack, PackageData packAsset) {
        if (getMap_PackAsset().get(indexPack) != null)
            getMap_PackAsset().get(indexPack).add(packAsset);
    }

    public void removeIndexMapList(String indexPack, PackageData packAsset) {
        if (getMap_PackAsset().get(indexPack) != null && getMap_PackAsset().get(indexPack).contains(packAsset))
            getMap_PackAsset().get(indexPack).remove(packAsset);
    }

    public boolean checkFirst_Package() {
        return packageSeason.checkDownloadPackSeason();
    }

    public boolean check_DoneDownloadPack(String path, String namePack) {
        if (path == null) return false;
        if (listPath_Done.contains(path, false)) return false;

        listPath_Done.add(path);
        AssetPackage assetPackage = GData.ins.addNewPack(namePack, path + "/");
        assetPackage.load_Package();
        assetPackage.loadAsset();
        return true;
    }

    public int getDataSeason_Package(int index) {
        return packageSeason.getDataSeason_Package(index);
    }

    public void downloadPackSeason(Runnable action) {
        packageSeason.downloadPackSeason(action);
    }

    public String getNameNode_Season(String namePack) {
        // For example, Pack1 with season node halloween gives Pack1_halloween; with no season node
        // the name is returned unchanged.
        String namePack_Season = packageSeason.getNameNode_Season();
        if (namePack_Season != null) {
            return namePack + "_" + namePack_Season;
        }
        return namePack;
    }

    //endregion
}
