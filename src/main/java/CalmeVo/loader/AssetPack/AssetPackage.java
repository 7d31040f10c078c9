/*
 * Holds one pack's asset definitions, parsed from the JSON object given to setJsonFrom_Path into
 * nodes indexed by kind and by name. load_Package rebuilds that index and records the pack path.
 * loadAsset then passes each kind except atlas, spine and font to LoaderGDX.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetPackage {
    public HashMap<GNode.Kind, HashMap<String, GNode>> mapAssets;
    public List<GNode> listGNode;
    private JsonValue jsonAsset;
    private boolean isPack_Season = false;
    public String url = "";
    public String name = "";

    public AssetPackage(String namePack, String url) {
        this.name = namePack;
        this.url = url;

        mapAssets = new HashMap<>();
        listGNode = new ArrayList<>();
        jsonAsset = new JsonValue(JsonValue.ValueType.object);

        // The match is case-sensitive; a name such as pack_season_autumn marks a season pack,
        // whose nodes are also registered in GData.
        if (this.name.contains("season")) {
            isPack_Season = true;
        }
    }

    private void loadAsset_Json() {
        for (JsonValue json : jsonAsset) {
            // Each top-level key must be the name of a GNode.Kind constant; any other key makes
            // valueOf throw.
            final GNode.Kind kind = GNode.Kind.valueOf(json.name);
            if (!mapAssets.containsKey(kind)) {
                mapAssets.put(kind, new HashMap<>());
            }
            for (JsonValue child : json) {
                final GNode node = new GNode(kind, child);
                // A name already seen under the same kind keeps its first node, and later
                // duplicates are skipped.
                if (!mapAssets.get(kind).containsKey(node.name)) {
                    if (isPack_Season) {
                        GData.ins.addNamePack_Season(node.name, node);
                    }
                    mapAssets.get(kind).put(node.name, node);
                    listGNode.add(node);
                }
            }
        }
    }

    public void load_Package() {
        // Clearing first means a second call replaces the index instead of adding to it; nodes
        // added through addAll are cleared as well.
        mapAssets.clear();
        listGNode.clear();

        loadAsset_Json();
        if (!url.equals("") && url != null) {
            savePath_Pack();
        }
    }

    public void addAll(List<GNode> listPack) {
        listGNode.addAll(listPack);
    }

    public GNode get(GNode.Kind kind, String name) {
        if (mapAssets.get(kind) == null) return null;
        if (mapAssets.get(kind).get(name) == null) return null;
        return mapAssets.get(kind).get(name);
    }

    public String getAtlasUrl() {
        return url + "/atlas";
    }

    public String getNodeFilePath(FileHandle file) {
        String path = file.path();
        if (!url.equals("") && path.contains(url)) {
            // Strips the pack prefix: for example, url a/ and path a/img/x.png give img/x.png.
            path = path.split(url)[1];
        }
        return path;
    }

    public void savePath_Pack() {
        LoaderGDX.save_PathPack(name, url);
    }

    public void loadAsset() {
        for (GNode.Kind kind : GNode.Kind.values()) {
            if (kind.equals(GNode.Kind.atlas)) continue;
            if (kind.equals(GNode.Kind.spine)) continue;
            if (kind.equals(GNode.Kind.font)) continue;
            HashMap<String, GNode> mapNode = mapAssets.get(kind);
            if (mapNode != null) LoaderGDX.typeAsset(this, kind, mapNode);
        }
    }

    public void setJsonFrom_Path(JsonValue json) {
        jsonAsset = json;
    }
}
