/*
 * Launches the player along an aimed arc. While visible and not armed, each update measures the
 * distance to the player; within 1.2 units, if World.tryPlayerAction allows it, setZoomed hands
 * tryArm to World.runScene, and tryArm arms the cannon at 25 degrees. While armed, a touch starts
 * a drag that turns the touch height into an angle, recomputing the muzzle point, the launch speed
 * in force and the drawn arc. Releasing the touch fires and disarms. beginRemoval must run before
 * aiming, touch handling or reset, because it creates the images, aim controller and trajectory
 * renderer they use.
 */
package app.level;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import aim.AimController;

import app.level2.LevelManager;
import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import ballistics.Ballistics;
import ballistics.TrajectoryRenderer;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Iterator;
import java.util.Map;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import player.Player;

public class Cannon extends PhysicsActor
{
    // The level this actor belongs to (also kept in PhysicsActor.world).
    public LevelManager World;
    public int startAngle= 45;
    /**
     * Muzzle point in world units: set from the body and wheel sizes in createImages, rotated with
     * the aim angle in updateAim, and the spot the pin image is moved to.
     */
    public Vector2 AimPos= new Vector2();
    /**
     * Last drag point: x fixed at the body's right edge, y clamped between AimPos.y and the
     * level's top bound, z set to 0.
     */
    public Vector3 tp= new Vector3();
    public Vector2 smoothTarget= new Vector2();
    /**
     * Clamped aim target written by updateTrajectory, not the launch point that method receives
     * under the same parameter name.
     */
    public Vector2 targetPos= new Vector2();
    /**
     * Aim angle in degrees, copied from Power by updateTrajectory and read by fire.
     */
    public float angle;
    /**
     * Holds the aim angle in degrees: 25 on arming, 0 on reset and 25 to 75 while dragging;
     * updateAim passes it as the angle to every aim step.
     */
    public float Power= 90;
    public TrajectoryRenderer trajectory;
    public boolean drag;
    public ShapeRenderer velocity;

    /**
     * Holds the barrel image, so rotating this group turns the barrel while the wheel, added
     * straight to the cannon, stays upright.
     */
    public GGroup group;
    public Image body;
    public Image wheel;
    public Image pin;
    public AimController aimController;

    public boolean pull= true;
    public float idleTime= 0;
    /**
     * Set while the cannon lies wholly outside the view horizontally or vertically; update and
     * draw skip their work while either is set.
     */
    public boolean hiddenX, hiddenY;

    public boolean isHiddenX() {
        return hiddenX;
    }

    public boolean isHiddenY() {
        return hiddenY;
    }

    public void setHiddenX(boolean hiddenX) {
        this.hiddenX = hiddenX;
    }

    public void setHiddenY(boolean hiddenY) {
        this.hiddenY = hiddenY;
    }

    /**
     * The level is kept in both World and the inherited world; the actor goes on layer 21 and is
     * centred on the pivot (libGDX Align 1 is center), with its origin centred too.
     */
    public Cannon(LevelManager world, Vector2 pivot, MapObject Config)
    {
        super();
        properties= Config;
        World= this.world= world;
        World.getGame().addToLayer(21, this);
        World.addGroupToGame(this);
        setPosition(pivot.x, pivot.y, 1);
        setOrigin(1);
    }

    /**
     * Builds everything the cannon uses and leaves it inactive.
     */
    @Override
    public void beginRemoval() {
        super.beginRemoval();
        initComponents();
        createImages();
        setActive(false);
        trajectory= new TrajectoryRenderer(new ShapeRenderer());
        // createImages must already have run: the aim controller is centred on the wheel's half
        // height and sized at twice the body width, both read from the images.
        aimController= new AimController(0, World.getGame().getLayer(21),
            new Vector2(this.getX(), this.getY()+wheel.getHeight()/2),
            body.getWidth()*2, body.getWidth()*2);
        velocity= new ShapeRenderer();
    }

    public Vector2 getAimPoint() {
        return AimPos;
    }

