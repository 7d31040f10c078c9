/*
 * Enemy that moves only up and down, repeating a cycle driven from updateAI through its kinematic
 * body's velocity. After a wait, a move phase eases toward startPos and pauses there. It then
 * heads away to a turn point one actor height plus worldScaleDiv/100 beyond startPos, stops, and
 * waits 2 seconds before the next phase. direction10 mirrors the cycle for instances flipped
 * because their starting velocity points down. A kill awards 200 points and plays the die
 * animation, with smoke and unblocking scheduled through the libGDX Timer.
 */
package enemies;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import config.GameConstants;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import player.Player;
import com.badlogic.gdx.maps.MapObject;

public class HoverEnemy extends BaseEnemy{
    /**
     * True during a move phase (approach, pause, depart) and false during the wait between phases.
     */
    public boolean moving4 = false;
    /**
     * The point where the move phase pauses; its y is set in beginRemoval from the actor's bounds.
     */
    public Vector2 startPos;

    /**
     * Seconds left in the current wait: 1 for the pause at startPos and 2 after reaching the far
     * turn point.
     */
    public float pauseTimer = 0;
    /**
     * True until the pause at startPos has run out; it then lets the departing motion start in the
     * same frame.
     */
    public boolean pausing = true;

    // 1 when upright, -1 when flipped upside down
    public float direction10;

    public HoverEnemy(LevelManager level, Vector2 position, MapObject config) {
        super(level, position, config);

        setupDefaults();
        releaseResources();
    }

