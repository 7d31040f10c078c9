/*
 * Builds a static Box2D piece from a Tiled map object and drives it each frame. A constructor
 * wires the level, world, map and player references. It turns a rectangle or polygon map object
 * into a shape (map pixels divided by 100 give world units), creates the Ashley entity with its
 * contact components and adds the actor to layer 11; createBody later turns the stored shape into
 * fixtures. update runs updateAttachments, which handles view-based pausing, body removal, release
 * of child and grabbed actors, and then the subclass's updateMovement. onEnter and onLeave read
 * the contacts collected by the ContactTracker and dispatch hooks by category and mask.
 */
package app.piece;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;

import app.level2.LevelManager;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;
import app.game.BaseEnemy;
import config.GameConstants;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import group.PieceGroup;
import app.sprite.SpriteBank;
import app.physics.ContactInfo;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import player.Player;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.text.DecimalFormat;
import java.util.HashMap;
import com.badlogic.ashley.core.PooledEngine;

public abstract class BasePiece extends PhysicsActor {
    public GSpine spine;
    public boolean grabbing=false;
    public PhysicsActor grabbedPiece;
    /**
     * Grab point of grabbedPiece: its body-centre x and its actor y, recorded by setGrabbed and
     * measured against in updateAttachments.
     */
    public Vector2 grabbedOffset;
    public Animation scene;
    public PolygonShape polygon = new PolygonShape();
    public EdgeShape edge = new EdgeShape();
    /**
     * Outline points in world units, filled only for polygons with more than four vertices;
     * createBody links them into edge fixtures.
     */
    public Vector2[] vertices;
    public boolean flipped;
    public boolean isChain;
    public boolean active;
    public boolean paused;
    public Image sprite;
    /**
     * Size in world units, set by createBody; updatePauseState passes pieceWidth as the visibility
     * padding and getDrawRightX adds it to the left edge.
     */
    public float pieceWidth = 0.0F;
    public float pieceHeight = 0.0F;
    public boolean alwaysActive;
    public boolean outOfView = false;
    public boolean alwaysDraw = false;
    public boolean pendingPause;
    public boolean pausedByUser;

    public boolean hidden = false;
    public boolean customGraphic = false;

    public String materialName = "metal_box";
    public int pieceType = 0;
    public int pieceTypeCount = 1;
    public PhysicsActor attachedTo = null;
    public Player physicsContext;
    public PieceGroup pieceGroup;
    public World world3;
    public TiledMap assets;

    /**
     * Raised by requestPause and consumed by updateFrozenState; bounced records which half of the
     * toggle last ran.
     */
    public boolean frozenFlag = false;
    public boolean bounced = false;
    public Vector2 savedVelocity;
    /** Enemy carried on this brick (set by the enemies through setEffect). */
    public BaseEnemy effectData;

    public void setEffect(BaseEnemy enemy) {
        effectData = enemy;
    }

    public BaseEnemy getLastContact() {
        return effectData;
    }

    /**
     * The level this piece lives in. The piece code reads it as game, its subclasses as level and
     * PhysicsActor as world; the constructors set all three.
     */
    public LevelManager game;
    public LevelManager level;

    public boolean spriteLocked;

    /** The Box2D world, under the name actors2.Turret uses. */
    public World physicsWorld;

    /** Property-reading hook; subclasses that have one call it from their constructor. */
    public void loadProperties() {
    }

    /** Set-up hook run when the level starts the piece (beginRemoval). */
    public void initialize() {
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initialize();
    }

    public boolean getBoolValue(String key) {
        return getBoolProperty(key);
    }

    public float getFloatValue(String key) {
        return getFloatProperty(key);
    }

    public MapObject getSubConfig(String key) {
        return getProperty(key);
    }

    /** Sprite sheet of this piece (Brick and BrickItem take sprite 0 from it). */
    public SpriteBank spriteBank = new SpriteBank(null);

    public void setSpriteLocked(boolean locked) {
        spriteLocked = locked;
    }

