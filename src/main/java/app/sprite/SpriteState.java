package app.sprite;

import app.render.SpriteInfo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.data.Shape;
import app.data.Transform;

/**
 * Sprite state whose transform and shape stay null until first requested; alpha and scale start at
 * 0 because the constructor sets only the owner.
 */
public class SpriteState implements SpriteInfo {

	/**
	* Current alpha value
	*/
	public float alpha;
	/**
	* Blend-function. Default = ALPHA
	*/
	public Blend blend = Blend.ALPHA;
	/**
	* The id
	*/
	public int id;
	/**
	* Current size scale factor
	*/
	public float scale;
	/**
	* Lazily created transform
	*/
	public Transform transform;
	
	/**
	* Lazily created shape
	*/
	public Shape shape;
	
	/**
	* The owner reference
	*/
	public TextureRegion owner;
	
	public SpriteState(TextureRegion owner) {
	  this.owner = owner;
	}
	/**
	* Obtains the current alpha value
	*/
	@Override
	public float getAlpha() {
		return alpha;
	}
	/**
	* Assigns the id
	*/
	@Override
	public void setId(int id) {
		this.id = id;
	}
	/**
	* Obtains the current shape
	*/
	@Override
	public Shape getShape() {
		// Created on first call and then reused, so every caller gets and edits the same Shape
		// instance.
		if (this.shape == null) {
			this.shape = new Shape();
		}
		return this.shape;
	}
	/**
	* Obtains the current size scale factor
	*/
	@Override
	public float getScale() {
		return scale;
	}
	/**
	* Obtains the current transform
	*/
	@Override
	public Transform getTransform() {
		// Same lazy rule as getShape: one shared Transform per state.
		if (transform == null) {
			transform = new Transform();
		}
		return transform;
	}
	/**
	* Assigns the current alpha value
	*/
	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	/**
	* Obtains the owner of the state
	*/
	@Override
	public TextureRegion getOwner() {
		return owner;
	}
	@Override
	public int getId() {
		return this.id;
	}
	/**
	* Assigns the current size scale factor
	*/
	@Override
	public void setScale(float scale) {
		  this.scale = scale;
	}
}