    /**
     * Computes the launch speed into force and refreshes the drawn arc. pos is the aim target and
     * targetPos the launch point; that parameter hides the field of the same name, which receives
     * the clamped target instead.
     */
    public void updateTrajectory(Vector2 pos, Vector2 targetPos, float angle)
    {
        this.angle= angle;
        Vector2 nPos= new Vector2(pos);
        nPos= Ballistics.offsetTarget(
            nPos, this.angle- 120,
            World.getPlayerWidth(), World.getPlayerHeight());

        // Keeps the target at or right of the cannon's x, up to 0.8 left of the level's left
        // bound, and between the cannon's y and the level's top bound.
        nPos.x= MathUtils.clamp(nPos.x, getX(),
            World.getLeftPos().x-0.8f);
        nPos.y= MathUtils.clamp(nPos.y, getY(),
            World.getTopPos().y);

        this.targetPos.set(nPos);

        // Offset from the launch point to the target; radius is its negated vertical part, so a
        // target 2 units above the launch point gives -2.
        nPos= new Vector2(nPos)
            .sub(new Vector2(targetPos.x, targetPos.y));

        float radius= -nPos.y;

        Vector2 rdProjectVector=
            GDX.ProjectVectorOnPlane(new Vector2(0, 1),
                nPos);

        float H = GDX.magnitude(
            rdProjectVector.x, rdProjectVector.y);
        // G is the length of the Box2D world gravity; 0.017453292 converts degrees to radians for
        // Ballistics.
        float G= GDX.magnitude(
            World.getWorld().getGravity().x,
            World.getWorld().getGravity().y*1);
        force= Ballistics
            .launchVelocity(H, radius, G,
                (this.angle * 0.017453292f));
        float vi= force;
        trajectory.update(targetPos, vi,
            H, G, (this.angle * 0.017453292f),
            1);
    }

    public float getPower() {
        return Power;
    }

    public void onTargetFound(Player player) {
    }

    /**
     * Launch speed from Ballistics.launchVelocity, written by updateTrajectory and read by fire.
     */
    public float force;
    /**
     * Splits force into components: with mainAngle equal to 90 degrees minus the aim angle, sin
     * gives the horizontal and cos the vertical part. At 45 degrees and force 10 both are about
     * 7.07; at 60 degrees Vx is 5 and Vy about 8.66.
     */
    public void fire()
    {
        float Vi= force;
        float mainAngle= (90- this.angle) *
            0.017453292f;
        float Vx= (float) Math.sin(mainAngle) * Vi;
        float Vy= (float) Math.cos(mainAngle) * Vi;
        World.getPlayer().onPositionSet(new Vector2(Vx, Vy));
    }

    /**
     * Scans the contacts the tracker reports; a contact whose mask equals its category, on an
     * entity whose ContactLimit allows 0 contacts, passes the level's player to onTargetFound.
     */
    @Override
    public void onReleased()
    {
        super.onEnter();
        Map<String, ContactInfo> bodies= contactState
            .getContactMap(1, true);
        Iterator<ContactInfo> iterator= bodies.values().iterator();
        while(iterator.hasNext())
        {
            ContactInfo info= iterator.next();
            Entity bodyHolder= info.getTarget();
            short category= info.getCategory();
            short contact=info.getMask();

            bodyHolder.getComponent(ContactTracker.class).getActor();
            if(contact == category
                && bodyHolder.getComponent(ContactLimit.class)
                .maxContacts
                == 0)
            {
                onTargetFound(World.getPlayer());
            }
        }
    }

    /**
     * Returns at once while armed, so an aimed shot is not interrupted. Farther than 1.2 units
     * from the player the cannon always zooms out; setZoomed ignores repeats, so calling it every
     * frame reaches runScene only on a change.
     */
    public void updateTargeting(float delta, boolean interactive)
    {
        if(armed)
        {
            return;
        }

        distanceToVine= GDX.Distance(
            World.getPlayer().getCenterBody(),
            getCenterBody()
        );

        if(distanceToVine <= 1.2)
        {
            if(World.tryPlayerAction(this))
            {
                setZoomed(true);
            }
            else
            {
                setZoomed(false);
            }
        }
        else
        {
            setZoomed(false);
        }
    }

    /**
     * Distance between the player's and the cannon's body centres, refreshed by updateTargeting.
     */
    public float distanceToVine= 0;
    /**
     * Visibility is refreshed before the removal and hidden checks, so a return into view is still
     * detected while targeting is paused.
     */
    @Override
    public void update(float delta)
    {
        super.update(delta);
        refreshVisibility(delta);
        if(isRemoving())
        {
            return;
        }

        if(hiddenX || hiddenY)
        {
            return;
        }

        updateTargeting(delta, World.isInteractive());
    }

    public final void refreshVisibility(float delta)
    {
        updateVisibility(getWidth());
    }

