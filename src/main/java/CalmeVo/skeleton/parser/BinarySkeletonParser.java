package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import c4.e;

import i4.a;

import j4.b;

import k4.n_2;

import r5.c;
import r5.o_2;
import r5.p_2;
import r5.s_2;
import r5.u_2;

import s5.g_2;
import s5.j_2;

/**
 * Reads skeleton data through o_2.f and applies d(b.i) to every element of data.m() before
 * wrapping the result.
 */
public class BinarySkeletonParser implements ISkeletonParser{
    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter) {
       // String.replace swaps every "skel" in the key, not just the extension. "hero.skel" becomes
       // "hero.atlas", so "skel" should appear only there.
       n_2 atlas = a.x(key.replace("skel", "atlas"), n_2.class);
       o_2 binary = new o_2(new s5.a(atlas));
       p_2 data = binary.f(file);
       for (int i = 0; i < data.m().size; i++) {
           ((u_2) data.m().get(i)).d(b.i);
       }
       SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
       gSkeletonData.skeletonData = data;
       gSkeletonData.animationStateData = new c(data);
       return gSkeletonData;
    }

    
    @Override
    public SkeletonLoader.GSkeletonData loadPack(e a, String key, a file, SkeletonLoader.SkeletonParameter parameter) {
        // Every packed skeleton shares the single atlas at atlasPath.
        n_2 atlas = a.x(atlasPath, n_2.class);
        // folder comes from file.m().k() and prefixes each path looked up in the shared atlas.
        String folder = file.m().k();
        // Both overrides must add the same prefix. Path "arm" with folder "hero" reaches super as
        // "hero/arm".
        o_2 binary = new o_2(new s5.a(atlas) {
            @Override
            public j_2 a(s_2 skin, String name, String path) {
                return super.a(skin, name, folder + '/' + path);
            }

            @Override
            public g_2 d(s_2 skin, String name, String path) {
                return super.d(skin, name, folder + '/' + path);
            }
        });
        p_2 data = binary.f(file);
        for (int i = 0; i < data.m().size; i++) {
            ((u_2) data.m().get(i)).d(b.i);
        }
        SkeletonLoader.GSkeletonData gSkeletonData = new SkeletonLoader.GSkeletonData();
        gSkeletonData.skeletonData = data;
        gSkeletonData.animationStateData = new c(data);
        return gSkeletonData;
    }
    
}
