package CalmeVo.utils;

import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.encrypt.EncryptUtil;
import CalmeVo.ui.GGroup;

import assets.AssetListener;

import files.FileHandle;

import g2d.RegionSprite;

import graphics.Texture;

import java.util.Iterator;

import scene2d.Actor;

public class Utils {

    /** Clears the actions of an actor and, for groups, of all its children. */
    public static void clearActionAll(Actor _t) {
        _t.clearActions();

        if (_t instanceof GGroup) {
            GGroup _actorGroup = (GGroup)_t;
            Iterator iterator = _actorGroup.getChildren().iterator();

            while (iterator.hasNext()) {
                Actor _child = (Actor) iterator.next();
                Utils.clearActionAll(_child);

            }
        }
    }

    /**
     * The file goes through EncryptUtil before being decoded into a pixmap and texture.
     */
    public static RegionSprite getRegionEncrypt(String filePath) {
        byte[] data = EncryptUtil.getBytes(filePath);
        return new RegionSprite(new Texture(GDX.getPixmap(data)));
    }

    public static <T> T parseJson(Class<T> _clss, FileHandle fileHandle) {
        byte[] data = EncryptUtil.getBytes(fileHandle);
        // The bytes are decoded with the platform default charset.
        String jsonString = new String(data);
        return JsonUtils.fromJsom(_clss, jsonString);
    }

    /**
     * Turns asset protection on or off for the given paths.
     */
    public static void protectAssets(boolean enable, AssetListener assetImpl, String... assetPaths) {
        EncryptUtil.ProtectAssets(enable, assetImpl, assetPaths);
    }
}
