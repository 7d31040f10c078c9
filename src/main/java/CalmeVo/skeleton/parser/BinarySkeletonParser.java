/*
 * Builds Spine skeleton data from binary skeleton files in two ways. loadNoPack takes the atlas
 * already loaded in the AssetManager under the key with "skel" replaced by "atlas". loadPack uses
 * the shared atlas at atlasPath and prefixes every region and mesh path with the skeleton file's
 * parent folder name. Both return a GSkeletonData holding the data and a new AnimationStateData
 * built from it. In both cases the atlas must be loaded before the call, since AssetManager.get
 * throws for an asset that is not loaded.
 */
package CalmeVo.skeleton.parser;

import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;

import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Reads skeleton data through readSkeletonData and applies setDarkColor(Color.BLACK) to every element of data.getSlots() before
 * wrapping the result.
 */
public class BinarySkeletonParser implements ISkeletonParser{
    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter) {
       // replace changes every occurrence of "skel" in the key, folder names included, so
       // "spine/hero.skel" becomes "spine/hero.atlas".
       TextureAtlas atlas = a.get(key.replace("skel", "atlas"), TextureAtlas.class);
       SkeletonBinary binary = new SkeletonBinary(new AtlasAttachmentLoader(atlas));
       SkeletonData data = binary.readSkeletonData(file);
       for (int i = 0; i < data.getSlots().size; i++) {
           data.getSlots().get(i).setDarkColor(Color.BLACK);
       }
       SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
       gSkeletonData.skeletonData = data;
       gSkeletonData.animationStateData = new AnimationStateData(data);
       return gSkeletonData;
    }

    
    @Override
    public SkeletonLoader.GSkeletonData loadPack(AssetManager a, String key, FileHandle file, SkeletonLoader.SkeletonParameter parameter) {
        // atlasPath is the constant inherited from ISkeletonParser, so every packed skeleton reads
        // from one atlas.
        TextureAtlas atlas = a.get(atlasPath, TextureAtlas.class);
        // folder comes from file.parent().name() and prefixes each path looked up in the shared atlas.
        String folder = file.parent().name();
        SkeletonBinary binary = new SkeletonBinary(new AtlasAttachmentLoader(atlas) {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                // For a file in a folder named hero and an attachment path arm, the region looked
                // up in the atlas is hero/arm.
                return super.newRegionAttachment(skin, name, folder + '/' + path);
            }

            @Override
            public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
                return super.newMeshAttachment(skin, name, folder + '/' + path);
            }
        });
        SkeletonData data = binary.readSkeletonData(file);
        for (int i = 0; i < data.getSlots().size; i++) {
            data.getSlots().get(i).setDarkColor(Color.BLACK);
        }
        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = data;
        gSkeletonData.animationStateData = new AnimationStateData(data);
        return gSkeletonData;
    }
    
}
