package maps;

import CalmeVo.loader.AssetPack.PackageData;

import app.level3.MapItem;

/**
 * One world of the level map: its asset pack (pack_tilemap_<world>, in the download list Pack1,
 * Pack2 or Pack3), the page background region and optional page particle, and the level-map page
 * showing it. When the pack's download completes, the page refreshes its download overlay.
 */
public class MapPack extends PackageData {

    public MapItem mapItem;
    public String regionName;
    public String particleName;

    public MapPack(String namePacked, String packList, String regionName, String particleName) {
        super(true, namePacked, packList);
        this.regionName = regionName;
        this.particleName = particleName;
        checkPackedDownloaded(() -> {
            if (mapItem != null) mapItem.updateDownloadState();
        });
    }

    public String getRegionName() {
        return regionName;
    }

    public String getParticleName() {
        return particleName;
    }
}
