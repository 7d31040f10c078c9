package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import c4.e;

import i4.a;

import k4.n_2;

import r5.c;
import r5.p_2;
import r5.q_2;
import r5.s_2;

import s5.g_2;
import s5.j_2;

public class JsonSkeletonParser implements ISkeletonParser {

    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter) {
        // The atlas name is built from file.o() plus ".atlas", not from key as the binary parser
        // does.
        n_2 atlas = a.x(file.o() + ".atlas", n_2.class);
        q_2 json = new q_2(new s5.a(atlas));
        p_2 skeletonData = json.e(file);

        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = skeletonData;
        gSkeletonData.animationStateData = new c(skeletonData);
        return gSkeletonData;
    }

    @Override
    public SkeletonLoader.GSkeletonData loadPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter) {
        // Packed skeletons all resolve against the one shared atlas at atlasPath.
        n_2 atlas = a.x(atlasPath, n_2.class);
        String folder = file.m().k();
        // Prefixes every path with folder before super sees it. With folder "hero", "arm" becomes
        // "hero/arm". Keep both overrides in step.
        q_2 json = new q_2(new s5.a(atlas) {
            @Override
            public j_2 a(s_2 skin, String name, String path) {
                return super.a(skin, name, folder + '/' + path);
            }

            @Override
            public g_2 d(s_2 skin, String name, String path) {
                return super.d(skin, name, folder + '/' + path);
            }
        });
        p_2 skeletonData = json.e(file);
        
        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = skeletonData;
        gSkeletonData.animationStateData = new c(skeletonData);
        return gSkeletonData;
    }
}
