/*
 * Computes one side of a texture region scaled to a given other side, keeping the region's aspect
 * ratio.
 */
package parallax;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

	public class LayerSizing {
		public static float sizeFor(SizeMode sizeMode, float hint, TextureRegion tex) {
			switch (sizeMode) {
			case width:
				// Example: a 200x100 region with hint 800 gives 100 * (800 / 200) = 400.
				return tex.getRegionHeight() * (hint / tex.getRegionWidth());
			case height:
				return tex.getRegionWidth() * (hint / tex.getRegionHeight());
			default:
				break;
			}
			return 0;
		}

		public enum SizeMode {
			width, height
		}
	}
