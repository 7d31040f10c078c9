/*
 * A saw hazard that either slides back and forth along one axis from its spawn point or loops
 * through path points read from an "ObjectPath" sub-configuration, with a rope trail drawn along
 * them. The constructor reads the map properties through loadConfig. initialize then sets the
 * velocity, scales the saw image and builds a sensor body sized from it. It also asks the trail to
 * run buildPath once the trail is ready, and buildPath switches the platform into path mode. Each
 * updateAI call moves the body, copies its position to the actor and spins the image. Reversals in
 * the linear mode and arrivals in path mode flip spinDirection, so the spin follows the travel
 * direction.
 */
package actors2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import config.GameConstants;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import game.level.RopeGroup;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MovingPlatform extends BaseEnemy {
	/**
	 * speed is a floor that the "Speed" property can only raise; distance is the reach from spawn
	 * at which the linear mode turns back.
	 */
	public float speed = 2, distance = 0;
	/**
	 * Degrees added to the image rotation per second; at dt 1/60 that is about 4.3 degrees a
	 * frame.
	 */
	public float rotationSpeed = 260;

	public RopeGroup trail;
	public boolean pathMode = false;
	/**
	 * Index 0 is the spawn point; buildPath may append it again at the end to close the loop.
	 */
	public Array<Vector2> pathPoints = new Array<>();
	public int pathIndex = 0;
	/**
	 * Stays -1 until attachTrail sets it to 1.
	 */
	public int pathStep = -1;
	public boolean initialized = false;
	/**
	 * Seconds during which another reversal is blocked, giving the platform time to move back
	 * inside distance before the check runs again.
	 */
	public float bounceCooldown = 0f;
	public boolean vertical = false;
	/**
	 * Sign of the image spin: +1 while moving left, -1 while moving right.
	 */
	public int spinDirection = -1;

	public MovingPlatform(LevelManager manager, Vector2 position, final MapObject config) {
		super(manager, position, config);				
		setOrigin(Align.center);
		setInitialPosition(new Vector2(position));
		loadConfig();		
		onReset();
		
	}

	@Override
	public void loadConfig() {
		super.loadConfig();
		setCollidable(true);
		int key = 1;
		// Skin 0 or 1 keeps key 1; larger values are clamped to the name count, and the key is
		// 1-based, so Skin 5 with three names gives sawNames[2].
		if (getIntValue("Skin") > 1) {
			key = (MathUtils.clamp(getIntValue("Skin"), 1, GameConstants.sawNames.length));			
		}
		setSpriteName(GameConstants.sawNames[key - 1]);
		distance = getFloatValue("DistMove");
		// Negative distances are made positive because updateAI compares the offset against
		// distance with >=.
		if (distance < 0)
			distance *= -1;
		float speed9 = getFloatValue("Speed");
		if (speed9 > speed)
			speed = speed9;		

		setFacing(getBoolValue("FirstDirection"));
		vertical = getBoolValue("Vertical");
		// Starts the spin opposite to the horizontal velocity sign: a leftward velocity gives +1.
		spinDirection = getVelocity().x < 0 ? 1 : -1;

		initialized = true;
	}

	@Override
	public void onFocus() {
		super.onFocus();		
		// The velocity is rebuilt on the chosen axis in the positive direction, so each focus
		// restarts the motion the same way.
		if (!pathMode)
			speed *= getSpeedFactor();
		if(vertical)
			setVelocity(new Vector2(0, speed));
		else
			setVelocity(new Vector2(speed, 0));

		// Reattaching resets pathIndex to 0 and moves the body to the first path point.
		if (trail != null && pathPoints.size > 0) {
			attachTrail(trail);
		}	
		// The body is then placed on the spawn point with zero angle, which is also path point 0.
		getBody().setTransform(level().x, level().y, 0);
	}

	@Override
	public void initialize() {
		super.initialize();
		if (getSubConfig("ObjectPath") != null) {
			// buildPath needs the trail, so it waits until the trail reports it is ready;
			// buildPath sets pathMode itself.
			trail.runWhenReady(new Runnable() {
				@Override
				public void run() {
					startPathAt(MovingPlatform.this, level(), getSubConfig("ObjectPath"));
				}
			});
		}
		if (!pathMode) {
			speed *= getSpeedFactor();
			// A distance of 0 means the saw never reverses, so it is kept still instead.
			if(distance == 0)
				speed = 0;
		}
		if(vertical)
			setVelocity(new Vector2(0, speed));
		else
			setVelocity(new Vector2(speed, 0));
		initVisuals();
		
		float scale = 0.65f;
		// Only the "saw_small" sprite is enlarged; every other skin is shrunk to 65%, and the
		// actor size then follows the image.
		if(spineName().equals("saw_small")) scale = 2.35f;
		
		getImage().setSize(getImage().getWidth() * scale, getImage().getHeight() * scale);
		setSize(getImage().getWidth(), getImage().getHeight());
		
		getImage().setPosition(0, 0);
		setOrigin(Align.center);
		getImage().setOrigin(Align.center);
		
										

		// Must come after sizing, because the circle sensor radius is half the actor width.
		createBodies();

		setStartVelocity(new Vector2(getVelocity()));	
		setBaseScale(getScaleX());		
		setAwake(true);
		setSelectable(true);
		setRotating(true);
		// True here only if the path was already built during this call.
		if (pathMode)
			attachTrail(trail);
		setCollisionEnabled(true);
	}

	public static void startPathAt(MovingPlatform platform, Vector2 startPos, MapObject config) {
		platform.buildPath(startPos, config);
	}

	@Override
	public void updateAI(float dt) {
		if(isStopped()) return;
		
		if (!pathMode) {
			// Per-axis offset of the body centre from the spawn point.
			Vector2 offset = computeOffset(this.getCenterBody(), level());

			if (bounceCooldown > 0)
				bounceCooldown -= dt;
			if(vertical) {
				// Example: distance 3, offset.y 3.02, moving and off cooldown, so velocity.y is
				// negated, the spin flips and the next reversal waits 1 second.
				if (offset.y >= distance && distance != 0 && getVelocity().y != 0 && bounceCooldown <= 0) {
					bounceCooldown = 1.0f;
					getVelocity().y = -getVelocity().y;						
					spinDirection = -spinDirection;
					getBody().setLinearVelocity(0f, 0);
				}
			}else
				if (offset.x >= distance && distance != 0 && getVelocity().x != 0 && bounceCooldown <= 0) {
					bounceCooldown = 1.0f;
					getVelocity().x = -getVelocity().x;
					spinDirection = -spinDirection;
					getBody().setLinearVelocity(0f, 0);
				}
		} else {
			Vector2 target = pathPoints.get(pathIndex);
			// Steps the body straight toward the target by speed/100 per call, not scaled by dt;
			// speed 2 moves 0.02 units a frame.
			Vector2 moveTo = GDX.MoveTowards(getCenterBody(), target, speed / 100f);
			getBody().setTransform(moveTo.x, moveTo.y, 0);

			Vector2 offset = getCenterBody().sub(target);
			float maxStep = GDX.magnitude(offset.x, offset.y);
			// Keeps the spin matched to the horizontal direction of travel toward the target.
			if (target.x > getCenterBody().x && spinDirection > 0 || target.x < getCenterBody().x && spinDirection < 0)
				spinDirection = -spinDirection;
			// Arrival is within 0.1 units. With [S, A, B, S], reaching the last S resets the index
			// to 0 and then steps to 1, so the trip goes on to A without stopping at the duplicate
			// start.
			if (maxStep < 0.1f) {
				if (pathIndex >= pathPoints.size - 1)
					pathIndex = 0;
				pathIndex += pathStep;
			}
		}

		if (!pathMode)
			getBody().setLinearVelocity(getVelocity());

		// The actor is drawn from its lower-left corner, so half its size is taken off the body
		// centre.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);

		float rotationAmount = spinDirection * (rotationSpeed * dt);		
			getImage().setRotation(getImage().getRotation() + rotationAmount);		
	}

	@Override
	public void turnAround() {
		super.turnAround();
	}
		
	@Override
	public void onTap() {
		super.onTap();
	}
	
	@Override
	public void stopMoving() {
		super.stopMoving();
		// Also clears the body velocity, since updateAI sets it again only while the saw keeps
		// moving.
		getBody().setLinearVelocity(0f, 0);
	}
	
	@Override
	public void onDestroy() {		
		// The trail is destroyed before the base teardown.
		if (trail != null)
			trail.destroy();
		super.onDestroy();

	}	

	@Override
	public void onReset() {
		super.onReset();
	}

	public final void buildPath(Vector2 startPos, MapObject config) {
		// startPos is stored as given, without copying it.
		pathPoints = new Array<Vector2>();
		pathPoints.add(startPos);

		// "SizePath" must be set, since the Integer it returns is unboxed into an int.
		int size = config.getProperties().get("SizePath", Integer.class);
		for (int i = 0; i < size; i++) {
			String pathStr = config.getProperties().get("Path_" + (i + 1), String.class);
			// Reading stops at the first missing or empty "Path_n" entry.
			if (pathStr == null || pathStr.equals(""))
				break;

			// Each entry is "x/y" in pixels: "250/400" gives x 2.5 and y getPlayerHeight() minus
			// 4.0, so y is measured downward.
			String[] parts = pathStr.split("/");
			float localX = Float.parseFloat(parts[0]) / 100f;
			float localY = Float.parseFloat(parts[1]) / 100f;

			float worldY = level.getPlayerHeight() - localY;
			Vector2 point = new Vector2(localX, worldY);
			pathPoints.add(point);
		}
		
		// Paths of three or more points are closed before the trail is built, so the closing
		// segment is drawn too.
		if(pathPoints.size > 2) pathPoints.add(startPos);

		// Each consecutive pair of points becomes one trail segment; the last index has no pair
		// and is skipped.
		for (int i = 0; i < pathPoints.size; i++) {
			if (i >= pathPoints.size - 1)
				continue;
			trail.addPoint(pathPoints.get(i), true).addPoint(pathPoints.get(i + 1), true);
		}
		
		// A start-plus-one-point path gets its return point only after drawing, so the saw goes
		// back and forth over a single drawn segment.
		if(pathPoints.size == 2) pathPoints.add(startPos);	
		trail.buildSegments();
		pathMode = true;
	}
	
	public void createBodies() {
		BodyDef def = new BodyDef();
		// The body starts at the actor's lower-left corner; updateAI and onFocus move it to the
		// centre positions.
		def.position.set(this.getX(), this.getY());
		def.type = BodyType.DynamicBody;

		setBody(physicsWorld.createBody(def));
		getBody().setGravityScale(0);

		FixtureDef fdef = new FixtureDef();

		Shape shape = new CircleShape();
		shape.setRadius(getWidth() / 2);
	
		// fdef is reused for both fixtures, so only the filter and shape change for the second
		// one.
		fdef.isSensor = true;
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 2050;
		fdef.shape = shape;
		fdef.isSensor = true;		
		getBody().createFixture(fdef).setUserData(getOwner());
				
		EdgeShape edge = new EdgeShape();
		// A flat sensor edge 1.8 units wide, just above the centre, with its own filter bits.
		edge.set(-0.9f, 0.07f, 0.9f, 0.07f);
		fdef.filter.categoryBits = 4096;
		fdef.filter.maskBits = 4352;
		fdef.shape = edge;
		fdef.isSensor = true;
		getBody().createFixture(fdef).setUserData(getOwner());
		

		getBody().setUserData(getOwner());
		// The shapes can be disposed here because Box2D copies a shape into each fixture when it
		// is created.
		shape.dispose();
		edge.dispose();
	}

	public void attachTrail(RopeGroup trail){
		// An existing trail is kept; the argument is used only when none is set.
		if(this.trail == null)
			this.trail = trail;
		pathIndex = 0;
		pathStep = 1;
		// Starts the path at point 0, which is the spawn point.
		getBody().setTransform(pathPoints.get(0).x, pathPoints.get(0).y, 0);
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
		setRotation(0);
		pathMode = true;		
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
	public Vector2 level() {
		return initialPosition;
	}

	/**
	 * Returns the map object stored under key; initialize treats null as meaning there is no path.
	 */
	public MapObject getSubConfig(String key) {
		return getProperty(key);
	}

	/** Per-axis distance of the platform from its start (computeDistance). */
	public Vector2 computeOffset(Vector2 position, Vector2 start) {
		return computeDistance(position, start);
	}

	/** The saw image initVisuals makes. */
	public Image getImage() {
		return getRightProjectile();
	}

	/** The saw's sprite name (setSpriteName). */
	public String spineName() {
		return spriteName;
	}
}