    /**
     * Hidden on X when the left edge is right of the view's right edge or the right edge is left
     * of the view's left edge; Y is tested the same way against top and bottom. Hooks fire only on
     * a change: X becoming visible calls onTouchDown and hidden calls onTouchDragged; Y becoming
     * hidden calls onTouchMoved and visible calls onTouchUp. The Y flag is set before its hook
     * runs, the X flag after.
     */
    public void updateVisibility(float delta)
    {
        boolean hiddenXnow;
        boolean cameraRight = getX() > World.getGame().getViewRight();
        boolean cameraLeft
            = getX()+getWidth() < World.getGame().getViewLeft();
        if(cameraRight || cameraLeft)
        {hiddenXnow= true;}
        else {hiddenXnow= false;}

        boolean hiddenYnow;
        boolean cameraUp = getY() > World.getGame().getViewTop();
        boolean cameraDown
            = getY()+getHeight() < World.getGame().getViewBottom();
        if(cameraUp || cameraDown)
        {hiddenYnow= true;}
        else {hiddenYnow= false;}


        if(isHiddenX() && !hiddenXnow)
        {
            onTouchDown();
            setHiddenX(false);
        }
        else if(!isHiddenX() && hiddenXnow)
        {
            onTouchDragged();
            setHiddenX(true);
        }

        if(!isHiddenY() && hiddenYnow)
        {
            setHiddenY(true);
            onTouchMoved();
        }
        else if(isHiddenY() && !hiddenYnow)
        {
            setHiddenY(false);
            onTouchUp();
        }
    }

    @Override
    public void onFocus()
    {
        super.onFocus();
        reset();
    }

    /**
     * A drag starts only on an armed cannon, and the first touch is applied at once so the aim
     * follows it.
     */
    @Override
    public void touch_Down(float x, float y)
    {
        super.touch_Down(x, y);
        if(armed)
        {
            drag= true;
            dragAim(x, y);
        }
    }

    @Override
    public void touch_Drag(float x, float y)
    {
        super.touch_Drag(x, y);
        if(drag)
        {
            dragAim(x, y);
        }
    }

    /**
     * Fires only after a drag, then clears the arc and disarms; another shot needs the zoom and
     * tryArm again.
     */
    @Override
    public void touch_Up(float x, float y)
    {
        super.touch_Up(x, y);
        if(drag)
        {
            fire();
            trajectory.clear();
            drag= false;
            armed= false;
        }
    }

    /**
     * Returns the cannon to rest and hands the player action back to the level. It uses pin, group
     * and trajectory, so beginRemoval must have run first.
     */
    public void reset()
    {
        drag= false;
        armed= false;
        setZoomed(false);
        Power= 0;
        applyAngle(0);
        trajectory.clear();
        World.setPlayerAction(false, this);
    }

    /**
     * Textures are scaled by 1/100 into world units. The values are libGDX Align bits: the body's
     * left edge sits at the group origin (8), the wheel is bottom-aligned (4) and the group is
     * centred (1) at the wheel's half height, so the barrel pivots there. The pin goes on layer 21
     * rather than into the cannon, at 60% size and hidden.
     */
    public void createImages()
    {
        group= new GGroup();
        addActor(group);

        Image sprite= UI.NewImage(LoaderGDX.GetTexture("cannon_body"),
            0, 0, 4, this.group);
        body= sprite;

        body.setSize(
            body.getWidth()/100f, body.getHeight()/100f);
        body.setPosition(
            0, 0, 8);

        Image sprite2= UI.NewImage(LoaderGDX.GetTexture("cannon_wheel"),
            0, 0, 4, this);
        wheel= sprite2;
        sprite2.setSize(
            wheel.getWidth()/100f, wheel.getHeight()/100f);
        wheel.setPosition(
            0, 0, 4);

        group.setPosition(
            0, wheel.getHeight()/2, 1);

        Image sprite3= UI.NewImage(LoaderGDX.GetTexture("PinSuriken"),
            this.getX()+this.body.getWidth(), this.getY()+this.body.getHeight(), 4,
            World.getGame().getLayer(21));


        pin= sprite3;
        pin.setSize(pin.getWidth()/100f*0.6f, pin.getHeight()/100f*0.6f);
        pin.setPosition(
            this.getX()+this.body.getWidth(), this.getY(), 1);
        pin.setVisible(false);
        this.setOrigin(1);

        // Unrotated muzzle point: the body's right edge at the wheel's half height.
        AimPos= new Vector2(getX()+body.getWidth(),
            getY()+wheel.getHeight()/2);
    }

