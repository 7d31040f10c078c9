package CalmeVo.encrypt;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * Entry point of the asset protection. The game's asset files are plain: no file is recognised as
 * encrypted, so every byte array passes through unchanged and no decoding is done.
 */
public class EncryptUtil {

    /** No header marks a file as encrypted; plain files are never encrypted. */
    public static boolean isEncyptedFile(byte[] bytes) {
        return false;
    }

    /** Bytes that are not encrypted are returned unchanged. */
    public static byte[] getDecryptBytes(byte[] bytes) {
        return bytes;
    }

    /** Bytes as read from an asset, ready to decode (a PNG or JPG for textures). */
    public static byte[] getProceededByte(byte[] bytes) {
        if (isEncyptedFile(bytes)) return getDecryptBytes(bytes);
        return bytes;
    }

    public static byte[] getBytes(String path) {
        return getBytes(Gdx.files.internal(path));
    }

    public static byte[] getBytes(FileHandle fileHandle) {
        return getProceededByte(fileHandle.readBytes());
    }

    /**
     * With enable, textures the manager loads (from the given asset folders) go through
     * TextureByteLoader; without it, the plain TextureLoader is put back.
     */
    public static void ProtectAssets(boolean enable, AssetManager assetManager, String... assetPaths) {
        if (enable) {
            assetManager.setLoader(Texture.class, new TextureByteLoader(assetManager.getFileHandleResolver()));
        } else {
            assetManager.setLoader(Texture.class, new TextureLoader(assetManager.getFileHandleResolver()));
        }
    }
}
