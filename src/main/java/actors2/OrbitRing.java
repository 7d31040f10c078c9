/*
 * A spinning hazard made of a centre disc and an arm of items that turns about it. The constructor
 * reads the properties and puts a ground block at the centre. initialize builds the drawn items
 * and one dynamic body carrying circle sensors along its local up axis. Each updateAI call
 * advances the angle, turns the body to it and repositions every item. When the arm lines up with
 * the player and the player is close horizontally, it adds a small push to the player's horizontal
 * velocity. draw paints the centre disc and the items, which exist only after initialize.
 */
package actors2;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.piece.GroundBlock;
import app.physics.PhysicsActor;
import config.GameConstants;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

import java.util.ArrayList;

public class OrbitRing extends BaseEnemy {
	
	/**
	 * 0 fills the whole arm with items; any other value puts only the tip item.
	 */
	public int type = 0; //TypeCreate
	/**
	 * +1 or -1, multiplied into each angle step.
	 */
	public int direction9 = 1;

	/**
	 * Minimum arm length; "CountSize" can only raise it.
	 */
	public int count = 4;
	public float startAngle = 0; 
	/**
	 * Degrees per second, with 50 as the minimum.
	 */
	public float speed = 50, extraSpeed = 0;
	public float angle;
	public float alignedAngle = 0;
	
	public ArrayList<OrbitItem> items;
	
	public TextureRegion centerRegion = null, itemRegion = null;

	

	public class OrbitItem {
		public TextureRegion image = null;
		public float angle = 0;
		/**
		 * radius holds the same value on both axes, so the item moves on a circle around center.
		 */
		public Vector2 center, radius, position;

		public OrbitItem(TextureRegion image, Vector2 center, Vector2 radius) {
			this.image = image;
			this.center = center;
			this.radius = radius;
			this.position = new Vector2(center.x, center.y - image.getRegionHeight() / 2 /100f
					+ radius.y );
		}

		public void updateAngle(float angle) {
			this.angle = angle;
			// Adding 90 makes angle 0 point straight up; the constant converts degrees to radians,
			// so angle 0 gives center plus (0, radius.y).
			angle = (angle + 90) * 0.0174532925f;
			position.x = MathUtils.cos(angle) * radius.x + center.x;
			position.y = MathUtils.sin(angle) * radius.y + center.y;

		}

		public void draw(Batch batch) {
			// Draws a square of side worldScale/200, centred on position and turned by -angle
			// about its own middle.
			batch.draw(image, position.x -GameConstants.worldScale / 2 / 2 / 100f, position.y - GameConstants.worldScale / 2 / 2 / 100f, GameConstants.worldScale / 2 / 2 / 100f, GameConstants.worldScale / 2 / 2 / 100f,
					GameConstants.worldScale / 2 / 100f,GameConstants.worldScale / 2 / 100f,   1 , 1, -angle );
		}

		public void update(float dt, float angle) {
			updateAngle(angle);
		}

	}
	
	public OrbitRing(final LevelManager screen, final Vector2 location, final MapObject config) {
		super(screen, location, config);	
		// Shifts the caller's location vector itself before it becomes the spawn point.
		location.x += 0.4f;
		location.y += 0.4f;
		// The third argument 1 is Align.center, so the actor is centred on the shifted point.
		setPosition(location.x, location.y,1);
		setInitialPosition(new Vector2(location));
		loadConfig();
		onReset();
		
		new GroundBlock(screen, getCenterBody(), GameConstants.worldScale / 100f, GameConstants.worldScale / 100f);
		
	}

	@Override
	public void initialize() {
		super.initialize();
		
		items = new ArrayList<OrbitRing.OrbitItem>();
		setOrigin(Align.center);
		centerRegion = LoaderGDX.getRegion("CenterCircle");
		itemRegion = LoaderGDX.getRegion(spineName());
		
		
		// Starting at 1 leaves the centre to centerRegion: with count 4, items sit 1, 2 and 3
		// half-scale steps out, or only the third when type is not 0.
		for (int i = 1; i < count; i++) {
			if(type == 0)
				items.add(new OrbitItem(itemRegion, getCenterBody(), new Vector2(GameConstants.worldScale/2 * i / 100f, GameConstants.worldScale/2 * i / 100f)));
			else if(i == count - 1)
				items.add(new OrbitItem(itemRegion, getCenterBody(), new Vector2(GameConstants.worldScale / 2 * i / 100f, GameConstants.worldScale/2 * i / 100f)));
		}
		
		createRingBodies();
		
		setAwake(true);	
		setSelectable(true);
		// The arm restarts from the configured angle.
		angle = startAngle;
		setRotating(true);										
	}
		

