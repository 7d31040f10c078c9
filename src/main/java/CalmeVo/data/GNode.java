/*
 * Describes one asset entry by kind, name, url, pack and extension, and converts entries to JSON
 * objects and back. GData writes {name, url} objects with toJsonGNode and {name, pack} objects for
 * atlas regions with toJson. The JsonValue constructor reads such objects and also registers sound
 * and music names with LoaderGDX.
 */
package CalmeVo.data;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

public class GNode
{
    /**
     * Each ordinal indexes folders, so adding or reordering kinds must keep folders in step.
     */
    public enum Kind
    {
        preload,
        atlas,
        texture,
        font,
        particleAtlas,
        particleNoAtlas,
        sound,
        music,
        spine;
    }
    public enum NodeKey
    {
        name,
        url,
        extension,
        pack;
    }
    /**
     * One folder per Kind, in enum order; for example, particleAtlas, ordinal 4, reads from
     * particle/atlas/particle.
     */
    public static String[] folders =  {"preload",
                          "atlas",
                          "texture",
                          "font",
                          "particle/atlas/particle",
                          "particle/noAtlas",
                          "audio/sound",
                          "audio/music",
                          "spine"};


    public Kind kind;
    public String name;
    public String extension;
    public String url;
    public String pack;

    public GNode(Kind kind, FileHandle handle) {
        this.kind = kind;
        toJsonFile(handle);
    }

    public JsonValue toJson(FileHandle handle) {
        return toJsonGNode(handle.nameWithoutExtension(), handle.path());
    }

    /**
     * Sets name and url from the handle; despite its name, it builds no JSON.
     */
    public void toJsonFile(FileHandle handle) {
        this.name = handle.nameWithoutExtension();
        this.url = handle.path();
    }

    /**
     * Uses only its arguments, not this node's fields; the kind matters only to the caller that
     * picks the array.
     */
    public JsonValue toJsonGNode(String name, String url) {
        JsonValue j = new JsonValue(JsonValue.ValueType.object);
        j.addChild(NodeKey.name.name(), new JsonValue(name));
        j.addChild(NodeKey.url.name(), new JsonValue(url));
        return j;
    }

    public JsonValue toJson(String name, String pack) {
        JsonValue j = new JsonValue(JsonValue.ValueType.object);
        j.addChild(NodeKey.name.name(), new JsonValue(name));
        j.addChild(NodeKey.pack.name(), new JsonValue(pack));
        return j;
    }

    public GNode(Kind kind, String url) {
        this.kind = kind;
        this.url = url;
    }

    public GNode(Kind kind) {
        this.kind = kind;
    }

    /**
     * The name is read without a guard, so an object lacking it fails here. url, pack and
     * extension are optional and stay null when their read throws. Sound and music names are
     * registered before the optional fields are read.
     */
    public GNode(Kind kind, JsonValue j) {
        this.kind = kind;

        this.name = j.getString(NodeKey.name.name());
        if(kind.toString().equals("sound")){
            LoaderGDX.addNameSound(name);
        }
        else if(kind.toString().equals("music")){
            LoaderGDX.addNameMusic(name);
        }
        try {
            this.url = j.getString(NodeKey.url.name());
        } catch (Exception e) {
        }
        try {
            this.pack = j.getString(NodeKey.pack.name());
        } catch (Exception e) {
        }
        try {
            this.extension = j.getString(NodeKey.extension.name());
        } catch (Exception e) {
        }
    }
}
