package enemies;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actors.SpinningFlameBullet;
import game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import config.GameConstants;
import e5.s_2;
import e5.t_2;
import j5.d;
import player.Player;
import props.ActorConfig;

public class SpitterEnemy extends BaseEnemy {

    public s_2 leftMuzzle;
    public s_2 rightMuzzle;

    public int facing = 1;

    public SpitterEnemy(LevelManager level, s_2 position, ActorConfig config) {
        super(level, position, config);

        setupDefaults();
        releaseResources();
    }

    @Override
    public void turnAround() {
        super.turnAround();
    }

    @Override
    public void updateAI(float delta) {
        if (this.isDead()) return;

        this.turnIfFacingAway(this.getTarget().getCenterBody(), -1f);

        if (this.isAggroed() && !this.getTarget().isFrozen()) {
            if (this.getCooldown() > 0)
                this.setCooldown(this.getCooldown() - delta);
            else {
                s_2 d = this.computeDistance(this.getCenterBody(), this.getTarget().getCenterBody());

                if (d.b <= this.getHeight() * 2.5f && d.a <= this.level.getPlayerWidth() * 0.5f && d.a > this.getWidth() / 2f) {
                    this.setAttacking(false);
                    this.setCooldown(this.getMaxCooldown());
                    this.setFiring(false);
                    this.setCharging(true);
                } else {
                    this.setCooldown(this.getMaxCooldown());
                }
            }
        }

        this.setPosition(this.getBody().l().a - this.getWidth() / 2, this.getBody().l().b - this.getHeight() / 2);
    }

    @Override
    public void beginRemoval()
    {
        super.beginRemoval();

        this.initVisuals();
        this.setOrigin(Align.center);

        this.createBody();
        this.level.getGame().addActorAt(0, this);

        this.setBodyPosition(new s_2(this.getBody().l().a, this.getBody().l().b));
        this.setVelocity(new s_2(this.getVelocityVector()));
        this.setStartScale(this.getScaleX());

        this.setMoving(true);
        this.setOrigin(Align.center);
        this.getSpine().setAnim("idle", true);

        this.setAttacking(true);
    }

    @Override
    public void attack(int damage) {
        if (this.isDying()) return;

         this.getHealth().takeDamage(-damage);

        if (this.getHealth().getValue() <= 0) {
            this.setFlagSlot(true, 1);

            this.setIdleState(true);

            this.level.spawnEffect("+200", this.getCenterBody(), j4.b.e);
            this.level.addScore(200);
            this.level.spawnParticle("LaCay", new t_2(this.getCenterBody().a, this.getCenterBody().b, 0f), false, false, 1f, true);

            this.setIdleState(true);
            this.setBlocking(false);
        }
    }

    @Override
    public void onAttack(float delta) {
        super.onAttack(delta);

        if (!this.isAttackActive()) {
            this.getSpine().setAnim("attack", false);

            this.setCurrentAnimation(this.getSpine().mySpine.state.i(0));
            this.setFiring(true);
        }

        if (this.getAttackTimer() != null && this.getAttackTimer().c() >= this.getAttackTimer().a() && this.isAttackActive()) {
            if (this.getTarget().getX() < this.getX() + this.getWidth() / 2) {
                this.facing = -1;
            } else if (this.getTarget().getX() > this.getX() + this.getWidth() / 2) {
                this.facing = 1;
            }

            this.leftMuzzle = new s_2(this.getX(), this.getY() + this.getHeight() * 0.65f);
            this.rightMuzzle = new s_2(this.getX() + this.getWidth() * 0.8f, this.getY() + this.getHeight() * 0.65f);

            s_2 muzzle = this.facing < 0 ? this.leftMuzzle : this.rightMuzzle;

            SpinningFlameBullet b = new SpinningFlameBullet(this.level, this.getPhysicsWorld(), muzzle, this.facing, this);
            b.setScale(0.65f);

            b.aimAtTarget();

            this.setCharging(false);
            this.setAttacking(true);
            this.setCurrentAnimation(null);

            this.getSpine().setAnim("idle", true);
        }
    }

    @Override
    public void setupDefaults() {
        super.setupDefaults();

        this.setSpineEnabled(true);
        this.setSkinIndex(this.getIntProperty("Skin"));
        this.setSpineName(GameConstants.hoaPhunLuaName);

        this.setBulletName(this.getProperty("Bullet"));
        this.setAnimTime(3f);
        this.setOffset(new s_2(0, this.getOffsetY()));
    }

    @Override
    public void onFocus() {
        super.onFocus();

        this.setCooldown(this.getMaxCooldown());
        this.setCharging(false);
        this.setAttacking(true);
        this.setCurrentAnimation(null);

        this.getSpine().setAnim("idle", true);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        LoaderGDX.unLoad(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void onTouchDragged() {
        super.onTouchDragged();
    }

    @Override
    public void onSceneLoaded(Player target) {

    }

    @Override
    public void onPlayerInteract(PhysicsActor actor, Runnable end) {

    }



    public void createBody()
    {
        BodyDef bDef = new BodyDef();
        bDef.b.m(this.getX(), this.getY() + this.getWidth() / 2f);

        bDef.type = BodyDef.BodyType.KinematicBody;

        this.setBody(this.physicsWorld.e(bDef));

        d f = new d();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(this.getWidth()/ 2f / 2f, (GameConstants.worldScaleDiv - 15) / 100f);
        f.f.a = 16;
        f.f.b = 2178;

        f.a = shape;
        this.getBody().d(f).i(this.getOwner());

        this.getBody().A(this.getOwner());
        shape.dispose();
    }
}
