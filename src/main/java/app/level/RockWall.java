/*
 * Builds a rock wall from map properties and spawns its moving segments. The constructor registers
 * the wall on layer 21 and then calls loadSettings. loadSettings must run before beginRemoval,
 * because beginRemoval reads segmentCountX, segmentCountY, spawnTwo and speed, and it adds to the
 * segments array that loadSettings creates. beginRemoval loads the texture, sizes the tiles and
 * creates one or two RockWallSegment rows per column. On each update the wall checks whether its
 * box is in view and either drives each segment's updateSegment or stops its vertical motion.
 * Segments report the end of their upward stroke back through setLanded.
 */
package app.level;
import com.badlogic.gdx.maps.MapObject;

import CalmeVo.loader.LoaderGDX;

import app.level2.LevelManager;

import app.physics.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Array;

public class RockWall extends PhysicsActor {

    /**
     * Set in beginRemoval to the region width in pixels divided by 100, so a 64-pixel region gives
     * 0.64 world units per column.
     */
    public float tileWidth;
    /**
     * Holds a whole column: region height divided by 100, times segmentCountY.
     */
    public float tileHeight;
    public int segmentCountX;
    public int segmentCountY;
    /**
     * When true, both rows are spawned and each segment gets startsUp true; when false, one row is
     * spawned, picked by spawnFirstUp.
     */
    public boolean spawnTwo;
    public boolean spawnFirstUp;
    public float speed;
    public TextureRegion region;
    public Array<RockWallSegment> segments;
    public boolean started;
    public boolean landed;

    public RockWall(final LevelManager level, final Vector2 pos, final MapObject properties) {
        this.started = false;
        this.tileWidth = 0.0f;
        this.tileHeight = 0.0f;
        this.spawnFirstUp = true;
        this.speed = 0.0f;

        this.landed = false;
        this.properties = properties;
        world = level;
        level.getGame().addToLayer(21, this);
        setPosition(pos.x, pos.y, 1);
        loadSettings();
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();
        this.tileWidth = (this.region = LoaderGDX.getRegion("rock_wall")).getRegionWidth()/100.0f;
        // Full column height: getRegionHeight()/100 times segmentCountY.
        this.tileHeight = this.region.getRegionHeight()/100.0f * this.segmentCountY;
        // Alternates 0, 1, 0, 1 across columns, so neighbouring columns start one segment height
        // apart and move in opposite directions.
        int segType = 0;
        for (int x = 0; x < this.segmentCountX; ++x) {
            final float tileX = getX() + x * this.tileWidth;
            for (int y = 0; y < 2; ++y) {
                // Without spawnTwo, both candidate rows share getY(), since only one of them is
                // kept.
                final float tileY = this.spawnTwo ? (getY() + y * this.tileHeight) : getY();
                // Keeps both rows with spawnTwo; otherwise it keeps only row 0 when spawnFirstUp
                // is set, else only row 1. With SizeW 3 this gives six segments or three.
                if (this.spawnTwo || (!this.spawnTwo && this.spawnFirstUp && y == 0) || (!this.spawnTwo && !this.spawnFirstUp && y == 1)) {
                    // Row 0 is built as the upward segment, and spawnTwo is passed as its startsUp
                    // flag.
                    final RockWallSegment seg = new RockWallSegment(world, this, this.region, segType, this.spawnTwo, new Vector2(tileX, tileY), this.segmentCountY, y == 0, this.speed);
                    world.getGame().addToLayer(21, seg);
                    this.segments.add(seg);
                }
            }
            if (++segType > 1) {
                segType = 0;
            }
        }
    }

    public boolean isOffScreen() {
        // Treats the wall as a box segmentCountX tiles wide and two tileHeights tall, and is true
        // only when that box lies wholly past one screen edge.
        return getX() > world.getGame().getRight() ||
                getX() + this.tileWidth * this.segmentCountX < world.getGame().getLeft() ||
                getY() > world.getGame().getTop() ||
                getY() + this.tileHeight * 2.0f < world.getGame().getBottom();
    }

    public final void loadSettings() {
        this.segments = new Array<>();
        this.segmentCountX = getIntProperty("SizeW");
        this.segmentCountY = getIntProperty("SizeH");
        this.spawnTwo = getBoolProperty("SpawnTwo");
        this.spawnFirstUp = true;
        if(!this.spawnTwo)
            this.spawnFirstUp = getBoolProperty("SpawnFirstUp");
        // Speed falls back to 1.0 unless the property exceeds it: 0.5 gives 1.0, and 2.5 gives
        // 2.5.
        this.speed = 1.0f;
        if(getFloatProperty("Speed") > 1.0f)
            this.speed = getFloatProperty("Speed");
    }

    public void setLanded(final boolean landed) {
        // Sound and shake fire only on a false-to-true change, so repeated true calls while landed
        // stay silent.
        if (landed && !this.landed) {
            world.playSound("sf_land_big");
            world.getGame().shake();
        }
        this.landed = landed;
    }

    // Segments move only while the wall is in view; off screen they are held still.
    public final void updateSegments(final float deltaTime, final boolean onScreen) {
        for (final RockWallSegment seg : this.segments) {
            if (!onScreen) {
                seg.updateSegment(deltaTime);
            }
            else {
                // Segments without a body, or whose getLinearVelocity().y is 0.0f, are left untouched.
                if (seg.getBody() == null || seg.getBody().getLinearVelocity().y == 0.0f) {
                    continue;
                }
                // Zeroes the velocity so a hidden wall's segments do not drift.
                seg.getBody().setLinearVelocity(0, 0);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onFocus() {
        super.onFocus();
    }

    @Override
    public void update(final float deltaTime) {
        super.update(deltaTime);
        // isOffScreen() fills the onScreen parameter, so a false result is what runs each
        // segment's updateSegment.
        this.updateSegments(deltaTime, this.isOffScreen());
    }
}
