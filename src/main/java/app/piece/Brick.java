/*
 * Static breakable block that reacts to being struck from below. The constructor builds a static
 * Box2D box at the map object's position, derives the debris sprite prefix from the background
 * tile, and reads the tutorial flags. Contacts reach onAttach, which delegates to hitBrick. A big
 * player shatters the block into a BlockCluster and pauses it, while a small player starts a bump.
 * updateMovement animates that bump by moving and scaling the actor, not the static body. onFocus
 * reverses the shatter filter and re-aligns the actor with its body.
 */
package app.piece;

import CalmeVo.GDX;

import app.sprite.Sprite;
import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import game.enemy2.WalkingEnemy;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;

public class Brick extends BasePiece {
	public Sprite brickSprite;
	public String brickName = "Brick_1";
	public String spritePrefix = "piece_brick_";
	public boolean inMotion;
	public Vector2 startPosition;
	public float targetY = 0;
	public int tutorialStep = 0;
	public boolean tutorialKill = false;
	public int typeIndex;

	/** Hook for a brick whose tile could not be read; the prefix stays plain. */
	public void onLoadFailed() {
	}

	public Brick(LevelManager level, MapObject objData) {
		super(level, objData);

		// Size is the tile dimensions from GameConstants scaled by 1/100, the same factor the next
		// line applies to map coordinates, so the actor and the map share world units.
		this.setSize((float) GameConstants.worldScale / 100, (float) GameConstants.worldScaleDiv / 100);
		this.setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
		// Box2D places a body by its center, so the bottom-left actor position is shifted by half
		// the size.
		setupPhysicsBody(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);

		// startPosition is the rest position; the bump rises 0.3 above it and snaps back to it.
		this.startPosition = new Vector2(this.getX(), this.getY());
		this.savedVelocity = new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y);
		this.brickSprite = spriteBank.getSheet().getSprite(0);
		try {
			if (findBackgroundTile() !=null){
				// The number in the tile's texture name selects the piece sprites
				String col = findBackgroundTile().getTile().getTextureRegion().getTexture().toString();
				// For a texture string ending in "bg3.png", this keeps "bg3.png" and the next line
				// drops every non-digit, giving "3" and the prefix "piece_brick_3". A string with
				// no digits leaves "", which parseInt rejects with an exception handled below.
				col = col.substring(col.lastIndexOf('/') + 1);
				col = col.replaceAll("[^0-9]+", "");
				// A parsed value of 0 clears the digits, so the prefix stays "piece_brick_".
				if (Integer.parseInt(col) < 1) {
					col = "";
				}
				spritePrefix += col;
			}
		} catch (Exception ex) {
			// Any exception while reading or parsing the tile leaves spritePrefix unchanged.
			onLoadFailed();
		}
		
