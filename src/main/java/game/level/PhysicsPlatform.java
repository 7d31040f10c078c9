/*
 * Base behaviour for moving platforms built on a kinematic Box2D body. The constructor copies the
 * spawn position into originPos, then calls the onTimeout hook (subclass configuration) and
 * initPlatform. beginRemoval loads the sprite, snapshots velocity into startPos and creates the
 * body. Each updateMovement skips platforms out of view, drives falling ones through
 * updateVertical, checks whether the rider has left, and otherwise calls updateStep, which runs
 * the subclass onUpdate. It then syncs the sprite to the body and teleports a riding player onto
 * the top. onFocus restores the spawn state.
 */
package game.level;

import com.badlogic.ashley.core.Component;
import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;
import app.piece.BasePiece;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

import java.text.DecimalFormat;

/**
 * Base class for moving platforms
 */
public class PhysicsPlatform extends BasePiece  {
	
  public boolean touchingPlayer;
  
	public boolean autoReturn = false;
	public boolean sinking = false;
	
	public float speed;
	/**
	 * Velocity snapshot taken in loadSprite. onFocus restores velocity from it, and onPlayerStep
	 * and PatrolMover.updateOneDir compare against it.
	 */
	public Vector2 startPos = new Vector2();
	
	
	/**
	 * Spawn position. The body is reset to it in onFocus and in PatrolMover.updateOneDir.
	 */
	public Vector2 originPos;
	public Vector2 velocity = new Vector2(0,0);
	public float moveDistance = 0;
	public int index = 0;
	
	//watch platform under player
	public boolean riding = false;
	public boolean stepped = false;
  
	public boolean moving = false;
	public boolean bounced = false;
  
	public Array<Waypoint> waypoints = new Array<Waypoint>();
	public float pauseTimer;
  
	// continous move forward
	public boolean movingForward;
	public int loopCount = 0;
	public int stepCount = 1;
	
	public boolean falling = false;
	public boolean stops = false;
	public boolean ascending = false;
	public boolean landed = false;
  
	public float elapsed = 0;
	public boolean pausing;
  
	public float delay = 0.5f;
	
	public boolean oneDir = false;
	public boolean wrapAround = false;
	
	public boolean reversed;
  
	// delay
	public float pauseDuration = 1;
	public float pauseLeft = 0;
  
	public String text = "";
	
	public int variant = 0;
	
	public boolean awaitingStart = false;
	/**
	 * Sign applied to speed in updateVertical. The value -1 moves the body down.
	 */
	public int direction6 = -1;
	public Vector2 tempVector = new Vector2();
	// round decimals
	public DecimalFormat oneDecimal = new DecimalFormat("0.0");
	public DecimalFormat defaultFormat = new DecimalFormat();
	public boolean wasMoving = false;
	
	/**
	 * Subclasses index this array with the 1-based Skin property, clamped to its bounds.
	 */
	public String ladderSkins[] = new String [] {
	    "Ladder_Long", "Ladder_Short"
	};
	
	public String pipeSkins[] = new String [] {
	  "daunam_1", "daunam_2", "daunam_3", "daunam_4", "daunam_5", "daunam_6"
	};
	
	public String pathSkins[] = new String [] {
    "linepath_1", "linepath_2", "linepath_3"
	};
	
	public RopeGroup ropeGroup;
	public boolean oneWay;
	public Array<Waypoint> pathPoints;
	public int pathStep, pathIndex, segmentIndex;
	public float segmentLength;
	public boolean addedToLayer, linked, runDown, pathValid, built;
	
	public PhysicsPlatform(LevelManager levelReference,
	    Vector2 position, MapObject properties) {
		super(levelReference, properties);
		originPos = new Vector2(position.x, position.y);
		// Subclass overrides of onTimeout run here, before the subclass's own field initializers.
		onTimeout();
	    initPlatform();

	}
	
	public final boolean isPlayerOff()
	{
		
		// With no attached rider, the player is not counted as off.
		if (this.getAttachedTo() == null) {
			return false;
		}
		
		// The rider is off when its centre plus or minus getUnitScale crosses either horizontal
		// edge, or when playerDistance exceeds 0.4.
		boolean isOut = (getAttachedTo().getCenterBody().x + getAttachedTo().getUnitScale() > this.getX() + this.getWidth() 
				|| getAttachedTo().getCenterBody().x - getAttachedTo().getUnitScale() < this.getX());

		if (playerDistance() > 0.4f) {
			isOut = true;
		}
		
		return isOut;
	}
	
	public void checkReset()
    {
		// The rider is released when it is off, captured, or moving against the platform. For a
		// sinking platform with positive speed that means falling; for a non-sinking one it means
		// rising.
		if (isPlayerOff()
				|| getAttachedTo().isCaptured()
				|| (sinking && speed > 0 && getAttachedTo().getBody().getLinearVelocity().y < 0)
	      || (!sinking && getAttachedTo().getBody().getLinearVelocity().y > 0)) {
		      
			riding = false;
			touchingPlayer = false;
			
	        if (getAttachedTo() instanceof Player)
	          getPhysicsContext().setStunnedFor(false, originPos.x);
			
			// If the rider's vertical velocity is exactly 0, the method returns before
			// onChildRemoved and onLevelReset, so getAttachedTo keeps the rider.
			if (getAttachedTo().getBody().getLinearVelocity().y == 0) return;
			getAttachedTo().onChildRemoved(this);
			
			onLevelReset(true);

		}
    }
	
