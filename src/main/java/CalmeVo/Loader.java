package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import k4.o_2;

import n5.d;

import o5.n_2;

public class Loader extends LoaderGDX {

    public Loader(Runnable cb) {
        super(cb);
    }

    /**
     * Builds a drawable from the region found by LoaderGDX.getRegion and hands it to s.
     */
    public static void setDrawableImage(d s, String nameRegion) {
        o_2 region = getRegion(nameRegion);
        n_2 draw = new n_2(region);
        s.a(draw);
    }

}