    /** Polygon map shapes are the sticky (sloped) ground PlayerCharacter checks. */
    public boolean isPolygon() {
        return isSticky();
    }

    /**
     * Stores the flag through setSticky, the same flag isFrozen reads.
     */
    public void setPolygon(boolean polygon) {
        setSticky(polygon);
    }

    public boolean isFrozen() {
        return isSticky();
    }

    public void setFixtureFromDef(Fixture fixture) {
        setFixture(fixture);
    }

    public Vector2 distanceVector(Vector2 p1, Vector2 p2) {
        return computeDistance(p1, p2);
    }

    public boolean isDestroyed() {
        return isRemoving();
    }

    /**
     * isRemoved and setRemoved read and write PhysicsActor's interactive flag.
     */
    public boolean isRemoved() {
        return isInteractive();
    }

    public void setRemoved(boolean removed) {
        setInteractive(removed);
    }

    /** Called on every visibility check that finds the piece above or below the view. */
    public void onVerticalExit() {
    }

    /** Registers this piece under a name, so other actors find it with getNamedChild. */
    public void register(PhysicsActor piece, String key) {
        registerNamedChild(piece, key);
    }

    public void addToGroup(PhysicsActor piece, String key) {
        registerNamedChild(piece, key);
    }

    public void addNamedChild(PhysicsActor piece, String key) {
        registerNamedChild(piece, key);
    }

    /**
     * Map-object constructor. properties must be assigned before loadShape, which reads it to pick
     * a rectangle or polygon shape. Unlike the level-only constructor, it does not call
     * level.addPiece.
     */
    public BasePiece(LevelManager level, MapObject data) {
        properties = data;
        game = level;
        this.level = level;
        world = level;
        world3 = level.getWorld();
        physicsWorld = world3;
        assets = level.getTiledMap();
        physicsContext = game.getPlayer();
        loadShape();
        initFilters();
        level.getGame().addToLayer(11, this);
    }


    /**
     * Constructor for pieces without a map object, such as thrown rocks. No shape is loaded, so
     * the subclass builds its own body, and the piece is registered with level.addPiece.
     */
    public BasePiece(LevelManager level) {
        game = level;
        this.level = level;
        world = level;
        world3 = level.getWorld();
        physicsWorld = world3;
        assets = level.getTiledMap();
        physicsContext = game.getPlayer();
        initFilters();
        level.getGame().addToLayer(11, this);
        level.addPiece(this);
    }
    
