package CalmeVo.data;

import CalmeVo.Device;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.AssetPack.AssetPackage;

import b4.i_2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import i4.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import k4.n_2;

public class GData {

    public static GData ins;
    private String path = "data/assets.txt";
    private String DS_Store = "DS_Store";
    private Map<String, AssetPackage> packs;

    private Map<String, GNode> packs_season;

    /**
     * ins is set first so code run from the callbacks can reach this instance. success runs before
     * any pack is built, and fail always runs once loading has finished.
     */
    public GData(Runnable success, Runnable fail) {
        ins = this;
        this.packs = new HashMap<>();
        this.packs_season = new HashMap<>();
        if (success != null) {
            success.run();
        }
        createFirst_Data(fail);
    }

    private void createFirst_Data(Runnable fail) {

        // AssetPackManager must be started before any pack is added.
        AssetPackManager.ins.start_AssetPackManager();

        addNewPack("pack_main", "");

        for (AssetPackage gPackag : packs.values()) {
            gPackag.load_Package();
        }

        if (fail != null) fail.run();
    }

    public AssetPackage Get(String s) {
        return packs.get(s);
    }

    /**
     * The first registration for a name wins. Later calls with the same name are ignored.
     */
    public void addNamePack_Season(String namePack, GNode season) {
        if (!packs_season.containsKey(namePack)) {
            packs_season.put(namePack, season);
        }
    }

    public AssetPackage addNewPack(String nameAuto, String jsonPack) {
        AssetPackage pack = new AssetPackage(nameAuto, jsonPack);
        packs.put(nameAuto, pack);
        JsonValue jPack = writeAssets(pack);
        pack.setJsonFrom_Path(jPack);
        return pack;
    }

    public boolean containsPack(String name) {
        return packs.containsKey(name);
    }

    public GNode get(GNode.Kind kind, String name) {
        return get(kind, name, true);
    }

    /**
     * Returns the season variant of a key only when it differs from the key and a season pack is
     * registered under it. Otherwise the key is returned unchanged.
     */
    public String getNameNode(String s_Key) {
        String s_season = AssetPackManager.ins.getNameNode_Season(s_Key);
        if (!s_Key.equals(s_season)) {
            if (packs_season.size() > 0 && packs_season.containsKey(s_season)) {
                return s_season;
            }
        }
        return s_Key;
    }

    public void loadAssets() {
        for (AssetPackage pack : packs.values()) {
            pack.loadAsset();
        }
    }

    /**
     * Returns the first pack that holds the name, in HashMap order. If two packs share a name,
     * which one wins is not defined.
     */
    public GNode get(GNode.Kind kind, String name, boolean iSeason) {
        if (iSeason) {
            name = getNameNode(name);
        }

        for (AssetPackage pack : packs.values()) {
            if (pack.get(kind, name) != null) {
                return pack.get(kind, name);
            }
        }
        return null;
    }

