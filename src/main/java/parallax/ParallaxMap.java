/*
 * Holds one parallax map's atlas key and its list of layer configs, which ParallaxManager fills
 * while reading a map file. Layers are accepted only after an atlas key is set, and reset empties
 * the list before the parent reset runs.
 */
package parallax;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.physics.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import parallax.LayerSizing.SizeMode;

import java.util.ArrayList;

	public class ParallaxMap extends PhysicsActor {
	public  ArrayList<LayerConfig> layers = new ArrayList<LayerConfig>();
	public String atlasKey = "";

		public ParallaxMap() {
		}

	public ParallaxMap addLayer(String texture, boolean drawTop, Vector2 ratio, SizeMode sizeMode, float speed, int type, float scale, float padLeft, float padBot, float plusW, float plusH) {
		// With the default empty key, the layer is dropped silently, so setAtlasKey must be called
		// before addLayer.
		if(!atlasKey.equals("")) {
			LayerConfig tmp = new LayerConfig(drawTop, texture, ratio, sizeMode, speed, type, scale, padLeft, padBot, plusW, plusH);
			layers.add(tmp);
		}
		return this;
	}
	public  ArrayList<LayerConfig> getLayers() {
			return layers;
		}

		public ParallaxMap setAtlasKey(String atlasKey) {
			// A null or empty key leaves the current key unchanged.
			if(atlasKey != null && !atlasKey.equals("")) {
				if(!this.atlasKey.equals(atlasKey)) {
					// Stores the key with an "atlasPr_" prefix, then unloads the atlas under that
					// prefixed name.
					this.atlasKey = "atlasPr_" + atlasKey;
					LoaderGDX.unLoad(GNode.Kind.atlas, this.atlasKey);
				}
			}
			return this;
		}
		@Override
		public void reset() {
			layers.clear();
			super.reset();
		}
	}