	public void updateStep(float deltaTime) {
		onUpdate(deltaTime);
	}
	
	@Override
	public void attach(PhysicsActor instigator, ContactLimit type) {
		super.attach(instigator, type);
		riding = true;
		touchingPlayer = false;

		// detect if player is on the top of platform
		float playerBottomY = instigator.getBody().getPosition().y;
		// The rider's body position is taken as its bottom. Being within 0.1 of the platform top
		// counts as stepping on.
		if (Math.abs(getY() + this.getHeight() - playerBottomY) <= 0.1f) {
			onPlayerStep();
		}
	}

  /**
   * When the player got on a platform
   */
	public void onPlayerStep() {
		
		if (getAttachedTo() != null) {
		  if (getAttachedTo() instanceof Player)
		    getPhysicsContext().setStunnedFor(true, originPos.x);
			getAttachedTo().onChildAdded(this);
		}
		
		if (stops && oneDir && !oneWay) {
			velocity.set(new Vector2(startPos));
		}
		
		if (stops && oneDir && !oneWay) {
			velocity.set(new Vector2(startPos));
		}
		
		// A stopped platform that is not reversed or pausing begins moving. A reversed one calls
		// onStart instead; DelayedStartLevel, for example, schedules its fall there.
		if (stops && !moving && !reversed && !pausing) {
			moving = true;
		}
		
		if (stops && !moving && reversed) {
			onStart();
		}
		
		if (bounced) {
			this.onPlayerMove(true, -1);
		}
		
	}
	
	/*
	 * Hook called when a stopped platform is started
	 */
	public void onStart() {
		
	}
	
	/**
	 * Called on each update while the platform is not falling
	 * @param deltaTime
	 */
	public void onUpdate(float deltaTime) {
		
	}

	public void onPlayerMove(boolean instigator, int type) {
		
	}
	
	@Override
	public void onLevelUpdate(PhysicsActor instigator, ContactLimit type)
	{
		super.onLevelUpdate(instigator, type);
	}
	
	@Override
	public void beginRemoval()
	{
		super.beginRemoval();
		
		// The sprite must load first so width and height are known before createBody4 sizes the
		// box. Afterwards the sprite is offset so its centre sits on the body position.
		loadSprite();
		this.setPosition(originPos.x, originPos.y);
		
		createBody4();		
		this.setPosition(this.getBody().getPosition().x - (this.getWidth() / 2), this.getBody().getPosition().y - (this.getHeight() / 2));
		
		
		setDraggable(true);
		setFlipped(true);

	}
	
	public void loadSprite() {
		this.setTexture(new TextureRegion(LoaderGDX.getRegion(materialName)));
	    // Pixels are divided by 100 to get world units, and regions 19 px tall or less get a fixed
	    // height of 0.33. For example, 200x40 px becomes 2.0x0.4.
	    this.setSize(this.getTexture().getRegionWidth() / 100f, this.getTexture().getRegionHeight()  <= 19 ? 0.33f : this.getTexture().getRegionHeight() / 100f);
		this.setTextureWithSize(this.getTexture(), this.getWidth() * 100, this.getHeight() * 100);
	  	
		// Captures the velocity set up by onTimeout, which runs in the constructor.
		startPos.set(new Vector2(velocity));
		paused = true;
		setAnimation(this, "MoveGround");

	}
	
	public void createBody4() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		// A kinematic body moves only by the velocity set in code, unaffected by gravity or
		// collisions.
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		this.setBody(world.getWorld().createBody(bodyDef));
		this.getBody().setGravityScale(0);
		
		FixtureDef fixture = new FixtureDef();
		
		PolygonShape ps = new PolygonShape();
		// setAsBox takes half extents, so the box matches the sprite size. The shape is disposed
		// after createFixture because Box2D copies it into the fixture.
		ps.setAsBox(this.getWidth() / 2f, this.getHeight() / 2f);
		
