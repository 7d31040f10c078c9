/*
 * Holds the settings for one parallax layer: texture key, ratio, size mode, speed, type, scale,
 * padding, extra size and a draw-on-top flag. ParallaxMap fills it through the full constructor,
 * and ParallaxSprite reads it back through the getters to configure a layer.
 */
package parallax;

import com.badlogic.gdx.math.Vector2;

import parallax.LayerSizing.SizeMode;

	public class LayerConfig {
		/**
		 * Starts as an empty string, so the no-argument constructor leaves a non-null texture key.
		 */
		public String texture = "";
		public float padLeft;
		public float scale;
		public float padBot;
		public float plusW;
		public float plusH;
		public Vector2 ratio; 
		public SizeMode sizeMode;
		public float speed;
		public int type;
		public boolean drawTop;
		public String getTexture() {
			return texture;
		}
		public float getPadLeft() {
			return padLeft;
		}
		public float getScale() {
			return scale;
		}
		public float getPlusW() {
			return plusW;
		}
		public float getPadBot() {
			return padBot;
		}
		public float getPlusH() {
			return plusH;
		}
		public Vector2 getRatio() {
			return ratio;
		}
		public float getSpeed() {
			return speed;
		}
		public int getType() {
			return type;
		}
		public SizeMode getSizeMode() {
			return sizeMode;
		}
		public boolean isDrawTop() {
			return drawTop;
		}
		/**
		 * The parameter order differs from the field order, and ParallaxMap.addLayer passes its
		 * values by position.
		 */
		public LayerConfig(boolean drawTop,String texture, Vector2 ratio, SizeMode sizeMode, float speed, int type, float scale, float padLeft, float padBot, float plusW, float plusH) {
			this.drawTop = drawTop;
			this.texture = texture;
			this.ratio = ratio; 
			this.sizeMode = sizeMode;
			this.speed = speed;
			this.type = type;
			this.scale = scale;
			this.padLeft = padLeft;
			this.padBot = padBot;
			this.plusW = plusW;
			this.plusH = plusH;
		}
		public LayerConfig() {
		}

	}