		register(this, "Brick");
		// Tutorial bricks are handed to the level through setBackGroup, and a later hit moves the
		// HUD to StepTutorial.
		if (getBoolProperty("isTutoKill")){
			loadFromTile(findBackgroundTile());
			level.setBackGroup(this);
			tutorialKill = true;
		}
		tutorialStep = getIntProperty("StepTutorial");
	}

	@Override
	public void onAttach(PhysicsActor target, ContactLimit data) {
		super.onAttach(target, data);
		// Every contact start goes through hitBrick, which decides for itself whether the hit came
		// from below.
		hitBrick();
	}

	@Override
	public void attach(PhysicsActor target, ContactLimit data) {
		super.attach(target, data);
		// Only a target standing on top is linked as a child; onCollisionStay unlinks it once it
		// moves past a side.
		if (isStandingOn(target)) {
			this.getPhysicsContext().onChildAdded(this);
		}
	}

	

	/**
	 * Initializes the physics body for the box.
	 * @param x X position of the body
	 * @param y Y position of the body
	 */
	public void setupPhysicsBody(float x, float y) {
        // Define the body properties
        BodyDef bd = new BodyDef();
        bd.position.set(x, y);
        bd.type = BodyDef.BodyType.StaticBody;
        setBody(world.createBody(bd));

        // Apply the shape to the fixture
        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
		shape.setAsBox(this.getWidth() / 2, this.getHeight() / 2);
		// Category and mask decide which other fixtures this static box collides with; BrickItem
		// uses the same pair.
		fd.filter.categoryBits = 1024;
		fd.filter.maskBits = 1726;
        fd.shape = shape;

		this.setFixture(getBody().createFixture(fd));
		this.getBody().setUserData(this.getOwner());
		// createFixture copies the shape, so the native PolygonShape can be freed right after.
		shape.dispose();
	}
	
	
	/**
	 * Handles hitting from below
	 */
	public void hitBrick() {

		// Hits are ignored unless a live physics context with a body exists.
		if (this.getPhysicsContext() != null && this.getPhysicsContext().getBody() != null
				&& !this.getPhysicsContext().isDead()) {
			
			
			// Check if player hits from bottom
			if (isFallingPastTop() && !inMotion) {
				// A bump already in progress blocks a new hit. So does a player who is changing
				// form, is stunned, or whose jump has already hit a block.
				if (getPhysicsContext().isChangingForm())
					return;
				
				if (getPhysicsContext().isStunned())
					return;
				
				if (getPhysicsContext().hasHitBlock())
					return;
				
				// Setting the flag before any effect runs stops one jump from triggering another
				// block.
				getPhysicsContext().setHitBlock(true);
				if (tutorialKill){
					level.setHudState(tutorialStep);
				}
				getPhysicsContext().stopJump();
				loadFromTile(findBackgroundTile());
				// Player size picks the outcome: a big player shatters the brick, a small one only
				// bumps it.
				boolean fullHit = getPhysicsContext().isBig();
				// An enemy held in effectData is knocked off only when the last contact was a
				// WalkingEnemy. Its body center must also be within 0.95 of the brick center, as
				// measured by GDX.Distance.
				if (effectData != null && (getLastContact() instanceof WalkingEnemy)){
					
					if (effectData.getBody() != null){
						Vector2 playerPos = new Vector2(this.getX()+this.getWidth()/2,this.getY()+this.getHeight()/2);
						float shellDist = GDX.Distance(playerPos, new Vector2(effectData.getBody().getWorldCenter().x, effectData.getBody().getWorldCenter().y));
						if (shellDist <= 0.95f){
							effectData.hitFromBelow(50);
							// Clearing effectData keeps one enemy from being hit twice.
							effectData = null;
						}
					}
					
				}
				
				if (fullHit) {
					level.showMessage(1,2,"sf_brickex_");
					// Debris pieces use the tile-derived spritePrefix, so they match the brick's
					// background tile.
					new BlockCluster(this.getBody().getWorldCenter(),spritePrefix,level);
					// This filter change is reversed by setFilter(false, 4) in onFocus.
					setFilter(true,(short) 4);
					effectData = null;
					this.requestPause(true);
				} else {
					if (!inMotion) {
						// Move the brick up and down
						level.playSound("sf_blockhit");
						// registerGroup returns the value that updateMovement restores as the Z
						// index when the bump ends.
						this.typeIndex = level.registerGroup(this);
						inMotion = true;
						// The bump apex is 0.3 world units above the rest position.
						targetY = startPosition.y + 0.3f;
					} else {
						inMotion = false;
						//Re - position
						this.setScale(1f);
						this.getBody().setTransform(this.getBody().getPosition().x, startPosition.y,0);
						this.setZIndex(this.typeIndex);
						
						//restart again
						level.playSound("sf_blockhit");
						this.typeIndex = level.registerGroup(this);
						inMotion = true;
						targetY = startPosition.y + 0.3f;
					}
				}
			}
		}
	}

	/**
	 * Update logic: control up-down visual
	 */
	@Override
    public void updateMovement(float delta) {
        // Frozen state is updated every frame, even when no bump runs.
        updateFrozenState(delta);
        // Update visual offset
        final float movSpeed = 2.0f;
        float scaleSpeed = 1.5f;
        // There are three phases keyed on targetY: rise while below start+0.3, fall with targetY
        // reset to start, then snap home. At 2 units/s and delta 0.016, the actor climbs 0.032 per
        // frame, so the 0.3 apex takes about ten frames while scale grows about 0.024 per frame.
        // The fall shrinks it at the same rate.
        if (inMotion && getBody() != null) {
     
        		if (getY() < targetY && targetY == startPosition.y + 0.3f) {
        			setY(getY() + movSpeed * delta);
        			setScale(getScaleX() + scaleSpeed * delta, getScaleY() + scaleSpeed * delta);
					
        		} else if (getY() >= targetY) {
					//Back to start position
        			setScale(getScaleX() - scaleSpeed * delta, getScaleY() - scaleSpeed * delta);
        			setY(getY() - movSpeed * delta);
        			// Resetting targetY to the start keeps the falling branch active on the way
        			// down, because Y stays at or above the start until the last step.
        			targetY = startPosition.y;
        		} else if (getY() <= targetY && targetY == startPosition.y){
					// Ensure the scale is exactly 1 after going down
					setScale(1.0f);
					// Frame steps overshoot the start, so the position is snapped back exactly.
					setPosition(startPosition.x, startPosition.y);
					inMotion = false;
					this.setZIndex(this.typeIndex);
				}

        	
        }
	}

	@Override
	public void onFocus() {
		super.onFocus();
		// A piece paused by the user stays paused after regaining focus.
		if (this.pausedByUser)
			this.requestPause(true);
		
		// Reverses the setFilter(true, 4) applied when the brick shattered.
		setFilter(false,(short) 4);
		if (this.getBody() != null) {
			// Body center minus half the size gives the actor's bottom-left corner.
			this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2,
					this.getBody().getPosition().y - this.getHeight() / 2);
		}
	}

	@Override
	public void onCollisionStay(PhysicsActor target, ContactLimit data) {
		super.onCollisionStay(target, data);
		// When the target slides off past a side, the child link made in attach is removed.
		if (isBeyondSide(target)) {
			target.onChildRemoved(this);
		}
	}
}
