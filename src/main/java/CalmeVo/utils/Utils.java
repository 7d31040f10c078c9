/*
 * Scene2d and asset helpers: they stop actions through a whole actor tree, build textures and
 * parse JSON from bytes returned by EncryptUtil.getBytes, and forward asset protection settings to
 * EncryptUtil.
 */
package CalmeVo.utils;

import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.encrypt.EncryptUtil;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Texture;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Utils {

    /** Clears the actions of an actor and, for groups, of all its children. */
    public static void clearActionAll(Actor _t) {
        _t.clearActions();

        if (_t instanceof Group) {
            Group _actorGroup = (Group)_t;
            Iterator iterator = _actorGroup.getChildren().iterator();

            while (iterator.hasNext()) {
                Actor _child = (Actor) iterator.next();
                // The recursion walks the subtree depth-first, so groups nested at any depth are
                // cleared.
                Utils.clearActionAll(_child);

            }
        }
    }

    public static TextureRegion getRegionEncrypt(String filePath) {
        byte[] data = EncryptUtil.getBytes(filePath);
        // The region covers the whole texture made from the pixmap.
        return new TextureRegion(new Texture(GDX.getPixmap(data)));
    }

    public static <T> T parseJson(Class<T> _clss, FileHandle fileHandle) {
        byte[] data = EncryptUtil.getBytes(fileHandle);
        // new String(byte[]) decodes with the platform default charset, so how non-ASCII JSON text
        // is read depends on that charset.
        String jsonString = new String(data);
        return JsonUtils.fromJsom(_clss, jsonString);
    }

    public static void protectAssets(boolean enable, AssetManager assetImpl, String... assetPaths) {
        EncryptUtil.ProtectAssets(enable, assetImpl, assetPaths);
    }
}
