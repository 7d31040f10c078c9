package CalmeVo.loader;

import CalmeVo.skeleton.parser.BinarySkeletonParser;
import CalmeVo.skeleton.parser.ISkeletonParser;
import CalmeVo.skeleton.parser.JsonSkeletonParser;

import c4.c;

import com.badlogic.gdx.utils.Array;

import d4.e;
import d4.n_2;

import r5.p_2;

public class SkeletonLoader extends n_2<SkeletonLoader.GSkeletonData, SkeletonLoader.SkeletonParameter> {
    public ISkeletonParser jsonParser = new JsonSkeletonParser();
    public ISkeletonParser binaryParser = new BinarySkeletonParser();

    public SkeletonLoader (e resolver) {
        super(resolver);
    }
    
    @Override
    public Array<c4.a> getDependencies (String fileName, i4.a file, SkeletonParameter parameter) {
        // Parameter must not be null here or in load. Without pack, every "skel" is replaced, for
        // example "spine/skel/hero.skel" becomes "spine/atlas/hero.atlas".
        Array<c4.a> deps = new Array<c4.a>();
        String atlasName;
        if (parameter.pack)
		atlasName = "spine/atlas/spine.atlas";
	else
        atlasName = fileName.replace("skel", "atlas");
        deps.add(new c4.a(atlasName, k4.n_2.class));
        return deps;
    }
    
    @Override
    public GSkeletonData load (c4.e manager, String fileName, i4.a file, SkeletonParameter parameter) {
        ISkeletonParser parser;
        // Only the exact extension "json" picks the JSON parser. Any other extension, including a
        // different case, goes to the binary parser.
        if (file.e().equals("json")) {
            parser = jsonParser;
        } else {
            parser = binaryParser;
        }
        
        return parameter.pack
        ? parser.loadPack(manager, fileName, file, parameter)
        : parser.loadNoPack(manager, fileName, file, parameter);
    }
    
    static public class SkeletonParameter extends c<GSkeletonData> {
        public boolean pack;
    }
    
    static public class GSkeletonData {
        public p_2 skeletonData;
        public r5.c animationStateData;
    }
}
