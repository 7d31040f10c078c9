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

import e5.s_2;

import j5.d;

import player.Player;

import y4.f;

public class ProjectileActor extends PlayerCharacter {

    public ProjectileActor(LevelManager levelManager, s_2 coord, f config) {
        super(levelManager, coord, config);
        setOrigin(1);
        // loadConfig sets the spawn position that setUp later passes to createBody.
        loadConfig();
        unloadAssets();
    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        // fire once the current animation has played 35%
        if (getCurrentTrack() != null && getCurrentTrack().c() >= getCurrentTrack().a() * 0.35f) {
            if (getLauncher() != null) {
                throwProjectile(delta);
            }
            // The attack ends at this point even when no launcher is set.
            setAttacking(false);
        }
    }


    @Override
    public void throwProjectile(float delta) {
        super.throwProjectile(delta);
        // Fires from the front edge at 55% of height. For example, x=2, y=0, width 1, height 2
        // facing right gives (3, 1.1).
        float posX = isFacingRight()
                ? getX() + getWidth()
                : getX();
        s_2 targetPos = new s_2(posX, getY() + getHeight() * 0.55f);
        getLauncher().fire(getBody().i().a, targetPos, isFacingRight());
        levelManager.playSound("sf_throw");
    }


    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void setUp() {
        super.setUp();
        // The body must exist before the launcher and spine are set up. The spine is then lowered
        // by 0.05.
        createBody(getSpawnPosition());
        LevelManager manager;
        setLauncher(new ProjectileLauncher(manager = this.levelManager, manager.getProjectileLayer(), new s_2(), 10.0f));
        loadSpine(getSpineName());
        getSpine().setY(-0.05f);
    }

    /**
     * Replaces any existing body. The half-width is 15% of actor width, matching the fixture
     * extents in createFixtures.
     */
    public final void createBody(s_2 startPos) {
        resetBody();
        createFixtures();
        setBodyHalfWidth(getWidth() * 0.15f);
        setBodyPosition(new s_2(startPos.a, startPos.b));
        // Flipped actors are mirrored with a horizontal scale of -1.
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
        ((Fixture) getBody().f().get(4)).h(false);
        // Tracker state is 2 while attached; releasePlayer sets it back to 0.
        levelManager.getMountTracker().setState(2, this);
    }

    @Override
    public void onPlayerReleased(Player player) {
        super.onPlayerReleased(player);
    }

    @Override
    public void respawn() {
        super.respawn();

        if (getSpine() != null) getSpine().setAnim("D_Bloom", false);

        // hitLocked stays set until the 0.5 s timer in onDamaged clears it.
        setHitLocked(true);
        ((Fixture) getBody().f().get(4)).h(false);
        ((Fixture) getBody().f().get(4)).h(true);
        setBodyEnabled(true);
        setScale(1.f);
        setStunned(false);
        setFlashing(false);
        // A linked player is released last, after the body is re-enabled.
        if (isPlayerLinked()) releasePlayer();
    }

