/*
 * Tracks one downloadable pack entry: whether it is needed, where it landed, and the action to run
 * once it arrives. checkPackedDownloaded decides whether the entry is ready and queues a missing
 * entry in the manager's list. download_AssetPack later fetches through the manager, and
 * done_DownloadPacked takes the entry back out of the list.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;
import CalmeVo.data.GData;

public class PackageData {
    public Runnable runnable_Done;
    public boolean isFrom_Packed = false;
    public boolean isDownloaded = false;

    public String name_PackList = "";
    public String name_PackedAsset = "";
    public String path_asset = "";

    public PackageData(boolean isFrom_Packed, String namePacked, String packList) {
        creatData(isFrom_Packed, namePacked, packList, null);
    }

    public PackageData(boolean isFrom_Packed, String namePacked, String packList, Runnable doneAction) {
        creatData(isFrom_Packed, namePacked, packList, doneAction);
    }

    private void creatData(boolean isFrom_Packed, String namePacked, String packList, Runnable doneAction) {
        this.runnable_Done = doneAction;
        this.isFrom_Packed = isFrom_Packed;
        this.name_PackedAsset = namePacked;
        this.name_PackList = packList;
    }

    public boolean checkPackedDownloaded(Runnable done) {
        // A download is needed only for packed entries on a non-desktop build without old-style
        // bundled assets.
        boolean needDownloadPack = isFrom_Packed && !GDX.isDesktop() && !AssetPackManager.isOldVersionAsset();
        isDownloaded = !needDownloadPack;
        // With nothing to download the pack is ready now, so the done action runs at once.
        if (isDownloaded) done.run();
        if (!isDownloaded) {
            boolean isPackReady = AssetPackManager.isPackedAsset_Ready(name_PackedAsset);
            // When the provider already holds the pack and no path is recorded, the pack is
            // fetched directly and registered in GData without the loading screen.
            if (isPackReady && (path_asset.equals("") || path_asset == null)) {
                runnable_Done = done;
                AssetPackManager.DownLoad_Pack(getName_PackedAsset(), null, s -> {
                    path_asset = s + "/";
                    GData.ins.addNewPack(name_PackedAsset, path_asset);
                    if (runnable_Done != null) {
                        runnable_Done.run();
                        // Clearing the action makes it run at most once per assignment.
                        runnable_Done = null;
                    }
                    isDownloaded = true;
                });
            }
        }
        // Entries still missing are queued under their list name for Download_PackList.
        if (!isDownloaded && isFrom_Packed) AssetPackManager.ins.addIndexMapList(name_PackList, this);
        return isDownloaded;
    }

    public boolean isPackedDownloaded() {
        return isDownloaded;
    }

    public void clearData() {
        // Resets the entry, so the next check treats it as not yet downloaded.
        isDownloaded = false;
        path_asset = "";
    }

    public void done_DownloadPacked(String path_packed) {
        path_asset = path_packed + "/";
        isDownloaded = true;
        // Leaving the list here, before the manager steps on, lets the next Download_PackList call
        // reach the following entry.
        AssetPackManager.ins.removeIndexMapList(name_PackList, this);
    }

    public boolean checkCanDownloadPack() {
        return AssetPackManager.ins.checkCanDownloadPack(getPath_asset());
    }

    public void download_AssetPack() {
        if (!checkCanDownloadPack()) return;
        AssetPackManager.ins.DownLoad_Pack(getName_PackedAsset(), s -> {
            done_DownloadPacked(s);
            if (runnable_Done != null) {
                runnable_Done.run();
                runnable_Done = null;
            }
        });
    }

    public String getName_PackList() {
        return name_PackList;
    }

    public String getName_PackedAsset() {
        return name_PackedAsset;
    }

    public String getPath_asset() {
        return path_asset;
    }

    public void setPath_Asset(String path_pack) {
        path_asset = path_pack;
    }

    public void setRunnable_Done(Runnable action) {
        runnable_Done = action;
    }
}
