/*
 * Runs a rideable character that throws projectiles. setUp builds a Box2D body and a launcher, and
 * updateAttack fires partway through the attack animation. The attach and release handlers hand
 * control to a rider and back. Fixture 4, the body polygon, is solid while a player is attached
 * and a sensor otherwise, and the level's mount tracker is set to 2 on attach and 0 on release.
 * While ridden, onPostUpdate copies the rider's input and horizontal speed each frame, and it does
 * nothing until a body exists.
 */
package app.actor;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import game.actor.PlayerCharacter;
import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.weapon.ProjectileLauncher;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import player.Player;

import com.badlogic.gdx.maps.MapObject;

public class ProjectileActor extends PlayerCharacter {

    public ProjectileActor(LevelManager levelManager, Vector2 coord, MapObject config) {
        super(levelManager, coord, config);
        setOrigin(1);
        loadConfig();
        unloadAssets();
    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        // fire once the current animation has played 35%
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.35f) {
            // The launcher is null until setUp runs, so an attack before that only clears the
            // attacking flag. With an animation end of 2.0 s, the throw happens once track time
            // reaches 0.7 s.
            if (getLauncher() != null) {
                throwProjectile(delta);
            }
            setAttacking(false);
        }
    }


    @Override
    public void throwProjectile(float delta) {
        super.throwProjectile(delta);
        // The spawn point is the leading edge: with x = 10 and width 2, facing right gives 12 and
        // facing left gives 10. The height is 55% of the way up the actor.
        float posX = isFacingRight()
                ? getX() + getWidth()
                : getX();
        Vector2 targetPos = new Vector2(posX, getY() + getHeight() * 0.55f);
        getLauncher().fire(getBody().getLinearVelocity().x, targetPos, isFacingRight());
        levelManager.playSound("sf_throw");
    }


    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void setUp() {
        super.setUp();
        createBody(getSpawnPosition());
        LevelManager manager;
        // updateAttack throws only once this launcher exists, and the launcher draws on the
        // level's projectile layer.
        setLauncher(new ProjectileLauncher(manager = this.levelManager, manager.getProjectileLayer(), new Vector2(), 10.0f));
        loadSpine(getSpineName());
        getSpine().setY(-0.05f);
    }

    public final void createBody(Vector2 startPos) {
        resetBody();
        createFixtures();
        // This half width matches the ±0.15 × width extent of the edge fixtures built in
        // createFixtures.
        setBodyHalfWidth(getWidth() * 0.15f);
        // A new vector is passed, so the caller's startPos is not shared with the body setup.
        setBodyPosition(new Vector2(startPos.x, startPos.y));
        if (isFlipped()) setScaleX(-1f);
        setBodyReady(true);
    }

    @Override
    public void onPlayerAttached(Player player) {
        super.onPlayerAttached(player);
        setLinkedPlayer(player);
        if (isPlayerLinked()) {
            getLinkedPlayer().mount(getAttachPoint());
        }
        setAttached(true);
        // Index 4 is the body polygon only because createFixtures adds the four edges first.
        // Making it solid lets it collide while ridden, and releasePlayer turns it back into a
        // sensor.
        getBody().getFixtureList().get(4).setSensor(false);
        levelManager.getMountTracker().setState(2, this);
    }

    @Override
    public void onPlayerReleased(Player player) {
        super.onPlayerReleased(player);
    }

    @Override
    public void respawn() {
        super.respawn();

        // The D_Bloom animation plays once and is not looped.
        if (getSpine() != null) getSpine().setAnim("D_Bloom", false);

        // Hits stay locked after respawn. Here only the 0.5 s timer scheduled in onDamaged clears
        // the lock.
        setHitLocked(true);
        // The polygon fixture ends as a sensor, the same state releasePlayer leaves it in.
        getBody().getFixtureList().get(4).setSensor(false);
        getBody().getFixtureList().get(4).setSensor(true);
        setBodyEnabled(true);
        setScale(1.f);
        setStunned(false);
        setFlashing(false);
        // releasePlayer dereferences the linked player, so it is called only when one is linked.
        if (isPlayerLinked()) releasePlayer();
    }

    @Override
    public void onDamaged(float delta) {
        super.onDamaged(delta);
        // A hit throws the rider off first. The recovering flag cleared here is set again below
        // whenever the actor survives.
        if (isPlayerLinked()) {
            setDamaged(true);
            releasePlayer();
            setRecovering(false);
        }
        if (!isDead()) {
            setRecovering(true);
            // Half a second after a non-fatal hit, the hit lock is lifted, even if respawn had set
            // it.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setHitLocked(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setTextureName(getString("DataTexture"));
        setMoveRight(getBool("IsMoveRight"));

        // HowToGet is applied only when positive, so zero or a negative value keeps the previous
        // setting.
        if (getInt("HowToGet") > 0) setHowToGet(getInt("HowToGet"));
        setSpawnPosition(new Vector2(getStartX(), getStartY()));
    }

    @Override
    public void releasePlayer() {
        // Both velocity components are zeroed so the released actor stops. Fixture 4 becomes a
        // sensor again, so it no longer produces a collision response.
        getBody().setLinearVelocity(0, 0.0f);
        getBody().getFixtureList().get(4).setSensor(true);
        setWalking(false);
        setRunning(false);
        setJumping(false, 0);
        // getLinkedPlayer() is dereferenced before the link is cleared, so a player must be linked
        // when this runs.
        getLinkedPlayer().setMount(false, null, null);
        setLinkedPlayer(null);
        setAttached(false);
        setStunned(false);
        levelManager.getMountTracker().setState(0, this);
    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        LoaderGDX.unLoad(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void onEnemyContact(BaseEnemy enemy) {
        // A defeated enemy causes no damage, and a null enemy still costs one hit. Otherwise the
        // enemy is defeated and this actor takes one hit.
        if (enemy != null && enemy.isDefeated()) return;
        if (enemy != null) enemy.defeat();
        takeHit(true, 1);
    }

    @Override
    public void alignToBody(float delta, boolean angleCheck) {
        super.alignToBody(delta, angleCheck);
        // The actor is centred horizontally on the body, and its bottom sits at the body origin:
        // body x 5 with width 2 gives actor x 4.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void followBody(float delta) {
        super.followBody(delta);
        // This uses the same placement as alignToBody, applied while following the body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    public void createFixtures() {
        BodyDef bodyDef = new BodyDef();
        // The body starts at the actor's current position, and createBody then sets it to the
        // spawn point.
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        // One FixtureDef is reused for every fixture. Each createFixture call copies its current
        // settings, so later changes to filter, friction or sensor leave earlier fixtures as they
        // were.
        getFixtureBuilder().setFixtureDef(new FixtureDef());
        // fixtures 0-3: bottom edge, side walls and top of the box
        EdgeShape edgeShape = new EdgeShape();
        // The box is 0.3 × width wide, and its height of 0.09 is a fixed world size that does not
        // scale with the actor's height.
        edgeShape.set(new Vector2(-(getWidth() * 0.15f), 0), new Vector2(getWidth() * 0.15f, 0));
        getFixtureBuilder().getFixtureDef().filter.categoryBits = 8;
        getFixtureBuilder().getFixtureDef().filter.maskBits = 1376;
        getFixtureBuilder().getFixtureDef().shape = edgeShape;
        getFixtureBuilder().getFixtureDef().friction = 0;
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        // edgeShape can be reused because Box2D copies the shape into each fixture as it is
        // created.
        edgeShape.set(new Vector2(-(getWidth() * 0.15f), 0), new Vector2(-(getWidth() * 0.15f), 0.09f));
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        edgeShape.set(new Vector2(-(getWidth() * 0.15f), 0.09f), new Vector2(getWidth() * 0.15f, 0.09f));
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        edgeShape.set(new Vector2(getWidth() * 0.15f, 0.09f), new Vector2(getWidth() * 0.15f, 0));
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        // fixture 4: body polygon, toggled as sensor elsewhere
        PolygonShape shape = new PolygonShape();
        // Filter and sensor values are overwritten for the body polygon, while friction stays 0.
        getFixtureBuilder().getFixtureDef().filter.categoryBits = 2;
        getFixtureBuilder().getFixtureDef().filter.maskBits = 3858;
        getFixtureBuilder().getFixtureDef().shape = shape;
        getFixtureBuilder().getFixtureDef().friction = 0;
        getFixtureBuilder().getFixtureDef().isSensor = true;
        // The half extents are 0.15 × width and 0.25 × height, centred at 0.3 × height. For a
        // height of 1 the box spans y 0.05 to 0.55.
        shape.setAsBox(getWidth() * 0.15f, getHeight() * 0.25f, new Vector2(0, getHeight() * 0.3f), 0);
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        EdgeShape playerChargeCollider = new EdgeShape();
        // This is a sensor edge across ±0.13 × width at 90% of the height. isSensor is still true
        // from the polygon and is set again here.
        playerChargeCollider.set(new Vector2(-(getWidth() * 0.13f), getHeight() * 0.9f), new Vector2(getWidth() * 0.13f, getHeight() * 0.9f));
        getFixtureBuilder().getFixtureDef().filter.categoryBits = 4;
        getFixtureBuilder().getFixtureDef().filter.maskBits = 1024;
        getFixtureBuilder().getFixtureDef().shape = playerChargeCollider;
        getFixtureBuilder().getFixtureDef().isSensor = true;
        setFixture(getBody().createFixture(getFixtureBuilder().getFixtureDef()));
        getBody().setUserData(getBodyData());
        // The shapes can be disposed once all fixtures exist, since each fixture holds its own
        // copy.
        edgeShape.dispose();
        shape.dispose();
        playerChargeCollider.dispose();
    }

    @Override
    public void onPetCollision(BaseEnemy e) {
        onEnemyContact(e);
    }

    /**
     * While ridden, the pet runs with its rider's input (LEFT/RIGHT), throws on SPACE, and keeps
     * the rider on its back.
     */
    @Override
    public void onPostUpdate() {
        if (!isPlayerLinked() || getBody() == null) return;
        Player rider = getLinkedPlayer();
        setRunning(rider.movingLeft);
        setWalking(rider.movingRight);
        // Holding the shell starts an attack. updateAttack then throws and clears the flag, so
        // keeping the shell held starts another.
        if (rider.isShellHeld() && !isAttacking()) setAttacking(true);
        if (rider.getBody() != null) {
            // Only the horizontal speed is taken from the rider, and the vertical speed stays this
            // body's own.
            getBody().setLinearVelocity(rider.getBody().getLinearVelocity().x, getBody().getLinearVelocity().y);
        }
        // Mounting every frame keeps the rider on the attach point as the body moves.
        rider.mount(getAttachPoint());
    }

}
