package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import c4.e;

import i4.a;

public interface ISkeletonParser {
    /**
     * Interface field, so implicitly public static final. Both parsers' loadPack methods use it.
     */
    String atlasPath="spine/atlas/spine.atlas";
    public SkeletonLoader.GSkeletonData loadNoPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter);
    public SkeletonLoader.GSkeletonData loadPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter);
}
