/*
 * Thrown rock built from a texture name without a map object. It gets a random size, a dynamic
 * body with doubled gravity and an initial impulse, then spins until it hits something. A hit
 * starts a short countdown, after which the body is destroyed and the actor removed. Falling below
 * the level, or stopping vertically before any hit, removes it as well.
 */
package app.piece;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import app.level2.LevelManager;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RockPiece extends BasePiece {

    public int spinDirection = 1;
    /**
     * Set by initPiece before createRockBody reads it.
     */
    public LevelManager level;
    public boolean destroyed;
    public float fadeTimer = 0.2f;
    public Vector2 launchVelocity;
    public boolean hitPlatform;
    public String textureName = "";
    public float minScale = 0.5f;
    public float maxScale = 1.0f;

    public RockPiece(Vector2 pos, Vector2 launchDirection, int spinDir, String tileName, LevelManager game) {
        super(game);
        initPiece(pos, launchDirection, spinDir, tileName, game);
    }

    /**
     * The sprite is scaled by a random factor between minScale and maxScale, so 80 px at 0.75
     * gives 0.6. The vector passed to applyLinearImpulse() is launchVelocity multiplied by the body mass.
     */
    public void initPiece(Vector2 pos, Vector2 launchDirection, int spinDir, String tileName, LevelManager game) {
        this.level = game;
        launchVelocity = launchDirection;
        spinDirection = spinDir;
        textureName = tileName;
        TextureRegion rockTtttt = LoaderGDX.GetTexture(tileName);
        Image sprite = UI.NewImage(rockTtttt, this);
        float scale = GDX.RandomFloat(minScale, maxScale);
        sprite.setSize(sprite.getWidth() / 100 * scale, sprite.getHeight() / 100 * scale);
        setSize(sprite.getWidth(), sprite.getHeight());
        sprite.setPosition(0, 0);
        setOrigin(Align.center);
        setPosition(pos.x, pos.y, Align.center);
        createRockBody();
        setTexture(rockTtttt);
        // The impulse equals velocity times mass, so the body starts moving at exactly
        // launchVelocity.
        getBody().applyLinearImpulse(new Vector2(launchVelocity.x * getBody().getMass(), launchVelocity.y * getBody().getMass()), getBody().getWorldCenter(), true);
        // The PieceRock name makes BasePiece.onEnter skip spawn hits between two rocks.
        addNamedChild(this, "PieceRock");
    }

    public void createRockBody() {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.gravityScale = 2.0f;
        setBody(level.getWorld().createBody(bodyDef));

        PolygonShape polyshape = new PolygonShape();
        // Half extents of a quarter of the size make the box half as wide and tall as the sprite.
        polyshape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
        fixtureDef.filter.categoryBits = 1024;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.shape = polyshape;

        setFixtureFromDef(getBody().createFixture(fixtureDef));
        getBody().setUserData(getOwner());
        polyshape.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public RockPiece(Vector2 pos, Vector2 launchDirection, int spinDir, String tileName, LevelManager game, float scaleOffset, float scaleOffset2) {
        super(game);
        // The range must be set before initPiece draws the random scale.
        minScale = scaleOffset;
        maxScale = scaleOffset2;
        initPiece(pos, launchDirection, spinDir, tileName, game);
    }

    @Override
    public void onSpawnHit() {
        super.onSpawnHit();
        // BasePiece.onEnter calls this for its spawn-hit contact pairs; the flag starts the fade
        // countdown.
        hitPlatform = true;
    }

    @Override
    public void updateMovement(float delta) {

        if (getBody() == null) {
            return;
        }

        // Turns 5 radians per second in spinDirection, so a 0.016 s frame adds 0.08 rad.
        float angle = getBody().getAngle()+ spinDirection * (5 * delta);
        getBody().setTransform(getBody().getPosition(), angle);
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
        if (!hitPlatform) {
            // Converts radians to degrees. After a hit, the drawn rotation freezes while the body
            // keeps turning.
            setRotation(getBody().getAngle() * 57.295776f);
        }
        // after hitting something the rock lingers briefly before it is removed
        if (hitPlatform && !destroyed) {
            if (fadeTimer > 0) {
                fadeTimer = fadeTimer - delta;
            } else {
                destroyed = true;
            }
        }
        // The rock is removed when it is below y -0.5, when the countdown is done, or when there
        // has been no hit yet and its vertical velocity is exactly zero.
        if (getY() < -0.5f || destroyed || !hitPlatform && getBody().getLinearVelocity().y == 0 && getBody() != null) {
            level.getWorld().destroyBody(getBody());
            setBody(null);
            remove();
        }
    }


}