    /**
     * The body position is the centre, so half the actor size is subtracted on each axis.
     */
    public Vector2 getBottomLeft() {
        return new Vector2(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    public void onTimeout() {
    }

    public void onSpawnHit() {

    }

    public void onCollisionStay(PhysicsActor other, ContactLimit manifold) {
    }

    /**
     * loadShape sets exactly one of shapeData and polygonData; createBody and the draw-position
     * getters choose their rectangle or polygon path from whichever is set.
     */
    public Rectangle shapeData;
    public Polygon polygonData;
    public void onAttach(PhysicsActor other, ContactLimit manifold) {

    }

    public void onPlatformHit(PhysicsActor collider, short cat) {

    }

    public abstract void updateMovement(float delta);

    /**
     * Box2D takes half extents, so a 64 by 32 pixel rectangle gives a box reaching 0.32 by 0.16
     * units each side of the centre. The rectangle is kept in shapeData for createBody.
     */
    public final PolygonShape createBoxShape(RectangleMapObject collisionData) {
        shapeData = collisionData.getRectangle();
        PolygonShape box = new PolygonShape();
        box.setAsBox(shapeData.getWidth() / 2 / 100f,
                shapeData.getHeight() / 2 / 100f);
        return box;
    }

    /**
     * Rectangle pieces with a body return the actor's x. Polygon pieces return the polygon's
     * origin x in units, which wins if both shapes were ever set. Otherwise the result is 0.
     */
    public float getDrawX() {
        float ox = 0;
        if (shapeData != null && getBody() != null) {
            ox = getX();
        }
        if (polygonData != null) {
            ox = shapeWidth;
        }
        return ox;
    }

    public float getDrawRightX() {
        float ox = 0;
        if (shapeData != null && getBody() != null) {
            ox = getX() + pieceWidth;
        }
        if (polygonData != null) {
            ox = shapeWidth + pieceWidth;
        }
        return ox;
    }

    public float getPieceWidth() {
        return pieceWidth;
    }

    public PhysicsActor getAttachedTo() {
        return attachedTo;
    }

    /**
     * Converts the body position to a cell index by scaling back to pixels and dividing by
     * worldScale: with worldScale 64, x 3.2 gives column 5. When the Graphics layer has a cell
     * there, the BackGround cell at the same place loses its tile and the Graphics cell is
     * returned. Otherwise the BackGround cell is returned, which may be null. Both named layers
     * must exist and be tile layers.
     */
    public TiledMapTileLayer.Cell findBackgroundTile() {
        TiledMapTileLayer g = (TiledMapTileLayer) assets.getLayers().get("Graphics");
        int xPos = (int) (getBody().getPosition().x * 100 / GameConstants.worldScale);
        int yPos = (int) (getBody().getPosition().y * 100 / GameConstants.worldScale);
        TiledMapTileLayer.Cell bgTile = g.getCell(xPos, yPos);
        if (bgTile == null) {
            TiledMapTileLayer bgLayer = (TiledMapTileLayer) assets.getLayers().get("BackGround");
            bgTile = bgLayer.getCell(xPos, yPos);
        } else {
            TiledMapTileLayer bgLayer = (TiledMapTileLayer) assets.getLayers().get("BackGround");
            TiledMapTileLayer.Cell checkTile = bgLayer.getCell(xPos, yPos);
            if (checkTile != null) {
                checkTile.setTile(null);
            }
        }
        return bgTile;
    }

    /**
     * For polygon pieces these hold the polygon's map position in units, not its size.
     */
    public float shapeWidth;
    public float shapeHeight;

    /** The grounded flag kept by PhysicsActor.updateGrounded. */
    public boolean isOnGround() {
        return grounded;
    }

    public boolean isAlwaysActive() {
        return alwaysActive;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isOutOfView() {
        return outOfView;
    }

    public boolean usesPolygon() {
        return isPolygon();
    }

    /**
     * A two-step toggle driven by frozenFlag, which requestPause sets. The first step stops the
     * spine and sets bounced. The next step, once isActive() is false, undoes it and moves the body to
     * savedVelocity, which is used as a position here. If neither condition matches, frozenFlag
     * stays raised until one does.
     */
    public void updateFrozenState(float delta) {
        if (frozenFlag && getBody().isActive() && !bounced) {
            if(spine!=null) {
            	spine.mySpine.setStop(true);
            }
            getBody().setActive(false);
            frozenFlag = false;
            bounced = true;
        }

        // Both branches cannot run in one call, because the first one clears frozenFlag.
        if (getBody() != null && frozenFlag && !getBody().isActive() && bounced) {
            if(spine!=null) {
            	spine.mySpine.setStop(false);
            }
            getBody().setActive(true);
            frozenFlag = false;
            bounced = false;
            getBody().setTransform(savedVelocity, 0);
        }
    }

    /**
     * A piece is out horizontally when its left edge is past the view's right, or its right edge
     * plus padding is before the view's left. Being above or below the view also makes it out,
     * unless it is flipped; then only the horizontal test counts. Example: view left 10, x 8,
     * width 1 and padding 0.5 give 9.5 < 10, so the piece is out.
     */
    public void updateVisibility(float padding) {
        float width = this.getWidth() + padding;
        boolean isOutOfView = this.getX() > game.getGame().getViewRight()
                || this.getX() + width < game.getGame().getViewLeft();
        if (this.getY() + this.getHeight() < game.getGame().getViewBottom()
                || this.getY() > game.getGame().getViewTop()) {
            isOutOfView = !isFlipped() || isOutOfView;
            onVerticalExit();
        }
        outOfView = isOutOfView;
    }

    /**
     * shapeWidth and shapeHeight receive the polygon origin, while vertices stay relative to it.
     * The vertex array holds x,y pairs, so more than eight floats means more than four points. An
     * empty vertex array leaves the default polygon untouched.
     */
    public final void loadPolygonShape(PolygonMapObject polyData) {
        polygonData = polyData.getPolygon();
        shapeWidth = polyData.getPolygon().getX() / 100;
        shapeHeight = polyData.getPolygon().getY() / 100;
        if (polyData.getPolygon().getVertices().length > 0) {
            // more than four vertices become an edge loop instead of a polygon
            if (polyData.getPolygon().getVertices().length > 8) {
                vertices = new Vector2[polyData.getPolygon().getVertices().length / 2];
                for (int i = 0; i < polyData.getPolygon().getVertices().length / 2; i++) {
                    vertices[i] = new Vector2();
                    vertices[i].x = polyData.getPolygon().getVertices()[i * 2] / 100;
                    vertices[i].y = polyData.getPolygon().getVertices()[i * 2 + 1] / 100;
                }
                isChain = true;
            } else {
                PolygonShape hitPoly = new PolygonShape();
                float[] polyVerts = new float[polyData.getPolygon().getVertices().length];
                for (int i = 0; i < polyData.getPolygon().getVertices().length; i++) {
                    polyVerts[i] = polyData.getPolygon().getVertices()[i] / 100;
                }
                hitPoly.set(polyVerts);
                // The previous native Box2D shape is disposed before it is replaced, so its memory
                // is freed.
                polygon.dispose();
                polygon = hitPoly;
            }

        }
    }

    /**
     * Other map object kinds leave both shapes unset and the default empty polygon in place.
     */
    public final void loadShape() {
        MapObject shapeSource = this.properties;
        if (shapeSource instanceof RectangleMapObject) {
            polygon.dispose();
            polygon = createBoxShape((RectangleMapObject) shapeSource);
        } else if (shapeSource instanceof PolygonMapObject) {
            // Marks the piece as a polygon through the sticky flag, which isPolygon, usesPolygon
            // and isFrozen all read.
            setPolygon(true);
            loadPolygonShape((PolygonMapObject) this.properties);
        }
    }

    public void attach(PhysicsActor other, ContactLimit manifold) {
        setAttachedTo(other);
    }

    public void setAttachedTo(PhysicsActor a) {
        attachedTo = a;
    }

    /**
     * other.isDirty() picks the side tested. When it is set, the result is true if the other's
     * right bound passes this piece's right edge. When it is clear, the result is true if the
     * other's left bound is before this piece's left edge. Polygon pieces always report true.
     */
    public boolean isBeyondSide(PhysicsActor other) {
        boolean onLeft = other.isDirty();
        boolean isOutOfView = false;
        if (!this.usesPolygon()) {
            isOutOfView = (onLeft && other.getRightBound() > this.getX() + this.getWidth())
                    || (!onLeft && other.getLeftBound() < this.getX());
        }
        if (this.usesPolygon()) {
            isOutOfView = true;
        }
        return isOutOfView;
    }

    /**
     * True when the player is dead or isAttacking2 with its body centre below this piece's y, or
     * when both isDead2 and isDead hold.
     */
    public boolean isFallingPastTop() {
        getPhysicsContext().getY();
        getPhysicsContext().getHeight();
        float playerY = getPhysicsContext().getBody().getLinearVelocity().y;
        return ((getPhysicsContext().isDead() || getPhysicsContext().isAttacking2())
                && getPhysicsContext().getCenterBody().y < getY()) ||
                (getPhysicsContext().isDead2() && getPhysicsContext().isDead());
    }

    /**
     * The onLeft and !onLeft checks apply the same test. The other's centre x must lie within
     * unitScale of the piece span, its centre y must be at or above the top, and it must not be
     * rising. Example: x 1, width 2, other centre x 3.2 and unitScale 0.3 overlap, since 3.5 > 1
     * and 2.9 < 3. Polygon pieces always return true; a null other or body returns false.
     */
    public boolean isStandingOn(PhysicsActor other) {
        if (other != null && other.getBody() != null) {
            Vector2 otherPos = other.getCenterBody();
            Vector2 otherVel = other.getBody().getLinearVelocity();
            boolean onLeft = other.isDirty();

            float bt = getY() + getHeight();
            float diff = bt - otherPos.y;
            boolean touchingAbove = diff >= 0 ? (diff < 0.16f || diff == 0.16f) : false;
            boolean standingOn = false;
            float otherX = other.getCenterBody().x;
            float widthOff = other.getUnitScale();
            float pieceX = getX();
            float width = getWidth();
            boolean onSide = false;
            boolean onLeftCheck = onLeft && (otherX + widthOff > pieceX) && (otherX - widthOff < pieceX + width)
                    && otherPos.y >= getY() + getHeight() && otherVel.y <= 0;

            boolean onRightCheck = !onLeft && (otherX + widthOff > pieceX) && (otherX - widthOff < pieceX + width)
                    && otherPos.y >= getY() + getHeight() && otherVel.y <= 0;

            standingOn = onLeftCheck ? true : onSide;

            standingOn = standingOn == false ? onRightCheck : true;

            standingOn = !usesPolygon() ? standingOn : true;
            return standingOn;
        }
        return false;

    }

    /**
     * Plain Euclidean distance: (0,0) to (3,4) gives 5.
     */
    public float distance(Vector2 a, Vector2 b) {
        return (float) Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
    }

    public void setPieceWidth(float piecewidth) {
        this.pieceWidth = piecewidth;
    }

    public void setPieceHeight(float pieceHeight) {
        this.pieceHeight = pieceHeight;
    }

    public Image getSprite() {
        return sprite;
    }

    public float getPieceHeight() {
        return pieceHeight;
    }

    public TextureRegion texture;

    /**
     * Walks the contacts the tracker returns for key 1 and dispatches by each contact's category
     * and mask. A pressable piece touched under category 256 with mask 8 or 32 by a live actor
     * becomes that actor's pending child; reset undoes this.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        HashMap<String, ContactInfo> map = contactState.getContactMap(1, false);
        for (ContactInfo entry : map.values()) {

            Entity fixtureData2 = entry.getTarget();
            short cat = entry.getCategory();
            short mask = entry.getMask();

            ContactLimit b = fixtureData2.getComponent(ContactLimit.class);
            PhysicsActor other = fixtureData2.getComponent(ContactTracker.class)
                    .getActor();

            if (cat == 256 && (mask == 8 || mask == 32)
                    && this.isPressable() && (other.isAlive())) {
                other.addPendingChild(this);

            }


            // Category 1024 against mask 1024 counts as a spawn hit only when the other actor has
            // no child named PieceRock. RockPiece registers that name on itself, so rock meeting
            // rock is ignored.
            if (cat == 1024 && mask == 256) {
                onSpawnHit();
            } else if (other.getNamedChild("PieceRock") == null && cat == 1024
                    && mask == 1024) {
                onSpawnHit();
            }
            if (cat == 256 && mask == 4) {
                onPlatformHit(other, mask);
            }
        }
    }

    /**
     * Piece and offset are captured only on a false-to-true change, so calling with true while
     * already grabbing keeps the first piece and offset. Passing false clears grabbedPiece.
     */
    public void setGrabbed(boolean grabbing, PhysicsActor grabbedPiece) {
        if (grabbing && !this.grabbing) {
            this.grabbedPiece = grabbedPiece;

            if (grabbedOffset == null) {
                grabbedOffset = new Vector2();
            }

            // The Vector2 is reused across grabs, so it is allocated only once.
            grabbedOffset.set(this.grabbedPiece.getCenterBody().x, this.grabbedPiece.getY());
        }
        this.grabbing = grabbing;

        if (!grabbing) {
            this.grabbedPiece = null;
        }
    }

    /**
     * Handles the contacts the tracker returns for key 2 that have mask 8 or 32. initFilters sets
     * maxContacts to 4, so the outer test passes unless something changes it.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        HashMap<String, ContactInfo> map = contactState.getContactMap(2, false);
    	for (ContactInfo entry : map.values()) {
            Entity fixtureData2 = entry.getTarget();
            short cat = entry.getCategory();
            short mask = entry.getMask();

            ContactLimit b = fixtureData2.getComponent(ContactLimit.class);
            PhysicsActor other = fixtureData2.getComponent(ContactTracker.class)
                    .getActor();

            if (contactLimit.maxContacts == 4 && (mask == 8 || mask == 32)) {
                // The sprite lock is cleared only when this piece is grounded and the other body
                // is at or above its top. onCollisionStay still runs for every such contact.
                if (this.isOnGround() && (mask == 8 || mask == 32)
                        && other.getBody().getPosition().y >= this.getY() + this.getHeight()) {
                    this.setSpriteLocked(false);
                }
                onCollisionStay(other, b);
            }
        }
    }

    /**
     * Pieces that are always active skip the visibility test, so outOfView keeps whatever
     * setOutOfView last stored. The spine is stopped while out of view and restarted once back in.
     */
    public void updatePauseState() {
        if (!isAlwaysActive()) {
            updateVisibility(pieceWidth);
        }
        if (!isOutOfView() && spine != null && spine.mySpine.isStop()) {
	        if(spine!=null) {
	        	spine.mySpine.setStop(false);
	        }
        } else if (isOutOfView()) {
            if(spine!=null && !spine.mySpine.isStop()) {
            	spine.mySpine.setStop(true);
            }

        }
        // paused flips on each crossing of the view edge, so onLeave runs once when the piece
        // comes into view and onFocus runs once when it goes out. Coming into view clears hidden
        // unless a pause is pending that the user did not request.
        if (!isOutOfView() && !paused) {
            if (!pendingPause || pendingPause && pausedByUser) {
                hidden = false;
            }
            paused = true;
            onLeave();
        } else if (isOutOfView() && paused) {
            hidden = true;
            paused = false;
            onFocus();
        }
    }

    /**
     * Must run before any contact is handled. It creates the owner entity and a ContactTracker
     * pointing back at this actor. It also creates a ContactLimit whose maxContacts of 4 onLeave
     * tests, and a PhysicsBinding, then adds the entity to the engine.
     */
    public void initFilters() {

        PooledEngine stateMachine = world.getStateMachine();
        setOwner(new Entity());

        contactState = stateMachine.createComponent(ContactTracker.class);
        contactState.setActor(this);

        contactLimit = stateMachine.createComponent(ContactLimit.class);
        contactLimit.maxContacts = 4;
        bodyBinding = stateMachine.createComponent(PhysicsBinding.class);
        addComponent(contactState);
        addComponent(contactLimit);
        addComponent(bodyBinding);
        stateMachine.addEntity(getOwner());
    }

    /**
     * Needs loadShape to have run. Rectangle pieces read shapeData; polygon pieces read
     * polygonData and either vertices or polygon.
     */
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        if (!isPolygon()) {
            DecimalFormat f = new DecimalFormat("0.");
            // Centre of the map rectangle in units: a 64 by 32 rectangle at (128, 0) gives
            // position (1.6, 0.16) and a piece size of 0.64 by 0.32. Polygon bodies keep the
            // default origin position.
            bodyDef.position.set((shapeData.getX() + shapeData.getWidth() / 2) / 100,
                    (shapeData.getY() + shapeData.getHeight() / 2) / 100);
            setPieceWidth((shapeData.getWidth() / GameConstants.worldScale * GameConstants.worldScale) / 100);
            setPieceHeight((shapeData.getHeight() / GameConstants.worldScale * GameConstants.worldScale) / 100);

        } else {
            setPieceWidth(polygonData.getBoundingRectangle().getWidth() / 100);
            setPieceHeight(polygonData.getBoundingRectangle().getHeight() / 100);
        }

        setBody(world3.createBody(bodyDef));

        fixtureDef.filter.categoryBits = 1024;
        if (isChain) {
            fixtureDef.filter.maskBits = 5694;
            edge.dispose();
            fixtureDef.shape = edge = new EdgeShape();
            // one edge fixture per side of the closed outline
            for (int i = 0; i < vertices.length; i++) {
                int jPoint = i == vertices.length - 1 ? 0 : i + 1;

                edge.set(vertices[i], vertices[jPoint]);
                // One EdgeShape is reused for every side, because Box2D copies the shape into each
                // fixture it creates.
                setFixtureFromDef(getBody().createFixture(fixtureDef));
            }
        } else {
            fixtureDef.filter.maskBits = 7870;
            fixtureDef.shape = polygon;
            setFixtureFromDef(getBody().createFixture(fixtureDef));
        }
        // Using the owner entity as user data lets contact handling find this actor's components
        // from the body.
        getBody().setUserData(getOwner());
        // Both shapes are freed once the fixtures hold their own copies.
        polygon.dispose();

        edge.dispose();
    }

    @Override
    public void onContact(Contact box2dContact, Fixture fixture,
                             short c, Fixture fixture2, short c2, ContactTracker contactTracker) {
        super.onContact(box2dContact, fixture, c, fixture2, c2, contactTracker);

    }

    public void setTexture(TextureRegion texture2) {
        texture = texture2;
    }

    public void setFlipped(boolean b) {
        flipped = b;
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public void setOutOfView(boolean b) {
        outOfView = b;

    }

    public void setPieceGroup(PieceGroup pieceGroup) {
        this.pieceGroup = pieceGroup;
    }

    public PieceGroup getPieceGroup() {
        return pieceGroup;
    }


    /**
     * Does nothing when a sprite or custom graphic already exists or the cell is null. Otherwise
     * the cell's region becomes this piece's texture, sized to one worldScale square. The cell's
     * tile is then cleared so the map no longer draws it.
     */
    public void loadFromTile(TiledMapTileLayer.Cell dbTileFind) {
        if (sprite != null || customGraphic) {
            return;
        }
        if (dbTileFind == null) {
            return;
        }
        TextureRegion t = dbTileFind.getTile() != null ? dbTileFind.getTile().getTextureRegion() : null;
        dbTileFind.setTile(null);
        setTextureWithSize(t, GameConstants.worldScale, GameConstants.worldScale);
    }

    public void setSprite(Image sprite) {
        this.sprite = sprite;
    }

    /**
     * Sizes are given in pixels and divided by 100. A null region is still stored, but size and
     * sprite stay unchanged. The first call creates the Image; later calls swap its drawable.
     */
    public void setTextureWithSize(TextureRegion t, float w, float h) {
        texture = t;
        if (texture == null) {
            return;
        }
        w = w / 100;
        h = h / 100;
        setSize(w, h);
        if (sprite == null) {
            sprite = UI.NewImage(t, w, h, this);
        } else {
            sprite.setDrawable(new TextureRegionDrawable(t));
            sprite.setSize(w, h);
        }
        setOrigin(Align.center);
    }

    /**
     * Pressable pieces detach from every child actor, undoing the addPendingChild made in onEnter.
     */
    @Override
    public void reset() {
        super.reset();

        if (isPressable()) {
            if (0 < getChildActors().size()) {
                for (int i = 0; i < getChildActors().size(); i++) {
                    if (getChildActors().get(i) != null) {
                        getChildActors().get(i).removePendingChild(this);
                        removeChildActor(getChildActors().get(i));
                    }

                }

            }
        }

        setSpriteLocked(false);

    }


    /**
     * Order matters: pause state first, then removal, and updateMovement last, so subclasses see
     * the pruned children and grab state.
     */
    public void updateAttachments(float dt) {

        updatePauseState();

        // isDestroyed and isRemoved map onto PhysicsActor's removing and interactive flags. The
        // body is destroyed once; after that, the early return below skips all further work.
        if (isDestroyed() && !isRemoved() && getBody() != null) {
            game.getWorld().destroyBody(getBody());
            setBody(null);
            setRemoved(true);
            remove();
        }

        if (isRemoved()) {
            return;
        }

        if (0 < getChildActors().size()) {
            for (int i = 0; i < getChildActors().size(); i++) {
                if (getChildActors().get(i) != null && getChildActors().get(i).getBody() != null) {

                    Vector2 a = distanceVector(this.getCenterBody(),
                            getChildActors().get(i).getCenterBody());

                    // A child is dropped when the y of distanceVector's result passes half this
                    // height plus 0.55 of the child's height while the child moves away, either
                    // rising above or falling below. Example: heights 0.64 and 0.5 give a
                    // threshold of 0.595.
                    float ddSum = getHeight() / 2
                            + getChildActors().get(i).getHeight()
                            * 0.55f;

                    if (a.y > ddSum && ((getChildActors().get(i).getBody().getLinearVelocity().y > 0
                            && getChildActors().get(i).getCenterBody().y > this
                            .getCenterBody().y)
                            || (getChildActors().get(i).getBody()
                            .getLinearVelocity().y < 0
                            && getChildActors().get(i)
                            .getCenterBody().y < this
                            .getCenterBody().y))) {
                        PhysicsActor c = getChildActors().get(i);
                        removeChildActor(c);
                    }
                } else {
                    // Children that are null or have no body are dropped as well.
                    removeChildActor(getChildActors().get(i));
                }
            }
        }
        // release the grabbed piece once it has moved away from where it was grabbed
        if (grabbing) {
            if (getBody() != null && grabbedPiece != null
                    && grabbedPiece.getBody() != null) {
                Vector2 a = distanceVector(grabbedOffset,
                        new Vector2(grabbedPiece.getCenterBody().x,
                                grabbedPiece.getY()));
                // Release happens when either component of the distance vector exceeds 0.15 units.
                if (a.x > 0.15 || a.y > 0.15f) {
                    grabbedPiece.attachTo(false, this);
                    setAttachedTo(null);
                    setGrabbed(false, null);
                }
            } else {
                setGrabbed(false, null);
            }
        }

        updateMovement(dt);
    }

    /**
     * Runs the frozen toggle, then places the actor so the body sits at its centre.
     */
    public void syncPosition(float dt) {
        updateFrozenState(dt);
        setPosition(getBody().getPosition().x - getWidth() / 2,
                getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        updateAttachments(dt);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn out of view, while bounced or while hidden. Drawing also needs
        // alwaysDraw, customGraphic, a locked sprite (the Flag's Spine) or a texture.
        if (isOutOfView()) {
            return;
        }
        if (alwaysDraw || customGraphic || spriteLocked || texture != null) {
            if (!bounced && !hidden) {

                super.draw(batch, parentAlpha);
            }
        }

    }

    /**
     * Only queues the toggle; updateFrozenState applies it on its next call.
     */
    public void requestPause(boolean val) {
        frozenFlag = true;
    }

    /**
     * Each fixture gets a new Filter that keeps its mask, so its group index falls back to the
     * Filter default.
     */
    public void setCategoryBits(short cat) {
        for (int i = 0; i < getBody().getFixtureList()
                .size; i++) {
            Filter filter = new Filter();
            filter.categoryBits = cat;
            filter.maskBits = getBody().getFixtureList()
                    .get(i).getFilterData().maskBits;

            getBody().getFixtureList().get(i).setFilterData(filter);
        }
    }

    /**
     * Fetches the player lazily when the constructor found none.
     */
    public Player getPhysicsContext() {
        if (physicsContext == null) {
            physicsContext = game.getPlayer();
        }
        return physicsContext;
    }

    // A carrier (game.actor.PlayerCharacter) stepping onto the piece activates it once; added for helper K.
    public boolean isActivated() {
        return isSelected();
    }

    public void activate(PhysicsActor other, ContactLimit manifold) {
        onAttach(other, manifold);
    }

}
