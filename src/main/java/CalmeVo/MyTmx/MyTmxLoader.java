package CalmeVo.MyTmx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

/**
 * The game's TMX loader: libGDX's TmxMapLoader under the name the game uses. Its Parameters are
 * TmxMapLoader.Parameters.
 */
public class MyTmxLoader extends TmxMapLoader {

    public MyTmxLoader() {
        super();
    }

    public MyTmxLoader(FileHandleResolver resolver) {
        super(resolver);
    }
}