    @Override
    public void onExit()
    {
        super.onExit();
    }

    /**
     * Refused while the player is frozen, invincible or dead. Otherwise it arms at 25 degrees, the
     * lowest angle dragAim keeps, drops the zoom, claims the player action and aims once so pin
     * and barrel match.
     */
    public final void tryArm()
    {
        if(World.getPlayer().isFrozen()
            || World.getPlayer().isInvincible()
            || World.getPlayer().isDead()
        ) return;

        armed= true;
        setZoomed(false);
        Power= 25;
        World.setPlayerAction(true, this);
        updateAim();
    }

    /**
     * AimPos is rotated first because updateTrajectory uses it as the launch point and applyAngle
     * moves the pin to it; the target is the last drag point tp, copied through smoothTarget.
     */
    public final void updateAim()
    {
        AimPos= Ballistics
            .rotatePoint(
                Power,
                new Vector2(
                    body.getWidth(),
                    body.getWidth()+wheel.getHeight()/2
                ),
                new Vector2(getX(), getY() +
                    wheel.getHeight()/2)
            );
        smoothTarget.set(new Vector2(tp.x, tp.y));
        updateTrajectory(
            new Vector2(smoothTarget.x, smoothTarget.y),
            AimPos,
            Power
        );
        applyAngle(Power);
    }

    public final void applyAngle(float angle)
    {
        pin.setPosition(AimPos.x, AimPos.y, 1);
        group.setRotation(angle);
    }

    /**
     * Returns on an unchanged value, so World.runScene runs once per change; it receives the
     * state, a point over the body's centre at twice the body height above the cannon, and tryArm
     * as its callback.
     */
    public final void setZoomed(boolean zoomed)
    {
        if(this.zoomed== zoomed)
        {
            return;
        }
        this.zoomed= zoomed;
        World.runScene(zoomed,
            new Vector2(
                getX()+body.getWidth()/2,
                getY()+body.getHeight()*2
            ),
            new Runnable() {
                @Override
                public void run()
                {
                    tryArm();
                }
            }
        );
    }

    /**
     * A SpriteBatch must be ended before a ShapeRenderer draws and begun again afterwards, so the
     * arc is drawn between end and begin.
     */
    public final void drawTrajectory(Batch batch,
        OrthographicCamera transform)
    {
        batch.end();
        trajectory.render(transform);
        batch.begin();
    }

    /**
     * Set by tryArm until a shot or reset; it blocks updateTargeting and lets a touch start a
     * drag.
     */
    public boolean armed= false;

    /**
     * The touch x is not used: tp stays at the body's right edge and only the touch height,
     * clamped between the muzzle and the level's top, moves the aim. A rejected angle leaves Power
     * and the arc as they were, so a touch giving 80 degrees keeps the previous angle.
     */
    public void dragAim(float x, float y)
    {
        tp.set(this.getX()+body.getWidth(),
            MathUtils.clamp(y, AimPos.y,
                World.getTopPos().y), 0);

        aimController.setTouch(tp.x, tp.y, true);
        // only angles between 25 and 75 degrees are accepted
        if(aimController.getAngle() < 25
            || aimController.getAngle() > 75)
        {
            return;
        }

        this.Power= aimController.getAngle();
        updateAim();
    }

    /**
     * Nothing is drawn while hidden, and the arc only during a drag.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(isHiddenX() || isHiddenY())
        {
            return;
        }

        super.draw(batch, parentAlpha);
        if(drag)
        {
            drawTrajectory(batch,
                World.getGame().getViewTransform());
        }
    }

    /**
     * Creates a new owner entity with a contact tracker pointing back at this actor, a contact
     * limit of 5 and a physics binding, then adds it to the level's PooledEngine. onReleased reads
     * contacts through this tracker, so this must run first.
     */
    public void initComponents()
    {
        PooledEngine stateMachine=
            World.getStateMachine();
        setOwner(new Entity());
        contactState
            = stateMachine.createComponent(
                ContactTracker.class);
        contactState.setActor(this);
        contactLimit
            = stateMachine.createComponent(ContactLimit.class);
        contactLimit.maxContacts= 5;
        bodyBinding
            = stateMachine.createComponent(PhysicsBinding.class);
        addComponent(contactState);
        addComponent(contactLimit);
        addComponent(bodyBinding);
        stateMachine.addEntity(getOwner());
    }

    /**
     * Last state passed to World.runScene.
     */
    public boolean zoomed= false;
}
