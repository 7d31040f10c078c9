package enemies;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import e5.s_2;
import e5.t_2;
import j5.d;
import player.Player;
import props.ActorConfig;

public class HoverEnemy extends BaseEnemy{
    public boolean moving4 = false;
    public s_2 startPos;

    public float pauseTimer = 0;
    public boolean pausing = true;

    // 1 when upright, -1 when flipped upside down
    public float direction10;

    public HoverEnemy(LevelManager level, s_2 position, ActorConfig config) {
        super(level, position, config);

        setupDefaults();
        releaseResources();
    }

    @Override
    public void updateAI(float delta) {
        if (this.isDead()) return;

        if (this.moving4) {
            if(direction10 == 1f)
            {
                if (this.getBody().l().b < this.startPos.b && this.pausing) {
                    this.getBody().u(0f, this.getBody().i().b + (10f * delta));
                    if (this.getBody().i().b > .5f) {
                        this.getBody().u(0f, this.getBody().i().b * 0.7f);
                    }
                } else if (this.getBody().l().b >= this.startPos.b && this.pausing) {
                    if (this.pauseTimer > 0) {
                        this.pauseTimer -= delta;
                    } else this.pausing = false;

                    this.getBody().u(0f, 0f);
                }

                if (this.getBody().l().b > this.startPos.b - (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.getBody().u(0f, this.getBody().i().b - (delta * 20f));
                } else if (this.getBody().l().b <= this.startPos.b - (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.moving4 = false;

                    this.pauseTimer = 2f;

                    this.getBody().u(0f, 0f);
                }
            }
            else
            {
                if (this.getBody().l().b > this.startPos.b && this.pausing) {
                    this.getBody().u(0f, this.getBody().i().b - (10f * delta));
                    if (this.getBody().i().b < -.5f) {
                        this.getBody().u(0f, this.getBody().i().b * 0.7f);
                    }
                } else if (this.getBody().l().b <= this.startPos.b && this.pausing) {
                    if (this.pauseTimer > 0) {
                        this.pauseTimer -= delta;
                    } else this.pausing = false;

                    this.getBody().u(0f, 0f);
                }
                if (this.getBody().l().b < this.startPos.b + (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.getBody().u(0f, this.getBody().i().b + (delta * 20f));
                } else if (this.getBody().l().b >= this.startPos.b + (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.moving4 = false;

                    this.pauseTimer = 2f;

                    this.getBody().u(0f, 0f);
                }
            }
        } else {
            if (this.pauseTimer > 0) {
                this.pauseTimer -= delta;
            } else {
                this.moving4 = true;
                this.pauseTimer = 1f;

                this.pausing = true;
            }
        }

        this.setPosition(this.getBody().l().a - this.getWidth() / 2f, this.getBody().l().b - this.getHeight() / 2f);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        this.direction10 = 1f;
        this.initVisuals();
        this.setOrigin(Align.center);
        this.setScale(1.1f);

        this.createBody();
        this.pauseTimer = 1f;
        this.startPos = new s_2(this.getBody().l().a, this.getBody().l().b);
        this.startPos.b = this.getY() + this.getHeight() / 2;

        this.setBodyPosition(new s_2(this.getBody().l().a, this.getBody().l().b));
        this.level.getGame().addActorAt(0, this);

        if(this.getVelocityVector().b < 0)
        {
            this.setOrigin(Align.center);
            this.setRotation(180f);

            this.startPos.b = this.getY() - (this.getHeight() / 2);

            this.direction10 = -1f;
        }

        this.getSpine().setY(-this.getHeight() * 0.06f);
        this.getSpine().setAnim("attack", true);

        this.setMoving(true);
        this.setOrigin(Align.center);
    }

    @Override
    public void attack(int damage) {
        if (this.isDying()) return;

        this.getHealth().takeDamage(-damage);

        if (this.getHealth().getValue() <= 0) {
            this.setFlagSlot(true, 1);

            this.level.spawnEffect("+200", this.getCenterBody(), j4.b.e);
            this.level.addScore(200);

            this.setIdleState(true);
            this.getSpine().setAnim("die", false);

            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    if(HoverEnemy.this.isDying())
                    {
                        HoverEnemy.this.level.spawnParticle("sf_ex_smoke", new t_2(HoverEnemy.this.getCenterBody().a, HoverEnemy.this.getY() + (HoverEnemy.this.getHeight() * 0.5f), 0f), false, false, 1f, true);
                        HoverEnemy.this.setBlocking(false);
                    }
                }
            }, 0f);
        }
    }

    @Override
    public void setupDefaults() {
        super.setupDefaults();

        this.setSpineEnabled(true);
        this.setSkinIndex(this.getIntProperty("Skin"));
        this.setSpineName(GameConstants.hoaAnthitName);

        this.setFlipY(!this.getBoolProperty("FlipY"));
        this.setOffset(new s_2(0, this.getOffsetY()));
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if(direction10 == -1f)
        {
            this.setOrigin(Align.center);
            this.setRotation(180f);
            direction10 = -1f;
        }
        this.getSpine().setAnim("attack", true);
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
        bDef.b.m(this.getX(), this.getY() + (this.getWidth() / 2f));

        bDef.type = BodyDef.BodyType.KinematicBody;
        this.setBody(this.physicsWorld.e(bDef));

        d f = new d();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(this.getWidth() * 1.1f * 0.3f, this.getHeight() * 1.1f * 0.3f);
        f.f.a = 16;
        f.f.b = 2178;

        f.a = shape;

        this.getBody().d(f).i(this.getOwner());
        this.getBody().A(this.getOwner());

        shape.dispose();
    }
}
