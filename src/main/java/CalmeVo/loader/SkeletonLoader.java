/*
 * AssetManager loader that builds GSkeletonData, a Spine SkeletonData with its AnimationStateData,
 * from a skeleton file. getDependencies makes the manager load the matching TextureAtlas first;
 * load then picks the JSON parser for .json files and the binary parser otherwise, and calls
 * loadPack or loadNoPack according to parameter.pack. Both methods read parameter.pack, so a
 * parameter must always be given.
 */
package CalmeVo.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationStateData;

import CalmeVo.skeleton.parser.BinarySkeletonParser;
import CalmeVo.skeleton.parser.ISkeletonParser;
import CalmeVo.skeleton.parser.JsonSkeletonParser;

import com.badlogic.gdx.assets.AssetLoaderParameters;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import com.esotericsoftware.spine.SkeletonData;

public class SkeletonLoader extends SynchronousAssetLoader<SkeletonLoader.GSkeletonData, SkeletonLoader.SkeletonParameter> {
    public ISkeletonParser jsonParser = new JsonSkeletonParser();
    public ISkeletonParser binaryParser = new BinarySkeletonParser();

    public SkeletonLoader (FileHandleResolver resolver) {
        super(resolver);
    }
    
    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, SkeletonParameter parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        String atlasName;
        if (parameter.pack)
		atlasName = "spine/atlas/spine.atlas";
	else
        atlasName = fileName.replace("skel", "atlas");
        deps.add(new AssetDescriptor(atlasName, TextureAtlas.class));
        return deps;
    }
    
    @Override
    public GSkeletonData load (AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter) {
        ISkeletonParser parser;
        if (file.extension().equals("json")) {
            parser = jsonParser;
        } else {
            parser = binaryParser;
        }
        
        return parameter.pack
        ? parser.loadPack(manager, fileName, file, parameter)
        : parser.loadNoPack(manager, fileName, file, parameter);
    }
    
    static public class SkeletonParameter extends AssetLoaderParameters<GSkeletonData> {
        /**
         * Chooses both the atlas dependency and whether the parser uses loadPack or loadNoPack.
         */
        public boolean pack;
    }
    
    static public class GSkeletonData {
        public SkeletonData skeletonData;
        public AnimationStateData animationStateData;
    }
}