    /**
     * Builds one array per Kind, read from that Kind's folder. Kind.values() lists atlas before
     * texture, so the atlases map is already filled when the texture pass reads it.
     */
    private JsonValue writeAssets(AssetPackage pack) {
        if (Device.desktop() && !Device.jar()) {
            pack.name.equals("pack_main");
        }
        HashMap<String, a> atlases = new HashMap<>();
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.array);
        GNode.Kind[] kinds = GNode.Kind.values();
        for (GNode.Kind kind : kinds) {
            if (kind == GNode.Kind.atlas
                    || kind == GNode.Kind.texture) {
                String d = GNode.folders[kind.ordinal()];
                writeAsset_Atlas(kind, d, atlases, jsonValue, pack);
            } else {
                String d = GNode.folders[kind.ordinal()];
                writeAsset(kind, d, jsonValue, pack);
            }
        }
        // The map only links the atlas pass to the texture pass inside this call.
        atlases.clear();
        return jsonValue;
    }

    private void writeAsset(GNode.Kind kind, String path, JsonValue jsonValue, AssetPackage pack) {
        a folder;
        // A non-empty pack url is prefixed to the folder path.
        if (!pack.url.equals("")) {
            folder = i_2.e.c(pack.url + path);
        } else {
            folder = i_2.e.a(path);
        }
        // A Kind whose folder has no entries adds no child at all.
        if (folder.i().length == 0) return;
        JsonValue value = new JsonValue(JsonValue.ValueType.array);
        writeAsset(kind, folder, value, pack);
        jsonValue.addChild(kind.toString(), value);
    }

    /**
     * Walks directories recursively. Entries whose e() is DS_Store are never listed.
     */
    private void writeAsset(GNode.Kind kind, a handle, JsonValue jsonValue, AssetPackage pack) {
        if (handle.g()) {
            a[] handles = handle.i();
            for (a h : handles) {
                writeAsset(kind, h, jsonValue, pack);
            }
        } else if (handle.e().equals(DS_Store)) {
            handle.b();
        } else if (isFileWrite(kind, handle, jsonValue, pack)) {
            jsonValue.addChild(new GNode(kind).toJsonGNode(handle.l(), pack.getNodeFilePath(handle)));
        }
    }

    /**
     * For spine, an "atlas" entry adds an extra atlas node whose name and url are both the node
     * path. Only "json" and "skel" entries become spine nodes.
     */
    private boolean isFileWrite(GNode.Kind kind, a handle, JsonValue jsonValue, AssetPackage pack) {
        if (kind == GNode.Kind.spine) {
            if (Array.with(new String[]{"atlas"}).contains(handle.e(), false)) {
                jsonValue.addChild(new GNode(GNode.Kind.atlas).toJsonGNode(pack.getNodeFilePath(handle), pack.getNodeFilePath(handle)));
            }
            if (!Array.with(new String[]{"json", "skel"}).contains(handle.e(), false)) {
                return false;
            }
        }
        Array exclude = new Array<>();
        exclude.addAll(new String[]{"png", "json"});
        // For fonts and particles, "png" and "json" entries are left out. Every other Kind lists
        // every entry.
        if (kind == GNode.Kind.font
                || kind == GNode.Kind.particleAtlas
                || kind == GNode.Kind.particleNoAtlas) {
            if (exclude.contains(handle.e(), false)) {
                return false;
            }
        }
        return true;
    }

    private void writeAsset_Atlas(GNode.Kind kind, String path, HashMap<String, a> atlases, JsonValue jsonValue, AssetPackage pack) {
        JsonValue value = new JsonValue(JsonValue.ValueType.array);
        boolean isAtlas = kind == GNode.Kind.atlas;
        a atlas;
        if (!pack.url.equals("")) {
            atlas = i_2.e.c(pack.url + path);
        } else {
            atlas = i_2.e.a(path);
        }
        writeAsset(kind, atlas, value, atlases, isAtlas, pack);
        // In the texture pass, each remembered atlas adds one node per region. The sheet name is
        // stored as the node's pack.
        if (!isAtlas) {
            for (HashMap.Entry<String, a> entry : atlases.entrySet()) {
                String sheetName = entry.getKey();
                a sheetFolder = entry.getValue();
                n_2.c atlasData = new n_2.c(sheetFolder, sheetFolder.m(), false);
                Iterator iterator = atlasData.b().iterator();
                while (iterator.hasNext()) {
                    n_2.c.q_2 region = (n_2.c.q_2) iterator.next();
                    value.addChild(new GNode(kind).toJson(region.b, sheetName));
                }
            }
        }
        jsonValue.addChild(kind.toString(), value);
    }

    private void writeAsset(GNode.Kind kind, a handle, JsonValue jsonValue, HashMap<String, a> atlases, boolean isAtlas, AssetPackage pack) {
        if (handle.g()) {
            a[] handles = handle.i();
            for (a h : handles) {
                writeAsset(kind, h, jsonValue, atlases, isAtlas, pack);
            }
        } else if (handle.e().equals(DS_Store)) {
            handle.b();
        } else {
            // The atlas pass lists only "atlas" entries and remembers them by l() for the texture
            // pass.
            if (isAtlas) {
                if (handle.e().equals("atlas")) {
                    jsonValue.addChild(new GNode(kind).toJsonGNode(handle.l(), pack.getNodeFilePath(handle)));
                    atlases.put(handle.l(), handle);
                }
            } else {
                jsonValue.addChild(new GNode(kind).toJsonGNode(handle.l(), pack.getNodeFilePath(handle)));
            }
        }
    }
}