    @Override
    public void updateAI(float delta) {
        if (this.isDead()) return;

        if (this.moving4) {
            // Upright case; the else branch is the same logic with every y comparison and velocity
            // sign reversed.
            if(direction10 == 1f)
            {
                if (this.getBody().getPosition().y < this.startPos.y && this.pausing) {
                    // Accelerates upward at 10 units per second squared; x velocity is forced to 0
                    // throughout.
                    this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y + (10f * delta));
                    // Caps the approach speed: a y speed above 0.5 is scaled by 0.7 each frame, so
                    // 0.6 becomes 0.42.
                    if (this.getBody().getLinearVelocity().y > .5f) {
                        this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y * 0.7f);
                    }
                } else if (this.getBody().getPosition().y >= this.startPos.y && this.pausing) {
                    // While at or past startPos, the body is held still until pauseTimer runs out;
                    // the move below can then start in the same frame.
                    if (this.pauseTimer > 0) {
                        this.pauseTimer -= delta;
                    } else this.pausing = false;

                    this.getBody().setLinearVelocity(0f, 0f);
                }

                // Example: with height 1, the descent continues, speeding up by 20 units per
                // second squared, until y is at or below startPos.y minus 1 minus
                // worldScaleDiv/100.
                if (this.getBody().getPosition().y > this.startPos.y - (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y - (delta * 20f));
                } else if (this.getBody().getPosition().y <= this.startPos.y - (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    // Reaching the turn point ends the phase and starts a 2-second wait, during
                    // which the body stays still.
                    this.moving4 = false;

                    this.pauseTimer = 2f;

                    this.getBody().setLinearVelocity(0f, 0f);
                }
            }
            else
            {
                if (this.getBody().getPosition().y > this.startPos.y && this.pausing) {
                    this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y - (10f * delta));
                    if (this.getBody().getLinearVelocity().y < -.5f) {
                        this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y * 0.7f);
                    }
                } else if (this.getBody().getPosition().y <= this.startPos.y && this.pausing) {
                    if (this.pauseTimer > 0) {
                        this.pauseTimer -= delta;
                    } else this.pausing = false;

                    this.getBody().setLinearVelocity(0f, 0f);
                }
                if (this.getBody().getPosition().y < this.startPos.y + (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.getBody().setLinearVelocity(0f, this.getBody().getLinearVelocity().y + (delta * 20f));
                } else if (this.getBody().getPosition().y >= this.startPos.y + (this.getHeight() + GameConstants.worldScaleDiv / 100f) && !this.pausing) {
                    this.moving4 = false;

                    this.pauseTimer = 2f;

                    this.getBody().setLinearVelocity(0f, 0f);
                }
            }
        } else {
            // When the wait ends, a new phase starts with a 1-second pause at startPos and pausing
            // set again.
            if (this.pauseTimer > 0) {
                this.pauseTimer -= delta;
            } else {
                this.moving4 = true;
                this.pauseTimer = 1f;

                this.pausing = true;
            }
        }

        // Centers the actor on the body in both axes.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2f, this.getBody().getPosition().y - this.getHeight() / 2f);
    }

    @Override
    public void beginRemoval() {
        super.beginRemoval();

        // Upright unless the starting velocity below points down.
        this.direction10 = 1f;
        this.initVisuals();
        this.setOrigin(Align.center);
        // createBody sizes its box from the actor's width and height times 1.1, matching this
        // scale.
        this.setScale(1.1f);

        this.createBody();
        // The first phase starts after this 1-second wait.
        this.pauseTimer = 1f;
        this.startPos = new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y);
        // Replaces the body's y (which createBody puts at getY plus half the width) with the
        // actor's vertical center.
        this.startPos.y = this.getY() + this.getHeight() / 2;

        this.setBodyPosition(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.level.getGame().addActorAt(0, this);

        // A downward starting velocity turns the actor upside down, moves startPos to half a
        // height below the actor's y, and runs the mirrored cycle.
        if(this.getVelocityVector().y < 0)
        {
            this.setOrigin(Align.center);
            this.setRotation(180f);

            this.startPos.y = this.getY() - (this.getHeight() / 2);

            this.direction10 = -1f;
        }

        this.getSpine().setY(-this.getHeight() * 0.06f);
        this.getSpine().setAnim("attack", true);

        this.setMoving(true);
        this.setOrigin(Align.center);
    }

    @Override
    public void attack(int damage) {
        // A dying enemy ignores further hits, so the score is awarded at most once per death.
        if (this.isDying()) return;

        this.getHealth().takeDamage(-damage);

        if (this.getHealth().getValue() <= 0) {
            this.setFlagSlot(true, 1);

            this.level.spawnEffect("+200", this.getCenterBody(), Color.WHITE);
            this.level.addScore(200);

            this.setIdleState(true);
            this.getSpine().setAnim("die", false);

            // A zero delay runs the task on the Timer's next pass rather than inline. The isDying
            // check skips the smoke and unblocking if the state changed before then.
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    if(HoverEnemy.this.isDying())
                    {
                        // The smoke spawns at the body's center x and halfway up the actor.
                        HoverEnemy.this.level.spawnParticle("sf_ex_smoke", new Vector3(HoverEnemy.this.getCenterBody().x, HoverEnemy.this.getY() + (HoverEnemy.this.getHeight() * 0.5f), 0f), false, false, 1f, true);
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

        // FlipY is set to the inverse of the map's FlipY property.
        this.setFlipY(!this.getBoolProperty("FlipY"));
        this.setOffset(new Vector2(0, this.getOffsetY()));
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Restores the 180-degree rotation for a flipped instance after the base onFocus has run.
        if(direction10 == -1f)
        {
            this.setOrigin(Align.center);
            this.setRotation(180f);
            direction10 = -1f;
        }
        // The attack animation loops for the whole life of this enemy, not just while attacking.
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
        bDef.position.set(this.getX(), this.getY() + (this.getWidth() / 2f));

        bDef.type = BodyDef.BodyType.KinematicBody;
        this.setBody(this.physicsWorld.createBody(bDef));

        FixtureDef f = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half-extents are 0.33 of width and height, so a width of 2 gives a box 1.32 wide.
        shape.setAsBox(this.getWidth() * 1.1f * 0.3f, this.getHeight() * 1.1f * 0.3f);
        f.filter.categoryBits = 16;
        f.filter.maskBits = 2178;

        f.shape = shape;

        // The fixture and the body both carry getOwner, so contact code can reach the owner from
        // either one.
        this.getBody().createFixture(f).setUserData(this.getOwner());
        this.getBody().setUserData(this.getOwner());

        // Box2D copies the shape into the fixture, so the shape's native memory can be freed here.
        shape.dispose();
    }
}
