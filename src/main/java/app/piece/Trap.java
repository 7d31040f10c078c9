/*
 * Launch pad with a flag on top. The constructor sizes and centers a static box from the map
 * object and an optional Height property, then places a Flag at its top edge. When a target lands,
 * attach stops the HUD, applies a camera effect and kicks the player off with a strength of 1 to
 * 10, based on how high on the trap it hit. updateMovement then turns the fixture into a sensor.
 * onFocus sets pausedByUser, so the next update restores the solid body at its starting position.
 */
package app.piece;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

public class Trap extends BasePiece {

    // State
    public float width = 15.33f;
    public float height = 6.7f;

    public boolean triggered = false;
    public Vector2 lastPosition = new Vector2(0, 0);

    public Flag sensor;

    /**
     * Constructor for Trap.
     */
    public Trap(LevelManager level, MapObject objData) {
        super(level, objData);

        // Initialize trap settings
        float flagHeight = getIntProperty("Height");
        // Example: a Height property of 8 gives height 7.7; values below the default 6.7,
        // including 0, keep 6.7.
        if (flagHeight >= this.height) { // Use the configured height if it is not below the default
            this.height = flagHeight - 0.3f;
        }

        // Actor height is height times 80/100, so the default is 5.36, and the width is 0.1533.
        this.setSize(width / 100, height * 80 / 100);
        // The left edge at map x + 40 - width/2 centers the trap on map x + 40; with width 15.33
        // the offset is 32.335 before scaling by 1/100.
        this.setPosition((shapeData.getX() + (40 - width / 2)) / 100, shapeData.getY() / 100f);
        setupPhysicsBody(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);
        // savedVelocity holds the starting body position that updateMovement restores after focus.
        this.savedVelocity = new Vector2(this.getBody().getPosition());
        // Place the flag at the top of the trap
        this.sensor = new Flag(level, new Vector2(
                this.getX(), this.getY() + this.getHeight()));
    }

    /**
     * Launch player when landing on trap.
     */
    @Override
    public void attach(PhysicsActor target, ContactLimit data) {
        super.attach(target, data);
        // triggered blocks repeat launches until updateMovement clears it on the next update.
        if (!triggered) {
            level.setHudRunning(false);
            level.applyCameraEffect(false, false, 0f);

            triggered = true;

            // Compute lift when player hits the trap
            final float fallDistance = (getPhysicsContext().getY() - (this.getY() - 0.35f)) / this.getHeight();
            lastPosition = new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y);
            // A player below that line gives a negative value, which the clamp raises to 1; values
            // of 1.0 or more cap at 10.
            int fallValue = MathUtils.clamp((int) (fallDistance * 10), 1, 10);
            getPhysicsContext().kickOff(lastPosition, fallValue);
            world.getListener().setDynamicBody();
        }
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
    }

    @Override
	public void onEnter() {
		super.onEnter();
		// Contacts that already exist with mask 2 are treated as landings, so a body touching the
		// trap on entry also launches.
		for (ContactInfo entry : contactState.getContactMap(1,false).values()) {
           Entity data2 = entry.getTarget();			
			entry.getCategory();	
			short mask = entry.getMask();
			ContactLimit cc = data2.getComponent(ContactLimit.class);
			ContactTracker contactService = data2.getComponent(ContactTracker.class);
			PhysicsActor target = contactService.getActor();
			
			if ((mask == 2)){
					this.attach(target, cc);
			}
			
		}
	}
	
    /**
     * Creates a static body for the trap.
     */
    public void setupPhysicsBody(float x, float y) {
        // Define the body properties
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        setBody(world.createBody(bodyDef));
        getBody().setGravityScale(0);

        // Attach shape to fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();

        polygonShape.setAsBox(this.getWidth() / 2, this.getHeight() / 2);

        // With mask 2, this fixture collides only with fixtures whose category includes that bit.
        fixtureDef.filter.categoryBits = 2048;
        fixtureDef.filter.maskBits = 2;

        fixtureDef.shape = polygonShape;
        this.setFixture(getBody().createFixture(fixtureDef));

        this.getBody().setUserData(this.getOwner());
        polygonShape.dispose();
    }

    /**
     * Update trap animation position or state.
     */
    @Override
    public void updateMovement(float delta) {
        // Reset position when resuming from pause
        if (this.pausedByUser) {
            // Restores a solid static body at its saved start position, then clears the flag so
            // this runs once per focus.
            this.getBody().setType(BodyDef.BodyType.StaticBody);
            this.getBody().setTransform(this.savedVelocity, 0f);
            getFixture().setSensor(false);
            this.pausedByUser = false;
        }

        // Make the trap a sensor once it was triggered
        if (triggered) {
            // After a launch, the fixture becomes a sensor so the trap stops blocking; clearing
            // triggered lets a later landing launch again.
            this.getBody().setType(BodyDef.BodyType.StaticBody);
            getFixture().setSensor(true);
            this.triggered = false;
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Reset trap state
        this.triggered = false;
        // Makes the next updateMovement restore the body.
        this.pausedByUser = true;
    }

}