	@Override
	public void updateAI(final float dt) {
		if(isStopped()) return;
		
		Vector2 difference = getPlayer().getCenterBody().sub(this.getCenterBody());
		// Direction to the player, in the same convention as the arm, where 0 means straight up.
		float desiredAngle = GDX.ChiaFloatVect(GDX.magnitude(difference.x, difference.y), difference).angle() - 90;
		if (desiredAngle > 360)
			desiredAngle = 0;
		// Wraps negative results into 0..360 so they can be compared with angle.
		if (desiredAngle < 0)
			desiredAngle += 360;
		
		// Example: speed 50, dt 0.02 and direction -1 take one degree off the angle.
		angle  += speed * dt * direction9;
		// The wrap snaps to 0 or 360 rather than carrying the overshoot.
		if (angle > 360)
			angle  = 0;
		if (angle < 0)
			angle  = 360;

		// Within 1 degree of the player's direction and horizontally close; count/2 is integer
		// division, so count 5 gives 2 * 0.8 = 1.6.
		if (Math.abs(angle  - desiredAngle) <= 1 && Math.abs(difference.x) <= count / 2 * (0.8f)){
			alignedAngle = desiredAngle;
			// Pushes the player's horizontal velocity up by 0.01 for each frame the arm stays
			// aligned.
			getPlayer().getBody().setLinearVelocity(getPlayer().getBody().getLinearVelocity().x + 0.01f,
					getPlayer().getBody().getLinearVelocity().y);
		}

		for (OrbitItem item : items) {
			item.update(dt, angle );
		}
		
		// Turns the body about the actor centre so the sensors follow the arm, converting degrees
		// to radians.
		getBody().setTransform(getX() + getWidth()/2, getY() + getHeight()/2,angle * 0.0174532925f); 

	}



	@Override
	public void loadConfig() {
		super.loadConfig();	

		setSpriteName(GameConstants.flameNames[1]);
		type = getIntValue("TypeCreate");
		int countSize = getIntValue("CountSize");
		// Read as an int, so fractional start angles are dropped.
		float firstRotate = getIntValue("FirstRotate");
		if(firstRotate != startAngle)
			startAngle = firstRotate;
		if(countSize > count)
			count = countSize;
		float speedZ = getFloatValue("SpeedZ");
		if(speedZ > speed)
			speed = speedZ;
					
		setFacingRight(getBoolValue("FirstRight"));
		// Facing left reverses the spin.
		if (!isFacingRight())
			direction9 = -direction9;
		
		// A square that grows with the arm length; count 4 gives 2.4 units.
		setSize(count * 0.6f, count * 0.6f);
		setPosition(level().x, level().y, 1);
	}

	
	@Override
	public void draw(Batch b, float alpha) {
		// centerRegion is set in initialize, so nothing of the ring is drawn before it.
		if(centerRegion != null){		
			b.draw(centerRegion, getCenterBody().x - centerRegion.getRegionWidth() / 100f/2,
					getCenterBody().y - centerRegion.getRegionHeight() / 100f/ 2, centerRegion.getRegionWidth() / 100f, centerRegion.getRegionHeight() / 100f);				
		
			for (OrbitItem item : items)
				item.draw(b);
			
		}
		super.draw(b, alpha);

	}

		
	@Override
	public void onFocus() {
		super.onFocus();
		
		// Focus restores the starting angle and puts the body back at the centre with the matching
		// rotation.
		angle = startAngle;
		setPosition(level().x, level().y, 1);
		getBody().setTransform(getX()+ getWidth()/2, getY() + getHeight()/2, startAngle * 0.0174532925f);
	}
	
	
	@Override
	public void onReset() { 
		super.onReset();
		
		
	}
	
	
	public void createRingBodies(){
		BodyDef def = new BodyDef();
		def.position.set(this.getX() + getWidth()/2, this.getY() + getHeight()/2);	
		def.type = BodyType.DynamicBody;

		setBody(physicsWorld.createBody(def));
		getBody().setGravityScale(0);

		FixtureDef fdef = new FixtureDef();		
		PolygonShape shape = new PolygonShape();
		// A zero-size box sensor placed on the centre.
		shape.setAsBox(0, 0);
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 2050;
		fdef.shape = shape;
		fdef.isSensor = true;					 
		getBody().createFixture(fdef).setUserData(getOwner());
		
		CircleShape cdef = new CircleShape();
		cdef.setRadius(GameConstants.worldScale/2/2 / 100f); 
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 2050;
		// fdef keeps isSensor true, so every fixture below is a sensor as well.
		fdef.shape = cdef;
		getBody().createFixture(fdef).setUserData(getOwner());

				
		
		// Fixtures run along local +y from i = 0, so type 0 adds another circle on the centre.
		// cdef can be moved between fixtures because each fixture takes its own copy of the shape.
		for (int i = 0; i < count; i++) {
			if(type == 0){
				cdef.setRadius(GameConstants.worldScale/2/2 / 100f); 
				cdef.setPosition(new Vector2(0, GameConstants.worldScale/2 * i / 100f));
				getBody().createFixture(fdef).setUserData(getOwner());		

			}
			else if(i == count - 1){
				cdef.setRadius(GameConstants.worldScale/2/2 / 100f); 
				cdef.setPosition(new Vector2(0, GameConstants.worldScale/2 * i / 100f)); 
				getBody().createFixture(fdef).setUserData(getOwner());	
			}
		}
		
		getBody().setUserData(getOwner());
		shape.dispose();
		cdef.dispose();
	}

	@Override
	public void attack(int damage) {
		
	}

	@Override
	public void onSceneLoaded(Player player) {
		
	}

	@Override
	public void onPlayerInteract(PhysicsActor player, Runnable action) {
		
	}

	// Map properties under the names this class reads them by.
	public int getIntValue(String key) {
		return getIntProperty(key);
	}

	public float getFloatValue(String key) {
		return getFloatProperty(key);
	}

	public boolean getBoolValue(String key) {
		return getBoolProperty(key);
	}

	/** Spawn position (setInitialPosition); the motion is measured from it. */
	/** The ring's sprite name (setSpriteName). */
	public String spineName() {
		return spriteName;
	}

	/**
	 * The spawn point that loadConfig and onFocus centre the actor on.
	 */
	public Vector2 level() {
		return initialPosition;
	}
}
