/*
 * Block that releases up to a configured number of items when struck from below. loadProperties
 * reads the item type, item count and tutorial flags. onAttach applies the hit gates and calls
 * hitBrickItem, which schedules a Coin, Mushroom, SuperItem or (through spawnItem) a Gate and
 * lowers the remaining count; at zero the block switches to a spent image. updateMovement runs the
 * shared bob animation, the rise-and-fall bump, pending Gate spawns, and body sleep while the
 * striking player stays near. onFocus refills the count from maxCount and hides hidden blocks
 * again.
 */
package app.piece;

import CalmeVo.Animation;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.sprite.Sprite;
import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import app.pickup.Coin;
import app.pickup.Mushroom;
import app.pickup.SuperItem;
import com.badlogic.gdx.math.Vector2;
import player.Player;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

public class BrickItem extends BasePiece {

	// Sprites
	public TextureRegion region;
	/**
	 * Static, so one value is shared by every BrickItem and is replaced by each constructor.
	 */
	public static Sprite sprite2;

	// Piece Settings
	public int typeImage = 0;
	/**
	 * Selects the reward in hitBrickItem: 0 coin, 1 Mushroom, 2 SuperItem, 3 a Gate through
	 * spawnItem.
	 */
	public int itemType = 0;
	/**
	 * The initial item count, kept so that onFocus can refill zLayer.
	 */
	public int maxCount = 0;
	public String extraData;
	public float targetY = 0;
	/**
	 * Set by a timer task and consumed on the next updateMovement, which builds the Gate.
	 */
	public boolean spawnItem = false;
	public int spawnLimit = 5;
	public int tutorialStep = 0;
	public boolean pendingTutorial;
	/**
	 * Remaining item count. It starts at CountItem (at least 1) and drops by one per rewarding
	 * hit; at 0 or below the block shows its spent image.
	 */
	public int zLayer;
	/**
	 * Hidden blocks start with a sensor fixture and become solid once their bump finishes.
	 */
	public boolean hiding;
	public boolean stickyOnce;
	public int typeIndex;

	// State
	public boolean moving;
	/**
	 * The player that struck the block. While trackingTarget is set, updateMovement keeps the body
	 * asleep as long as that player stays near.
	 */
	public PhysicsActor hitTarget;
	public boolean trackingTarget = false;

	public Vector2 startPosition;

	/**
	 * Constructor for BrickItem.
	 */
	public BrickItem(LevelManager level, MapObject objData) {
		super(level, objData);

		// Read piece settings
		loadProperties();
		BrickItem.sprite2 = spriteBank.getSheet().getSprite(0);

		// Set position and physics
		this.setSize((float) GameConstants.worldScale / 100, (float) GameConstants.worldScaleDiv / 100);
		this.setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
		setupPhysicsBody(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);

		this.startPosition = new Vector2(this.getX(), this.getY());
		this.savedVelocity = new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y);

		if (this.hiding) {
			// A sensor fixture reports contacts without blocking, so the player can pass through a
			// hidden block until it is revealed.
			this.getFixture().setSensor(true);
			hidden = true;
		}

		// A centered origin makes the bump scaling grow around the middle of the block.
		this.setOrigin(Align.center);
		register(this, "BrickItem");
		tag = "BrickITem";

