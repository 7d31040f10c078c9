/*
 * Draws one rope piece between two waypoints as a rotated scene2d Image whose texture region
 * repeats along its height. build sizes and turns the piece from the two points. flipUp or
 * flipDown then fixes its orientation once and records ratio and scale, which update and reset use
 * to redraw a shorter or longer rope. A Timer task can add end-cap images one second later, and
 * destroy cancels that task.
 */
package game.level;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.level2.LevelManager;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RopeSegment extends GGroup {
    /**
     * image is the rope body; joint and tail are the end caps made by scheduleImages.
     */
    public Image image, joint, tail;
    public int mode = 0;
    public TextureRegion region;
    /**
     * length is the current height in texture pixels. scale is the region height captured by a
     * flip, the full length that update scales.
     */
    public float length = 0.0f, scale = 0.0f;
    public boolean hidden = false;
    public LevelManager game;
    /**
     * Its sign picks the branch in update: flipDown makes it -1, reset makes it 0, and flipUp
     * makes it the image's Y scale.
     */
    public float ratio = 1.0f;
    public String texturePath;
    public Waypoint anchor;
    /**
     * Set by either flip, so only the first flip has any effect.
     */
    public boolean flipped;
    private Timer.Task imagesTask;

    public RopeSegment(LevelManager game) {
        region = null;
        texturePath = null;
        this.game = game;
        // Registers with the game at slot 111 on creation.
        this.game.getGame().register(111, this);
    }

    /**
     * The angle from the Vector2 calls is shifted by -90, and a negative result has 360 added. For
     * example, -30 becomes 330.
     */
    public final float angleBetween(Vector2 vector, Vector2 vector2) {
        // vector minus vector2 points from the second point to the first. Subtracting 90 makes a
        // first point straight above the second read 0 instead of 90.
        float degree = new Vector2(vector).sub(new Vector2(vector2)).angleDeg() - 90.0f;
        return degree < 0.0f ? 360.0f - (-1.0f * degree) : degree;
    }

    public void destroy() {
        // Cancelling first keeps the task from making end caps after the segment is gone.
        if (imagesTask != null) {
            imagesTask.cancel();
            imagesTask = null;
        }

        if (image != null) {
            image.remove();
            image = null;
        }

        if (joint != null) {
            joint.remove();
            joint = null;
        }

        if (tail != null) {
            tail.remove();
            tail = null;
        }

        remove();
    }

    // Sets the visible rope length from the given progress, depending on the current direction
    public void update(float value, float offset) {
        // Examples with scale 200 and offset 0. From ratio ≤ 0, value -0.5 gives length 100, and
        // value 0.25 gives ratio -0.75 and length 150. From ratio 1, value 0.25 gives ratio 0.75
        // and length 150. A positive ratio with value ≤ 0 changes nothing, and ratio stays ≤ 0 for
        // any value up to 1.
        if (ratio <= 0 && value <= 0) {
            ratio = value - offset;
            length = -1 * (ratio * scale);
            // The height is cast to whole pixels. With Repeat wrap the texture tiles along it, and
            // the image is length / 100 world units tall.
            region.setRegionHeight((int) length);
            image.setHeight(length / 100);
            image.setHeight(length / 100);
        } else if (ratio <= 0 && value > 0) {
            ratio = (1 - (1 * value)) * -1 - offset;
            length = -1 * (ratio * scale);
            region.setRegionHeight((int) length);
            image.setHeight(length / 100);
        } else if (ratio > 0 && value > 0) {
            ratio = 1 - value - offset;
            length = ratio * scale;
            region.setRegionHeight((int) length);
            image.setHeight(length / 100);
        }
    }


    public void scheduleImages(Vector2 a, Vector2 b) {
        // Runs once after 1 second. a and b are read at that time, so changes to those vectors in
        // the meantime move the caps.
        imagesTask = Timer.schedule(new Timer.Task() {
            public void run() {
                // End images at both points
                joint = UI.NewImage(LoaderGDX.GetTexture(texturePath), game.getGame().getLayer(11));
                // The texture's pixel size divided by 100 gives the world size.
                joint.setSize(joint.getWidth() / 100, joint.getHeight() / 100);
                joint.setPosition(a.x, a.y, Align.center);

                tail = UI.NewImage(LoaderGDX.GetTexture(texturePath), game.getGame().getLayer(11));
                tail.setSize(tail.getWidth() / 100, tail.getHeight() / 100);
                tail.setPosition(b.x, b.y, Align.center);
            }
        }, 1f);
    }

    public void build(Waypoint waypointA, Waypoint waypointB) {
        anchor = waypointA;

        Vector2 vector2 = waypointA.point, vector1 = waypointB.point;
        double midX = (vector2.x + vector1.x) / 2;
        double midY = (vector2.y + vector1.y) / 2;
        // scaleY is how many texture heights fit between the points. A 50 px texture is 0.5 units
        // tall, so points 2 units apart give 4 and a 200 px region.
        float scaleY = GDX.Distance(vector2, vector1) / (region.getTexture().getHeight() / 100f);
        float angle = angleBetween(vector2, vector1);

        // Wrap is set on the texture itself, so every region of it repeats.
        region.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        region.setRegion(0, 0, region.getTexture().getWidth(), (int) (region.getTexture().getHeight() * scaleY));

        // The group and the image get the same size, centre and rotation, so the group's bounds
        // match the drawn rope.
        setSize(region.getTexture().getWidth() / 100f, (region.getTexture().getHeight() / 100f) * scaleY);
        setPosition((float) midX, (float) midY, Align.center);
        setOrigin(Align.center);
        setRotation(angle);

        image = UI.NewImage(region, game.getGame().getLayer(11));
        image.setSize(region.getTexture().getWidth() / 100f, (region.getTexture().getHeight() / 100f) * scaleY);
        image.setPosition((float) midX, (float) midY, Align.center);
        image.setOrigin(Align.center);
        image.setRotation(angle);

        // End caps are scheduled only when the first waypoint reports isReverse.
        if (waypointA.isReverse()) {
            scheduleImages(vector2, vector1);
        }
    }

    public RopeSegment init(TextureRegion regionSprite, String path, int mode, Waypoint waypointA, Waypoint waypointB) {
        this.mode = mode;
        // A new TextureRegion is built for each segment, so the setRegion and setRegionHeight calls here act on this segment's own
        // instance.
        this.region = new TextureRegion(regionSprite);
        this.texturePath = path;

        // Other modes only store region and path; the segment then has no image, so flips, update
        // and reset need mode 1.
        if (this.mode == 1) {
            build(waypointA, waypointB);
        }

        return this;
    }

    public void flipDown() {
        if (!flipped) {
            // The origin moves to the bottom centre, so the -1 Y scale mirrors the rope downward
            // from there.
            image.setOrigin(image.getWidth() / 2, 0);
            image.setScale(image.getScaleX(), -1);

            if (hidden && image != null) {
                image.setVisible(false);
            }

            // ratio becomes -1 here, and scale becomes the built region height, for example 200 in
            // the build example.
            ratio = image.getScaleY();
            scale = region.getRegionHeight();
            flipped = true;
        }
    }

    public void flipUp() {
        if (!flipped) {
            image.setOrigin(Align.center);
            // A 180° turn about the centre. ratio takes the unchanged Y scale, 1 by default, which
            // sends update to its positive branch.
            image.setRotation(180f);

            if (hidden && image != null) {
                image.setVisible(false);
            }

            ratio = image.getScaleY();
            scale = region.getRegionHeight();
            flipped = true;
        }
    }

    public void reset() {
        // A zero ratio gives a zero-height region and image, and sends later updates to the
        // non-positive branches.
        ratio = 0f;
        length = ratio * scale;
        region.setRegionHeight((int) length);
        image.setHeight(length / 100);
    }
}
