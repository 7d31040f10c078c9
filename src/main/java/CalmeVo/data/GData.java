/*
 * Builds an index of the game's assets by scanning one folder per GNode.Kind and turning each file
 * into a JSON node, then looks nodes up by kind and name. The constructor stores itself in ins and
 * runs the success callback. It then starts AssetPackManager and registers the single pack_main
 * pack, which addNewPack scans right away. Next it calls load_Package on every pack and finally
 * runs the fail callback; both callbacks run whenever they are non-null. Lookups can swap a name
 * for a seasonal one that addNamePack_Season has registered.
 */
package CalmeVo.data;

import CalmeVo.Device;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.AssetPack.AssetPackage;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class GData {

    /**
     * Points at the most recently constructed GData.
     */
    public static GData ins;
    private String path = "data/assets.txt";
    private String DS_Store = "DS_Store";
    /**
     * Packs keyed by name; a second addNewPack with the same name replaces the earlier pack.
     */
    private Map<String, AssetPackage> packs;

    /**
     * Seasonal node names that getNameNode may switch to; this map is filled only by
     * addNamePack_Season.
     */
    private Map<String, GNode> packs_season;

    public GData(Runnable success, Runnable fail) {
        ins = this;
        this.packs = new HashMap<>();
        this.packs_season = new HashMap<>();
        // The success callback runs before any pack exists or has been scanned.
        if (success != null) {
            success.run();
        }
        createFirst_Data(fail);
    }

    private void createFirst_Data(Runnable fail) {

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
     * The first node registered for a name is kept; later calls with that name are ignored.
     */
    public void addNamePack_Season(String namePack, GNode season) {
        if (!packs_season.containsKey(namePack)) {
            packs_season.put(namePack, season);
        }
    }

    public AssetPackage addNewPack(String nameAuto, String jsonPack) {
        AssetPackage pack = new AssetPackage(nameAuto, jsonPack);
        // The pack is stored before its folders are scanned, and the scan result is then handed to
        // it through setJsonFrom_Path.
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
     * Returns the name AssetPackManager gives for the key only if that name differs from the key
     * and is registered in packs_season. With a mapping from A to B and B registered, A yields B;
     * otherwise the key itself comes back.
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
     * Packs are visited in HashMap order, not insertion order, so when several packs hold the same
     * kind and name, which one wins is not fixed. Returns null when no pack matches.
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

    private JsonValue writeAssets(AssetPackage pack) {
        if (Device.desktop() && !Device.jar()) {
            pack.name.equals("pack_main");
        }
        HashMap<String, FileHandle> atlases = new HashMap<>();
        JsonValue jsonValue = new JsonValue(JsonValue.ValueType.array);
        // Kinds are taken in enum order, and each ordinal indexes GNode.folders. Because atlas
        // comes before texture, the atlas pass fills the atlases map before the texture pass reads
        // it.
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
        atlases.clear();
        return jsonValue;
    }

    private void writeAsset(GNode.Kind kind, String path, JsonValue jsonValue, AssetPackage pack) {
        FileHandle folder;
        // A non-empty pack url is joined to the folder by plain concatenation, so it has to end
        // with a path separator. An empty url reads the folder as an internal file.
        if (!pack.url.equals("")) {
            folder = Gdx.files.absolute(pack.url + path);
        } else {
            folder = Gdx.files.internal(path);
        }
        // A folder with no entries adds no key for this kind, unlike writeAsset_Atlas, which
        // always adds one.
        if (folder.list().length == 0) return;
        JsonValue value = new JsonValue(JsonValue.ValueType.array);
        writeAsset(kind, folder, value, pack);
        jsonValue.addChild(kind.toString(), value);
    }

    /**
     * Walks directories recursively. Entries whose extension() is DS_Store are never listed.
     */
    private void writeAsset(GNode.Kind kind, FileHandle handle, JsonValue jsonValue, AssetPackage pack) {
        if (handle.isDirectory()) {
            FileHandle[] handles = handle.list();
            for (FileHandle h : handles) {
                writeAsset(kind, h, jsonValue, pack);
            }
        } else if (handle.extension().equals(DS_Store)) {
            // Besides being skipped, such a file is deleted.
            handle.delete();
        } else if (isFileWrite(kind, handle, jsonValue, pack)) {
            // Each kept file becomes a {name, url} object, with the name taken without its
            // extension.
            jsonValue.addChild(new GNode(kind).toJsonGNode(handle.nameWithoutExtension(), pack.getNodeFilePath(handle)));
        }
    }

    /**
     * Decides which files of a kind are listed. For spine, a folder holding hero.json, hero.atlas
     * and hero.png lists hero.json as a spine node and drops hero.png. It also adds hero.atlas as
     * an atlas-kind node inside the spine array, using its node path as both name and url, but
     * does not list the atlas file as a spine node.
     */
    private boolean isFileWrite(GNode.Kind kind, FileHandle handle, JsonValue jsonValue, AssetPackage pack) {
        if (kind == GNode.Kind.spine) {
            if (Array.with(new String[]{"atlas"}).contains(handle.extension(), false)) {
                jsonValue.addChild(new GNode(GNode.Kind.atlas).toJsonGNode(pack.getNodeFilePath(handle), pack.getNodeFilePath(handle)));
            }
            if (!Array.with(new String[]{"json", "skel"}).contains(handle.extension(), false)) {
                return false;
            }
        }
        Array exclude = new Array<>();
        exclude.addAll(new String[]{"png", "json"});
        // Font and particle kinds never list png or json files, so only their other files become
        // nodes.
        if (kind == GNode.Kind.font
                || kind == GNode.Kind.particleAtlas
                || kind == GNode.Kind.particleNoAtlas) {
            if (exclude.contains(handle.extension(), false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For the atlas kind, only .atlas files are listed and remembered. For texture, every file in
     * the texture folder is listed. Then each remembered atlas is parsed with its parent folder as
     * the image directory, and each of its regions is added as a {name, pack} node whose pack is
     * the atlas file name without extension.
     */
    private void writeAsset_Atlas(GNode.Kind kind, String path, HashMap<String, FileHandle> atlases, JsonValue jsonValue, AssetPackage pack) {
        JsonValue value = new JsonValue(JsonValue.ValueType.array);
        boolean isAtlas = kind == GNode.Kind.atlas;
        FileHandle atlas;
        if (!pack.url.equals("")) {
            atlas = Gdx.files.absolute(pack.url + path);
        } else {
            atlas = Gdx.files.internal(path);
        }
        writeAsset(kind, atlas, value, atlases, isAtlas, pack);
        if (!isAtlas) {
            for (HashMap.Entry<String, FileHandle> entry : atlases.entrySet()) {
                String sheetName = entry.getKey();
                FileHandle sheetFolder = entry.getValue();
                TextureAtlas.TextureAtlasData atlasData = new TextureAtlas.TextureAtlasData(sheetFolder, sheetFolder.parent(), false);
                Iterator iterator = atlasData.getRegions().iterator();
                while (iterator.hasNext()) {
                    TextureAtlas.TextureAtlasData.Region region = (TextureAtlas.TextureAtlasData.Region) iterator.next();
                    value.addChild(new GNode(kind).toJson(region.name, sheetName));
                }
            }
        }
        jsonValue.addChild(kind.toString(), value);
    }

    private void writeAsset(GNode.Kind kind, FileHandle handle, JsonValue jsonValue, HashMap<String, FileHandle> atlases, boolean isAtlas, AssetPackage pack) {
        if (handle.isDirectory()) {
            FileHandle[] handles = handle.list();
            for (FileHandle h : handles) {
                writeAsset(kind, h, jsonValue, atlases, isAtlas, pack);
            }
        } else if (handle.extension().equals(DS_Store)) {
            handle.delete();
        } else {
            // The atlas pass lists only "atlas" entries and remembers them by nameWithoutExtension() for the texture
            // pass.
            if (isAtlas) {
                if (handle.extension().equals("atlas")) {
                    jsonValue.addChild(new GNode(kind).toJsonGNode(handle.nameWithoutExtension(), pack.getNodeFilePath(handle)));
                    atlases.put(handle.nameWithoutExtension(), handle);
                }
            } else {
                // The texture pass lists files of any extension.
                jsonValue.addChild(new GNode(kind).toJsonGNode(handle.nameWithoutExtension(), pack.getNodeFilePath(handle)));
            }
        }
    }
}
