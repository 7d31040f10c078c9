/*
 * Manages three seasonal packs. Each has a pack name, a list name matching one of the manager's
 * lists, and a node suffix, all at the same index. checkPack_Season refreshes every season's state
 * from the ad controller. checkDownloadPackSeason picks a season still waiting for download, and
 * downloadPackSeason starts it through the manager's list walk. A finished season pack is saved in
 * preferences and sets the node suffix that AssetPackManager.getNameNode_Season appends.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;

import app.ads2.AdsController;

public class PackageSeason {
    //region Const
    private final String[] listNamePack_Season = new String[]{Const.Pack_Autumn, Const.Pack_Trungthu, Const.Pack_Halloween};
    private final String[] listNamePack_List = new String[]{"Pack_Autumn", "Pack_Trungthu", "Pack_Halloween"};
    private final String[] listNamePack_Node = new String[]{"autumn", "trungthu", "halloween"};

    public static class Const {
        public static final String Pack_Autumn = "pack_season_autumn";
        public static final String Pack_Trungthu = "pack_season_trungthu";
        public static final String Pack_Halloween = "pack_season_halloween";
    }
    //endregion end Const

    //region SeasonData
    public class SeasonData {
        /**
         * The pack name is appended, giving keys such as BARRY_pack_season_autumn. The stored
         * value is 1 after a download and 0 once the season is off.
         */
        public String prefKey = "BARRY_";
        public String packName = "";
        public String listName = "";
        public int seasonIndex = 0;
        /**
         * Read from the ad controller by season index; 1 and 0 are the only values refreshState
         * acts on.
         */
        public int seasonState = 0;
        public PackageSeason owner;
        public PackageData packageData;
        public Runnable doneCallback;

        public SeasonData(PackageSeason owner, String packName, String listPackName, int index) {
            this.owner = owner;
            this.prefKey += packName;
            this.packName = packName;
            this.listName = listPackName;
            this.seasonIndex = index;
            this.seasonState = AdsController.instance.isSeasonActive(index);
        }

        public boolean isPendingDownload() {
            // Needs packageData, which only refreshState creates, so checkPack_Season must have
            // run first.
            if (!AdsController.iAds.isOnline()) return false;
            return seasonState == 1 && !packageData.isDownloaded;
        }

        public void refreshState() {
            seasonState = AdsController.instance.isSeasonActive(seasonIndex);
            // A new PackageData is made on each refresh, so download status starts over and
            // checkPackedDownloaded settles it.
            packageData = new PackageData(true, packName, listName);
            if (seasonState == 1 && !packageData.isDownloaded) {
                packageData.checkPackedDownloaded(() -> applyNodeName());
            } else if (seasonState == 0) {
                if (packageData.isDownloaded || getSavedState() == 1) {
                    AdsController.adProvider.resetPack(packName);
                }
                savePref(0, prefKey);
                packageData.clearData();
            }
        }

        public void requestDownload(Runnable doneCallback) {
            if (seasonState != 1 || packageData.isDownloaded) return;
            this.doneCallback = doneCallback;
            SeasonData self = this;
            // Replaces any action set during refresh, so completion saves the state and sets the
            // node suffix before running the caller's callback once.
            packageData.setRunnable_Done(() -> self.onDownloaded());
            // checkPackedDownloaded queued the entry under listName, so this walks that list.
            AssetPackManager.ins.Download_PackList(packageData.getName_PackList());
        }

        private void applyNodeName() {
            owner.setNameNode_Season(seasonIndex);
        }

        private void onDownloaded() {
            savePref(1, prefKey);
            owner.setNameNode_Season(seasonIndex);
            if (doneCallback != null) {
                doneCallback.run();
                doneCallback = null;
            }
        }

        public int getSavedState() {
            return GDX.GetPrefInteger(prefKey, 0);
        }

        public void savePref(int value, String key) {
            GDX.SetPrefInteger(key, value);
        }
    }
    //endregion end SeasonData

    //region Variable
    private SeasonData packageSeasonData_Ready = null;
    /**
     * Suffix such as halloween once a season pack is available; null after checkPack_Season until
     * then.
     */
    private String nameNode_Season = null;
    private SeasonData[] listPackage_SeasonData;
    //endregion end Variable

    //region Boot
    public PackageSeason() {
        listPackage_SeasonData = new SeasonData[listNamePack_Season.length];
        for (int i = 0; i < listNamePack_Season.length; i++) {
            listPackage_SeasonData[i] = new SeasonData(this,
                    listNamePack_Season[i],
                    listNamePack_List[i],
                    i);
        }
    }

    public boolean checkDownloadPackSeason() {
        if (!AdsController.iAds.isOnline()) return false;
        for (int season = 0; season < listPackage_SeasonData.length; season++) {
            // After a true result the field holds the first pending season, which
            // downloadPackSeason then uses.
            boolean need_downloadPack = listPackage_SeasonData[season].isPendingDownload();
            packageSeasonData_Ready = listPackage_SeasonData[season];
            if (need_downloadPack) return true;
        }
        return false;
    }

    public void checkPack_Season() {
        packageSeasonData_Ready = null;
        nameNode_Season = null;
        for (int i = 0; i < listPackage_SeasonData.length; i++) {
            listPackage_SeasonData[i].refreshState();
        }
    }

    public void downloadPackSeason(Runnable done) {
        // Does nothing until checkDownloadPackSeason has run since checkPack_Season cleared the
        // field.
        if (packageSeasonData_Ready != null) {
            packageSeasonData_Ready.requestDownload(done);
        }
    }

    public int getDataSeason_Package(int index) {
        // The index must be 0 to 2; returns the saved preference, or 0 when none was ever stored.
        return listPackage_SeasonData[index].getSavedState();
    }

    public String getNameNode_Season() {
        return nameNode_Season;
    }

    public void setNameNode_Season(String value) {
        nameNode_Season = value;
    }

    public void setNameNode_Season(int index) {
        setNameNode_Season(listNamePack_Node[index]);
    }
    //endregion end Boot
}