		fixture.filter.categoryBits = 256;
		fixture.filter.maskBits = 10;
		fixture.density = 1.0f;
		fixture.friction = 0;
		fixture.restitution = 0;
		fixture.shape = ps;
		setFixture(getBody().createFixture(fixture));
		ps.dispose();
		getBody().setUserData(getOwner());
	}
	
	public void onLevelReset(boolean shouldMove)
	{
		setAttachedTo(null);
	}
	
	public Vector2 moveTowards(Vector2 from, Vector2 to, float speed) {
		return GDX.MoveTowards(from, to, speed);
	}
	
	@Override
	public void onDestroy() {
		// cleanup
		if (ropeGroup != null) ropeGroup.onDestroy();
		super.onDestroy();
	}
	
	
	
	
	 
	
	@Override
	public void updateMovement(float deltaTime) {
		
		if (isOutOfView()) return;
		
		
		if (falling) {
			updateVertical(deltaTime);
		}
		
		if (touchingPlayer && getAttachedTo() != null) {
		  checkReset();
		}
		
		if (!falling)
		  updateStep(deltaTime);

		// Sprite position is the body centre minus half the size.
		this.setPosition(getBody().getPosition().x - (this.getWidth() / 2), getBody().getPosition().y - (this.getHeight() / 2));
    
    // While moving with an active rider, the rider's body is teleported to the point
    // computeLanding writes into tempVector.
    if (moving && !getPhysicsContext().isInactive() && getAttachedTo() != null && isRidingPlayer()) {
    	
    	computeLanding(new Vector2(getCenterBody().x, getCenterBody().y + getHeight() / 2f),  getAttachedTo().getBody().getPosition());
    	Body bod = getAttachedTo().getBody();
    	bod.setTransform(tempVector.x, tempVector.y, 0);
    	
      getAttachedTo().setPosition( getAttachedTo().getBody().getPosition().x, getAttachedTo().getBody().getPosition().y, 4);
      getAttachedTo().setAttached(true);
    }
  }
	
	/**
	 * Computes the rider's position on the top of the platform
	 */
	public Vector2 computeLanding(Vector2 instigator, Vector2 type) {
      Vector2 dist = new Vector2(instigator).sub(type);
      
      // Snaps the rider's offset from the top centre to 0.1 units. For example, an offset of 0.34
      // becomes round(3.4) = 3, giving 0.3. The negation turns the offset into rider minus
      // platform.
      dist.x = -Math.round(dist.x * 10) / 10f;
      dist.y = -Math.round(dist.y * 10) / 10f;
      
      tempVector.set(this.getCenterBody().x + dist.x, this.getY() + this.getHeight());
      // A ready or locked rider keeps its exact x. The returned tempVector is shared and
      // overwritten on each call.
      if (getAttachedTo().isReady() || getAttachedTo().isLocked()) {
    	  tempVector.x = type.x; // keep the rider's x
      }
      return tempVector;
    }
    
	
	@Override
	public void onTouchMoved() {
		super.onTouchMoved();
		setOutOfView(false);
	}
	

	@Override
	public void onTouchDown() {
		super.onTouchDown();
		
	}
	
	@Override
	public void onFocus() {
		super.onFocus();
		pausing = false;
		pauseLeft = 0;
		falling = false;
		getBody().setLinearVelocity(0, 0);
		getBody().setTransform(originPos.x, originPos.y, 0);		
		this.setPosition(this.getBody().getPosition().x - (this.getWidth() / 2), this.getBody().getPosition().y - (this.getHeight() / 2));
		
		// Restores the velocity from the startPos snapshot, so a reversed or zeroed velocity does
		// not carry over.
		velocity.set(startPos);
		
		moving = !stops;
	}
	
	@Override
	public void onTouchDragged()
	{
		super.onTouchDragged();

		// Dragging freezes the body, except for one-direction platforms.
		if (!oneDir) {
			getBody().setLinearVelocity(0, 0);
		}
	}
	
	public double playerDistance() {
		if (this.getBody() == null) 
		{
			return 0;
		}
		
		// Both squared terms are the same top-to-rider height difference, so the result is that
		// gap times the square root of 2. A gap of 0.3 gives about 0.424, which exceeds
		// isPlayerOff's 0.4 limit.
		return Math.sqrt(Math.pow((this.getY() + this.getHeight()) - this.getAttachedTo().getY(), 2) + Math.pow((this.getY() + this.getHeight()) - this.getAttachedTo().getY(), 2));
	}
	
	 public boolean isRidingPlayer() {
		
		 if (this.getAttachedTo() == null) {
			 return false;
		 }
	    // Carrying applies only while riding and the rider is neither captured, ready nor locked.
	    return riding && !getAttachedTo().isCaptured() && !getAttachedTo().isReady() && !getAttachedTo().isLocked();
	  }
	 
	
	public void updateVertical(float deltaTime) {
		
		if (ropeGroup != null)
		{
			ropeGroup.updateSegment(variant, 0, 0);	
		}
		
		// The platform falls until its body y drops below -3.6, then stops. Otherwise vertical
		// speed is direction6 times speed times 4; for example, speed 1 gives -4 units per second.
		if (getBody().getPosition().y < -3.6f) {
			falling = false; // stop falling
			getBody().setLinearVelocity(0, 0);
		} else {
			getBody().setLinearVelocity(0, (direction6 * speed) * 4);
		}
	}
	
	@Override
	public void initPlatform()
	{
      super.initPlatform();
	}
	
	
	 @Override
	  public void onCollisionStay(PhysicsActor instigator, ContactLimit type) {
	    super.onCollisionStay(instigator, type);
	    // This flag gates checkReset in updateMovement, and attach clears it again.
	    touchingPlayer = true;
	  }
	
	
	

	public void setAnimation(Component component, String key) {
		registerNamedChild(component, key);
	}
}
