/*
 * A fixed turret block that repeatedly shoots a bullet toward the side where the actor returned by
 * getPhysicsContext stands. updateMovement runs a timed cycle: aiming counts down waitTime, then
 * readiness counts down cooldownTimer, and then fire launches one shot, which restarts aiming.
 * initialize sizes the block from its texture, builds a kinematic box body and places muzzle
 * points outside each side. The contact methods make an actor standing on top of the turret its
 * child and release it once it moves past a side.
 */
package actors2;

import CalmeVo.loader.LoaderGDX;

import app.piece.BasePiece;
import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;
import actors.BulletTurret;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Turret extends BasePiece {
	public MapObject bulletData;
	/**
	 * waitTime is at least 2 seconds; "TimeWait" can only raise it.
	 */
	public float waitTime, waitTimer;
	public boolean aiming;

	public Turret(LevelManager levelManager, Vector2 startPos, MapObject data) {
		super(levelManager, data);
		spawnPosition.set(startPos);
		setOrigin(Align.center);
		loadProperties();
		onReset();
	}

	/**
	 * The muzzle points sit 40% of the width beyond each side, at three quarters of the height.
	 */
	public Vector2 spawnPosition = new Vector2(0, 0), leftPoint = new Vector2(0, 0), rightPoint = new Vector2(0, 0);

	public boolean shootTwoPoint = false;

	@Override
	public void initialize() {
		super.initialize();
		setTexture(new TextureRegion(LoaderGDX.getRegion(materialName)));
		// The region's pixel size divided by 100 gives world units.
		setSize(getTexture().getRegionWidth() / 100f, getTexture().getRegionHeight() / 100f);

		setTextureWithSize(getTexture(), getWidth() * 100f, getHeight() * 100f);

		setPosition(spawnPosition.x, spawnPosition.y);

		createBody5();

		// Kept so onFocus can put the body back in the same place.
		centerPosition = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);	

		leftPoint = new Vector2(getX() - getWidth() * 0.4f, getY() + getHeight() * 0.75f);
		rightPoint = new Vector2(getX() + getWidth() + getWidth() * 0.4f, getY() + getHeight() * 0.75f);
		aiming = true;
		getBody().setTransform(getX() + getWidth() / 2, getY() + getHeight() / 2, 0);
	}

	@Override
	public void onAttach(PhysicsActor actor, ContactLimit limit) {
		super.onAttach(actor, limit);		
	}

	@Override
	public void attach(PhysicsActor player, ContactLimit limit) {
		super.attach(player, limit);
		// Only an actor standing on top becomes the turret's child.
		if (!isStandingOn(player))
			return;
		player.onChildAdded(this);
	}

	@Override
	public void onCollisionStay(PhysicsActor player, ContactLimit limit) {
		super.onCollisionStay(player, limit);
		if (isBeyondSide(player))
			player.onChildRemoved(this);
		// The attachment is cleared on every stay callback, not only when the child is removed.
		setAttachedTo(null);
	}

	/**
	 * facing is -1 or 1; cooldownTimer counts down cooldownTime between the wait and the shot.
	 */
	public float facing, cooldownTime, cooldownTimer = 0;
	public int shotCount = 0;

	public boolean readyToFire;
	/** True from the first aim of a shot until the shot's wait is over. */
	public boolean active4;
	/** Body centre saved by initialize, restored by onFocus. */
	public Vector2 centerPosition;

	public void fire(float dt) {
		if (!active4) {

			// If the target is exactly level with the centre, facing keeps its previous value.
			if (getPhysicsContext().getX() < getX() + getWidth() / 2)
				facing = -1;
			else if (getPhysicsContext().getX() > getX() + getWidth() / 2)
				facing = 1;

			active4 = true;
		}

		// By this point active4 is set, so each call fires one shot.
		if (active4) {
			world.playSound("sf_gun_fire");
			Vector2 point = facing < 0 ? leftPoint : rightPoint;
			// The flash x is the left edge when facing -1 and the right edge when facing 1; with
			// width 1.2 and facing 1 it is getX() + 1.2.
			world.spawnParticle("Shoot",
					new Vector3(getX() + (facing * getWidth() + getWidth()) / 2, point.y + 0.1f, 0), false, false, 1,
					true);
			// The bullet is given -facing as its direction argument.
			new BulletTurret(world, bulletData, point, (int) (-facing), this);

			// Returns the turret to aiming with a full wait.
			readyToFire = false;
			waitTimer = waitTime;
			aiming = true;
		}
	}

	public void createBody5() {
		BodyDef def = new BodyDef();
		def.position.set(this.getX() + getWidth() / 2, this.getY() + getHeight() / 2);
		// A kinematic body does not move under contacts or forces, so the block stays where it was
		// placed.
		def.type = BodyType.KinematicBody;

		setBody(physicsWorld.createBody(def));

		getBody().setGravityScale(0);
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth() / 2, getHeight() / 2);
		fdef.filter.categoryBits = 256;
		fdef.filter.maskBits = 10;
		fdef.shape = shape;
				
		setFixture(getBody().createFixture(fdef));

		getBody().setUserData(getOwner());
		shape.dispose();
	}

	@Override
	public void loadProperties() {
		super.loadProperties();
		materialName = "turret";
		waitTime = 2f;
		shootTwoPoint = getBoolValue("ShootTwoPoint");
		if (getFloatValue("TimeWait") > waitTime)
			waitTime = getFloatValue("TimeWait");
		waitTimer = waitTime;
		
		// The "Bullet" sub-configuration is handed to each BulletTurret.
		bulletData = getSubConfig("Bullet");

	}

	@Override
	public void updateMovement(float dt) {
		
		if (paused) {
			// Once the wait runs out, the turret clears active4 so the next fire picks its facing
			// again, and moves on to the cooldown.
			if (aiming) {
				if (waitTimer > 0)
					waitTimer -= dt;
				else {
					aiming = false;
					cooldownTimer = cooldownTime;
					active4 = false;
					readyToFire = true;
				}
			}
			if (readyToFire) {
				if (cooldownTimer > 0)
					cooldownTimer -= dt;
				else
					fire(dt);
			}
		}
	}	
	

	@Override
	public void onFocus() {
		super.onFocus();
		getBody().setTransform(centerPosition.x, centerPosition.y, 0);

	}

	@Override
	public void onReset() {
		super.onReset();
	}
}
