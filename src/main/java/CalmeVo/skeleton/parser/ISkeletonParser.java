/*
 * Contract for turning a skeleton file into GSkeletonData, with or without the shared packed
 * atlas.
 */
package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

public interface ISkeletonParser {
    /**
     * Implicitly public static final; both parsers' loadPack methods read it.
     */
    String atlasPath="spine/atlas/spine.atlas";
    public SkeletonLoader.GSkeletonData loadNoPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter);
    public SkeletonLoader.GSkeletonData loadPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter);
}