    @Override
    public void onDamaged(float delta) {
        super.onDamaged(delta);
        // Damage first throws off an attached player. recovering is cleared here, then set again
        // below unless the actor died.
        if (isPlayerLinked()) {
            setDamaged(true);
            releasePlayer();
            setRecovering(false);
        }
        if (!isDead()) {
            setRecovering(true);
            // Clears hitLocked 0.5 s later, and only when the actor survived the hit.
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

        // HowToGet is applied only when positive. 0 or less keeps the current value.
        if (getInt("HowToGet") > 0) setHowToGet(getInt("HowToGet"));
        setSpawnPosition(new s_2(getStartX(), getStartY()));
    }

    @Override
    public void releasePlayer() {
        getBody().u(0, 0.0f);
        ((Fixture) getBody().f().get(4)).h(true);
        setWalking(false);
        setRunning(false);
        setJumping(false, 0);
        // A linked player is required. Both callers here check isPlayerLinked first, and the
        // player must be released before the reference is cleared.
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
        // Already defeated enemies are ignored, but a null enemy still costs a hit.
        if (enemy != null && enemy.isDefeated()) return;
        if (enemy != null) enemy.defeat();
        takeHit(true, 1);
    }

    @Override
    public void alignToBody(float delta, boolean angleCheck) {
        super.alignToBody(delta, angleCheck);
        // The body origin is the bottom centre, so x moves back by half the width. For example,
        // body x 5 and width 2 give actor x 4.
        setPosition(getBody().l().a - getWidth() / 2, getBody().l().b);
    }

    @Override
    public void followBody(float delta) {
        super.followBody(delta);
        setPosition(getBody().l().a - getWidth() / 2, getBody().l().b);
    }

    public void createFixtures() {
        BodyDef bodyDef = new BodyDef();
        // The body starts at the actor's current position; createBody moves it to the spawn point
        // afterwards.
        bodyDef.b.m(getX(), getY());
        bodyDef.a_4 = BodyDef.BodyType.DynamicBody;
        setBody(world.e(bodyDef));
        getFixtureBuilder().setFixtureDef(new d());
        // fixtures 0-3: bottom edge, side walls and top of the box
        EdgeShape edgeShape = new EdgeShape();
        // The box is 30% of width across and 0.09 high. For example, width 2 spans -0.3 to 0.3.
        edgeShape.i(new s_2(-(getWidth() * 0.15f), 0), new s_2(getWidth() * 0.15f, 0));
        // These values stay on the reused def, so all four edges share them.
        getFixtureBuilder().getFixtureDef().f.a = 8;
        getFixtureBuilder().getFixtureDef().f.b = 1376;
        getFixtureBuilder().getFixtureDef().a = edgeShape;
        getFixtureBuilder().getFixtureDef().b = 0;
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        edgeShape.i(new s_2(-(getWidth() * 0.15f), 0), new s_2(-(getWidth() * 0.15f), 0.09f));
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        edgeShape.i(new s_2(-(getWidth() * 0.15f), 0.09f), new s_2(getWidth() * 0.15f, 0.09f));
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        edgeShape.i(new s_2(getWidth() * 0.15f, 0.09f), new s_2(getWidth() * 0.15f, 0));
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        // fixture 4: body polygon, toggled as sensor elsewhere
        PolygonShape shape = new PolygonShape();
        getFixtureBuilder().getFixtureDef().f.a = 2;
        getFixtureBuilder().getFixtureDef().f.b = 3858;
        getFixtureBuilder().getFixtureDef().a = shape;
        getFixtureBuilder().getFixtureDef().b = 0;
        // This stays true for the charge collider, since the def is reused.
        getFixtureBuilder().getFixtureDef().e = true;
        // Extents scale with the actor. For example, width 2 and height 4 give 0.3 by 1.0, centred
        // 1.2 up.
        shape.t(getWidth() * 0.15f, getHeight() * 0.25f, new s_2(0, getHeight() * 0.3f), 0);
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        // Fixture 5 is an edge at 90% of height, spanning 26% of width.
        EdgeShape playerChargeCollider = new EdgeShape();
        playerChargeCollider.i(new s_2(-(getWidth() * 0.13f), getHeight() * 0.9f), new s_2(getWidth() * 0.13f, getHeight() * 0.9f));
        getFixtureBuilder().getFixtureDef().f.a = 4;
        getFixtureBuilder().getFixtureDef().f.b = 1024;
        getFixtureBuilder().getFixtureDef().a = playerChargeCollider;
        getFixtureBuilder().getFixtureDef().e = true;
        setFixture(getBody().d(getFixtureBuilder().getFixtureDef()));
        getBody().A(getBodyData());
        // Shapes are disposed only after every fixture that uses them has been created.
        edgeShape.dispose();
        shape.dispose();
        playerChargeCollider.dispose();
    }

}