		this.onReset();
	}

	/**
	 * Returns the level for the delayed spawn tasks in hitBrickItem; the three variants return the
	 * same field.
	 */
	public static LevelManager getWorldForCoin(BrickItem item) {
		return item.level;
	}

	public static LevelManager getWorldForPower(BrickItem item) {
		return item.level;
	}

	public static LevelManager getWorldForStar(BrickItem item) {
		return item.level;
	}

	@Override
	public void onAttach(PhysicsActor target, ContactLimit data) {
		super.onAttach(target, data);

		// Passing this guard means a live player is coming from below. The checks that follow
		// reject a block mid-bump and a player who is changing form or stunned.
		if (this.getPhysicsContext() != null && this.getPhysicsContext().getBody() != null
				&& !this.getPhysicsContext().isDead() && isFallingPastTop()) {

			if (this.moving)
				return;

			if (getPhysicsContext().isChangingForm())
				return;

			if (getPhysicsContext().isStunned())
				return;

			// While the tutorial HUD is still showing, the hit is dropped and pendingTutorial
			// stays set, so a later hit retries. Otherwise the HUD moves to tutorialStep and the
			// flag clears.
			if (pendingTutorial) {
				if (!level.isTutorialFinished() && level.getTutorialHud().isActive())
					return;
				level.setHudState(tutorialStep);
			}
			pendingTutorial = false;
			// The hit sound plays even when no items remain.
			level.playSound("sf_blockhit");
			// Only a block with items left gives a reward, and only if this jump has not already
			// hit another block.
			if (zLayer > 0 && !getPhysicsContext().hasHitBlock()) {
				getPhysicsContext().setHitBlock(true);
				// An enemy in effectData whose body center is within 0.95 of the block center is
				// struck from below. It is then dropped from effectData so it is not hit twice.
				if (effectData != null && effectData.getBody() != null) {
					Vector2 playerPos = new Vector2(
							this.getX() + this.getWidth() / 2,
							this.getY() + this.getHeight() / 2);
					float shellDist = GDX.Distance(playerPos,
							new Vector2(effectData.getBody().getWorldCenter().x, effectData.getBody()
									.getWorldCenter().y));
					if (shellDist <= 0.95f) {
						effectData.hitFromBelow(50);
						effectData = null;
					}
				}
				// A hidden block pushes the player down with impulse (0, -5). It rewards only if
				// the player's Y is at least half a tile below the block's Y; a hit from higher up
				// returns with nothing released.
				if (hiding) {
					getPhysicsContext().getBody().applyLinearImpulse(new Vector2(0, -5),
							getPhysicsContext().getBody().getWorldCenter(), true);
					if (getPhysicsContext().getY() > this.getY()
							- ((float) GameConstants.worldScaleDiv / 100) / 2) {
						return;
					}
				}

				hitBrickItem(target);

			}

		}
	}

	@Override
	public void attach(PhysicsActor target, ContactLimit data) {
		super.attach(target, data);
		if (isStandingOn(target)) {
			target.onChildAdded(this);
		}
	}

	@Override
	public void beginRemoval() {
		super.beginRemoval();
		resetSprite();
	}

	/**
	 * Called from beginRemoval. Image type 0 clears the map tile and builds a 25-frame animation
	 * from the level's layer A, sized by 1/100. Type 1 only captures the tile's region for later
	 * use.
	 */
	public void resetSprite() {
		switch (this.typeImage) {
		case 0:
			// Exceptions from a missing background tile are swallowed, so the sprite is still
			// built.
			try {// On original sprite remove ORG sprite and make New Empty
					// Sprite
				if (this.findBackgroundTile().getTile() != null) {
					this.findBackgroundTile().setTile(null);
				}
			} catch (Exception ex) {
			}

			this.region = LoaderGDX.getRegion("empty_box");
			this.setSize((float) GameConstants.worldScale / 100, (float) GameConstants.worldScaleDiv / 100);

			this.texture = this.level.getLayerA()[0];

			this.setSprite(UI.NewImage(texture, this));
			this.getSprite().setSize(this.getSprite().getWidth() / 100, this.getSprite().getHeight() / 100);
			this.scene = new Animation(this.getSprite(), "box_run_" + 0, 0);
			for (int i = 0; i < 25; i++) {
				this.scene.addTextureRegion(this.level.getLayerA()[i]);
			}
			this.scene.Start(0.02f);

			this.setSize(this.getSprite().getWidth(), this.getSprite().getHeight());
			this.getSprite().setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
			this.getSprite().setOrigin(Align.center);

			// The level's shared bob timing matches the 0.02 frame step and 25 frames;
			// updateMovement drives the animation from level.getBobFrame().
			level.setBobTiming(0.02f, 25);
			break;

		case 1:

			if (this.findBackgroundTile().getTile() != null) {
				this.region = this.findBackgroundTile().getTile().getTextureRegion();
			}
			break;
		}
	}

	public void hitBrickItem(PhysicsActor target) {
		// A struck hidden block is revealed; stickyOnce stays set until onFocus.
		if (hiding) {
			stickyOnce = true;
			hidden = false;
		}

		trackingTarget = true;
		// A player in shell form is not tracked, so the body sleep logic in updateMovement is
		// skipped for it.
		if (target != null) {
			if (target instanceof Player) {
				if (getPhysicsContext().isShellForm()) {
					trackingTarget = false;
				}
			}
		}
		hitTarget = target;

		switch (this.itemType) {
		case 0: {// coin multi
			
			if (this.zLayer >= 1) {
				loadFromTile(findBackgroundTile());
				 // A coin spawns only when the block is not already bumping. Every reward is
				 // created after a Timer delay: 0.1 s here and 0.2 s for the other types.
				 if (!moving){
					 Timer.schedule(new Timer.Task(){
			                @Override
			                public void run() {
			                    new Coin(
			        					getWorldForCoin(BrickItem.this), 
			        					new Vector2(BrickItem.this.getBottomLeft().x + GameConstants.worldScale / 2 / 100f,
			        							BrickItem.this.getBody().getPosition().y + GameConstants.worldScale / 2 / 100f), // jump on middle
			        					"1,CoinAnim,true", 1);
			                }
			             }, 0.1f);				 
					this.typeIndex = level.registerGroup(this);
					this.moving = true;
					targetY = startPosition.y + 0.3f;
					// Example: CountItem 3 allows three coin hits, after which zLayer 0 switches
					// the block to its spent look below.
					--this.zLayer;
				}
			}
			break;
		}
		case 1: {// Mushroom
			if (this.zLayer >= 1) {
				loadFromTile(findBackgroundTile());
				this.typeIndex = level.registerGroup(this);
				this.moving = true;
				targetY = startPosition.y + 0.3f;
				Timer.schedule(new Timer.Task(){
	                @Override
	                public void run() {
	                	new Mushroom(
	        		                	getWorldForPower(BrickItem.this),
	        		                	new Vector2(
	        		                			BrickItem.this.getBottomLeft().x + GameConstants.worldScale * 0.75f / 100,
	        		                			BrickItem.this.getBody().getPosition().y + GameConstants.worldScale / 2 / 100f), "power_game");
	                }
	             }, 0.2f);
	
				--this.zLayer;
			}
			break;
		}

		case 2: {// Star
			if (this.zLayer >= 1) {
				loadFromTile(findBackgroundTile());
				this.typeIndex = level.registerGroup(this);
				this.moving = true;
				targetY = startPosition.y + 0.3f;

				Timer.schedule(new Timer.Task(){
	                @Override
	                public void run() {
	                    new SuperItem(
	                    		getWorldForStar(BrickItem.this),
	                    		new Vector2(
	                    				BrickItem.this.getBottomLeft().x + GameConstants.worldScale * 0.10f / 100, 
	                    				BrickItem.this.getBody().getPosition().y + GameConstants.worldScale / 2 / 100f), "star_game");
	                }
	             }, 0.2f);
				
				--this.zLayer;

			}
			break;
		}
		
		
		case 3:{//Multi Brick
			
			if (this.zLayer >= 1) {
				loadFromTile(findBackgroundTile());
				this.typeIndex = level.registerGroup(this);
				this.moving = true;
				targetY = startPosition.y + 0.3f;
				Timer.schedule(new Timer.Task(){
	                @Override
	                public void run() {
	                	 // The task only raises a flag; the Gate is built in updateMovement.
	                	 spawnItem = true;
	                }
	             }, 0.2f);				
				--this.zLayer;
			}
			break;
		}
			

		}// end for switch

		// Spent block: the filter changes, then typeImage 0 draws the stored region and typeImage
		// 1 draws empty_box.
		if (this.zLayer <= 0) {
			if (this.getSprite() != null)
				this.getSprite().setVisible(true);
			setFilter(true,(short) 4);
			if (typeImage == 0) {
				this.setTextureWithSize(this.region, GameConstants.worldScale, GameConstants.worldScale);
			}
			if (typeImage == 1) { // Empty Sprite
				this.setTextureWithSize(LoaderGDX.getRegion("empty_box"), GameConstants.worldScale,
						GameConstants.worldScale);
			}

		}
	}

	public void setupPhysicsBody(float x, float y) {
		// Define the body properties
		BodyDef bBodyDef = new BodyDef();
		bBodyDef.position.set(x, y);
		bBodyDef.type = BodyDef.BodyType.StaticBody;
		this.setBody(world.createBody(bBodyDef));

		// Apply the shape to the fixture
		FixtureDef bFixDef = new FixtureDef();
		PolygonShape b2dShape = new PolygonShape();

		b2dShape.setAsBox(this.getWidth() / 2, this.getHeight() / 2);

		// Same collision category and mask as Brick.
		bFixDef.filter.categoryBits = 1024;
		bFixDef.filter.maskBits = 1726;

		bFixDef.shape = b2dShape;
		this.setFixture(getBody().createFixture(bFixDef));

		this.getBody().setUserData(this.getOwner());
		// Freed after createFixture, which copies the shape.
		b2dShape.dispose();

	}

	/**
	 * A hidden brick is hit by every contact whose mask is 4.
	 */
	@Override
	public void onReleased() {
		super.onReleased();
		// Each current contact is resolved to its ContactLimit and tracked actor, so a hidden
		// block can react to a body that is already touching it.
		for (ContactInfo entry : contactState.getContactMap(1, true).values()) {
			Entity holder = entry.getTarget();
			entry.getCategory();
			short mask = entry.getMask();
			ContactLimit limit = holder.getComponent(ContactLimit.class);
			PhysicsActor target = holder.getComponent(ContactTracker.class).getActor();
			if (hiding && mask == 4) {
				this.onAttach(target, limit);
			}
		}
	}

	/**
	 * Update the brick logic and drift sprite
	 */
	@Override
	public void updateMovement(float delta) {
		// The bob animation advances only on screen and while items remain, so a spent block stops
		// animating.
		if (!this.isOutOfView()) {// on Screen

			if (this.scene != null && this.zLayer > 0)
				this.scene.UpdateAll(this.level.getBobFrame());

		}
		
		updateFrozenState(delta);
		// A hidden block without a texture loads one from its tile each frame until one is set.
		if (this.hiding && this.texture == null) {
			loadFromTile(findBackgroundTile());
		}

		// Same bump as Brick: rise at 2 units/s to 0.3 above start, fall back, then snap home. For
		// example, delta 0.016 moves 0.032 per frame, about ten frames to the apex.
		if (this.moving && this.getBody() != null) {
			if (this.getY() < targetY && targetY == startPosition.y + 0.3f) {
				
				setY(getY() + (2f) * delta);
				this.setScale(this.getScaleX() + (1.5f) * delta, this.getScaleY() + (1.5f) * delta);
				
			} else if (this.getY() >= targetY) {
				this.setScale(this.getScaleX() - (1.5f) * delta, this.getScaleY() - (1.5f) * delta);
				setY(getY() - (2f) * delta);
				this.targetY = this.startPosition.y;
			} else if (this.getY() <= targetY && targetY == startPosition.y) {
				// Ensure the scale is exactly 1 after going down
				this.setScale(1f);
				this.setPosition(this.startPosition.x, this.startPosition.y);
				this.moving = false;
				// A hidden block becomes solid only after its bump ends.
				if (hiding) {
					hidden = false;
					this.getFixture().setSensor(false);
				}
			}
		}
		
		// Cleared before building the Gate, so one flag yields one Gate.
		if (spawnItem) {
			spawnItem = false;
			// The Gate is centered on the block's rest position, not its bumped Y.
			new Gate(
					level,
					new Vector2(
							getX() + getWidth() / 2,
							this.startPosition.y + getHeight() / 2),
					2, 3, 1, 1);		
			
		}
		

		// A non-Player target is dropped and the body woken. For a player, the body sleeps when dx
		// is within the block width or dy within its height. Once asleep, it wakes and stops
		// tracking when dx exceeds the width or dy exceeds the target's height.
		if (this.trackingTarget) {
			if (this.hitTarget instanceof Player) {// if not Player -> reset
													// target
			} else {
				this.trackingTarget = false;
				this.hitTarget = null;
				this.getBody().setAwake(true);
			}

			if (this.hitTarget != null) {
				Vector2 dist = computeDistance(getCenterBody(),
						this.hitTarget.getCenterBody());
				if (((dist.x) <= this.getWidth() || (dist.y) <= this
						.getHeight())
						&& this.getBody().isAwake()) {
					this.getBody().setAwake(false);
				} else if ((((dist.x) > this.getWidth()) || ((dist.y) > this.hitTarget
						.getHeight()))
						&& !this.getBody().isAwake()) {
					this.getBody().setAwake(true);
					this.trackingTarget = false;
					this.hitTarget = null;
				}
			}

		}

	}

	@Override
	public void onFocus() {
		super.onFocus();
		this.stickyOnce = false;
		if (this.pausedByUser)
			this.requestPause(true);
		
		setFilter(false,(short) 4);
		// A spent block gets maxCount back, while a partly used one keeps its remaining count.
		if (this.zLayer <= 0)
			this.zLayer = this.maxCount;
		// typeImage 1 restores the tile region captured in resetSprite.
		if (this.typeImage == 1) {
			if (this.getSprite() != null)
				this.getSprite().setDrawable(new TextureRegionDrawable(region));
		}
		// Hidden blocks return to a sensor fixture, so they can be passed through again.
		if (this.hiding) {
			hidden = true;
			this.getFixture().setSensor(true);
		}
		
		if (this.getBody() != null) {
			this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2,
					this.getBody().getPosition().y - this.getHeight() / 2);
		}
	}

	@Override
	public void onReset() {
		super.onReset();
	}

	@Override
	public void onCollisionStay(PhysicsActor target, ContactLimit data) {
		super.onCollisionStay(target, data);
		// Unlinks a target that moved past a side, reversing the child link made in attach.
		if (isBeyondSide(target)) {
			target.onChildRemoved(this);
		}
	}

	@Override
	public void loadProperties() {
		super.loadProperties();
		this.extraData = getStringProperty("ExtraData");
		this.itemType = getIntProperty("WhatItem");
		this.zLayer = getIntProperty("CountItem");
		// A CountItem of 0 or below becomes 1, so every block holds at least one item.
		if (this.zLayer <= 0) {
			this.zLayer = 1;
		}
		this.maxCount = this.zLayer;
		this.typeImage = getIntProperty("TypeImage");
		this.hiding = getBoolProperty("IsHiding");
		// Tutorial blocks register with the level and set pendingTutorial, which onAttach uses to
		// hold rewards until the tutorial HUD allows them.
		boolean tutoGrowUp = getBoolProperty("isTutoGrowup");	
		if (tutoGrowUp)
			level.setTileGroup(this);
		
		boolean tutoSuper = getBoolProperty("isTutoSuper");
		if (tutoSuper)
			level.setOverlayGroup(this);
		
		tutorialStep = getIntProperty("StepTutorial");
		if (tutoGrowUp || tutoSuper)
				this.pendingTutorial = true;
		
	}

}
