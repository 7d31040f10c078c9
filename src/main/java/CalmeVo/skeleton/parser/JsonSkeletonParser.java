/*
 * Builds Spine skeleton data from JSON skeleton files, like the binary parser but without changing
 * slot dark colors. loadNoPack uses the atlas named after the skeleton file itself. loadPack uses
 * the shared atlas at atlasPath and prefixes each region and mesh path with the skeleton's parent
 * folder name. Each result pairs the data with a new AnimationStateData, and the atlas must
 * already be loaded in the AssetManager.
 */
package CalmeVo.skeleton.parser;

import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;

import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class JsonSkeletonParser implements ISkeletonParser {

    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter) {
        // The atlas name is built from file.pathWithoutExtension() plus ".atlas", not from key as the binary parser
        // does.
        TextureAtlas atlas = a.get(file.pathWithoutExtension() + ".atlas", TextureAtlas.class);
        // For spine/hero.json the atlas key is spine/hero.atlas, since pathWithoutExtension keeps
        // the directory part.
        SkeletonJson json = new SkeletonJson(new AtlasAttachmentLoader(atlas));
        SkeletonData skeletonData = json.readSkeletonData(file);

        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = skeletonData;
        gSkeletonData.animationStateData = new AnimationStateData(skeletonData);
        return gSkeletonData;
    }

    @Override
    public SkeletonLoader.GSkeletonData loadPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter) {
        TextureAtlas atlas = a.get(atlasPath, TextureAtlas.class);
        // Only the immediate parent directory name is used, so spine/packs/hero/hero.json yields
        // the prefix hero.
        String folder = file.parent().name();
        SkeletonJson json = new SkeletonJson(new AtlasAttachmentLoader(atlas) {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                // Only region and mesh paths get the prefix; other attachment types go through the
                // inherited loader methods.
                return super.newRegionAttachment(skin, name, folder + '/' + path);
            }

            @Override
            public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
                return super.newMeshAttachment(skin, name, folder + '/' + path);
            }
        });
        SkeletonData skeletonData = json.readSkeletonData(file);
        
        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = skeletonData;
        gSkeletonData.animationStateData = new AnimationStateData(skeletonData);
        return gSkeletonData;
    }
}
