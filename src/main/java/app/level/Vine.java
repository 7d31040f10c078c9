/*
 * Builds a hanging rope of Box2D sensor circles that the player can hook onto and swing from.
 * beginRemoval creates the owner entity, the chain and its images: a static body at the anchor,
 * dynamic links joined in order by rope joints, and a distance joint from the anchor to the tip,
 * the last link. onReleased hooks the player through tryHook, gated by ready2, hooked, cooldown
 * and the player's firing state, and applySwing pushes the tip. Each update copies link positions
 * and angles to the images; during removal it destroys the bodies and images once.
 */
package app.level;

import com.badlogic.ashley.core.Component;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.physics.ContactInfo;
import app.physics.ContactLimit;
import app.physics.ContactTracker;
import app.physics.PhysicsActor;
import app.physics.PhysicsBinding;

import app.level2.LevelManager;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.maps.MapObject;

import terrain.EdgeStyle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Vine extends PhysicsActor
{
    // The level this actor belongs to (also kept in PhysicsActor.world).
    public LevelManager World;
    /**
     * Index 0 is the static anchor body and the rest are links in order; sprites holds one image
     * per link, so sprite i-1 follows body i.
     */
    public ArrayList<Body> bodies= new ArrayList<>();
    public ArrayList<Joint> joints= new ArrayList<>();
    public Vector2 anchorPoint= new Vector2();
    public EdgeStyle interpolation= EdgeStyle.SMOOTH;
    public Array<Vector2> points= new Array<>();
    public int releaseStep= 1;
    /**
     * Seconds left: counted down by updateRope and set to 1 by applySwing; tryHook refuses while
     * it is above 0, and applySwing pushes only while it is.
     */
    public float cooldown= 0;
    public Body tip;
    public TextureRegion ropeRegion;
    public Array<Image> sprites= new Array<>();
    public Image leaf;
    public float spriteWidth= 0;
    public PhysicsActor target;
    public float linkLength= 0;
    /**
     * Cleared by reset and set again on focus or once the player is on the ground or firing;
     * tryHook requires it.
     */
    public boolean ready2= true;
    public boolean hiddenX, hiddenY;
    /**
     * Swing direction from applySwing: 1 for positive thrust, -1 otherwise, including zero.
     */
    public int direction3;
    public int frame= 0;
    public boolean hooked;
    public float lastSpeed= 0;

    /**
     * The anchor is stored separately from the position because createRope, run later from
     * beginRemoval, builds the chain from it.
     */
    public Vine(LevelManager world, Vector2 pivot,
        MapObject Config)
    {
        super();
        onReset();
        properties= Config;
        this.World= this.world= world;
        World.getGame().addToLayer(21, this);
        World.addGroupToGame(this);
        anchorPoint.set(pivot);
        setPosition(pivot.x, pivot.y, 1);
    }

    public boolean isHiddenX()
    {return hiddenX;}
    public boolean isHiddenY()
    {return hiddenY;}

    @Override
    public void onExit()
    {super.onExit();}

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
     * With ready2 cleared, hooking waits until updateRope sees the player on the ground or firing.
     */
    public void reset(float cooldown)
    {
        this.cooldown= cooldown;
        hooked= false;
        releaseStep= 1;
        ready2= false;
    }

    /**
     * Sprite width and link length are set before createRope, which sizes bodies and images from
     * them. initComponents runs first too, since createBody stores the owner entity as user data.
     * The leaf is bottom-aligned at the actor's position on layer 21.
     */
    @Override
    public void beginRemoval()
    {
        super.beginRemoval();
        ropeRegion
            = LoaderGDX.getRegion("rope_jungle");
        spriteWidth= 0.64f;
        linkLength= 0.3f;
        this.setOrigin(1);
        initComponents();
        onCreateRope();
        createRope(anchorPoint, 2.4f);
        Image sprite= UI.NewImage(
            LoaderGDX.GetTexture("leaf_1"),
            World.getGame().getLayer(21));
        leaf= sprite;
        sprite.setSize(leaf.getWidth()/100, leaf.getHeight()/100);
        leaf.setPosition(this.getX(), this.getY(), 4);
        setActive(false);
        register(this, "RopeJoint");
    }

    public void onCreateRope()
    {}

    /**
     * Stops every body, then reset(0) clears hooking and cooldown, and ready2 is set straight back
     * so the vine can hook at once.
     */
    @Override
    public void onFocus()
    {
        super.onFocus();
        for(int i= 0; i < bodies.size(); i++)
        {
            bodies.get(i).setLinearVelocity(0, 0);
        }
        if(tip != null)
        {tip.setLinearVelocity(0, 0);}
        reset(0);
        ready2= true;
    }

    public final void refreshVisibility(float delta)
    {
        updateVisibility(getWidth());
    }

    /**
     * During removal, destroying each body in the Box2D world also destroys its joints.
     * setBody(null) and setInteractive(true) make the guard false on later frames, so the cleanup
     * runs once.
     */
    @Override
    public void update(float delta)
    {
        super.update(delta);
        refreshVisibility(delta);
        if(isRemoving() && !isInteractive()
            && getBody() != null
        )
        {
            for(int i= 0; i < bodies.size(); i++)
            {
                World.getWorld().destroyBody(bodies.get(i));
            }
            for(int i= 0; i < sprites.size; i++)
            {
                sprites.get(i).remove();
            }
            leaf.remove();
            sprites.clear();
            bodies.clear();
            joints.clear();
            setBody(null);
            setInteractive(true);
            remove();
        }

        if(isRemoving())
        {
            return;
        }

        updateRope(delta, World.isInteractive());
    }

    /**
     * Skips drawing while hidden or before the chain exists.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if(isHiddenX() || isHiddenY())
        {
            return;
        }
        if(tip == null)
        {
            return;
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Returns direction times the tip's horizontal speed, clamped between a floor and 8. The floor
     * is 2 when the tip is rotated 10 degrees or more either way, otherwise 0.5: a tip tilted 15
     * degrees moving at 1 gives 2, an upright tip at 0.2 gives 0.5, any tip at 12 gives 8.
     */
    public float getPushForce(int direction)
    {
        float Vx= Math.abs(tip.getLinearVelocity().x);
        float acceleration= tip.getTransform().getRotation() *57.295776f;
        float factor= acceleration >= 10 || acceleration <= -10 ? 2 :  0.5f;
        return direction*MathUtils.clamp(Vx,
            factor,8);
    }

    public Vector2 getTipPosition() {
        return tip.getWorldCenter();
    }

    /**
     * Refused unless ready2 is set, nothing is hooked, the cooldown is over and the player is not
     * firing; on success it mounts the player on this vine and stores the target.
     */
    public final void tryHook(PhysicsActor target)
    {
        if(!ready2 || hooked
            || cooldown > 0
            || World.getPlayer().isFiring())
        {
            return;
        }
        hooked= true;
        World.getPlayer().setMount(
            true, this);
        this.target= target;
    }

    public void applySwing(float thrust, float delta)
    {
        if(thrust > 0)
        {direction3= 1;}
        else direction3= -1;
        // && binds tighter than ||: pushing right with the tip stopped or at or left of the
        // actor's x, or pushing left with it stopped or at or right of it, restarts a one-second
        // cooldown.
        if(direction3 == 1
            && (tip.getLinearVelocity().x == 0
            || tip.getPosition().x <= getX()) ||
                direction3 == -1
                    && (tip.getLinearVelocity().x == 0
                    || tip.getPosition().x >= getX()))
        {
            cooldown= 1;
        }
        // The tip is pushed at its centre only while the cooldown is above 0.
        if(cooldown > 0)
        {tip.applyForce(thrust, delta,
            tip.getWorldCenter().x, tip.getWorldCenter().y, true);}
    }


    /**
     * The link count is length / linkLength truncated, plus one; bodies ends with that many
     * entries, the static body followed by the dynamic links, and tip is the last. For a count of
     * 9 the loop adds indices 2 to 8. The first link sits at the anchor, 0.2 below the static
     * body, joined to it at both centres, and its image is 2.5 link lengths tall.
     */
    public final void createRope(Vector2 anchor, float length)
    {
        Body structure= createBody(BodyType.StaticBody,
            anchor.x, anchor.y+0.2f, 1, 1, 0, 0);
        bodies.add(structure);

        Body ropeLink= createBody(BodyType.DynamicBody,
            anchor.x, anchor.y, 1, 1, 0, linkLength/2);
        bodies.add(ropeLink);

        int linkCount= (int)(length/linkLength)+ 1;

        Image sprite= UI.NewImage(ropeRegion, World.getGame().getLayer(21));
        sprite.setSize(spriteWidth, linkLength*2.5f);
        sprite.setOrigin(1);
        sprites.add(sprite);
        sprite.setPosition(
            ropeLink.getWorldCenter().x,
            ropeLink.getWorldCenter().y, 1);

        RopeJointDef ropeJoint= createJointDef(
            bodies.get(0),
            bodies.get(1),
            0, 0);
        Joint createdJoint = World.getWorld().createJoint(ropeJoint);
        joints.add(createdJoint);

        // Each call appends body i, so the index passed equals the list size at that moment, which
        // addRopeLink relies on.
        for(int i= 2; i < linkCount; i++)
        {
            addRopeLink(ropeLink, anchor.x, anchor.y, i,
                linkCount, length);
        }

        tip= bodies.get(linkCount-1);
    }

    /**
     * Joins the previous link's point half a link below its centre to the next link's point half a
     * link above its centre.
     */
    public final RopeJointDef createRopeJoint(Body previousLink, Body body)
    {
        return createJointDef(
            previousLink,
            body,
            -linkLength/2, linkLength/2
        );
    }

    /**
     * Anchors sit on each body's local y axis at the given heights, and connected bodies do not
     * collide.
     */
    public final RopeJointDef createJointDef(Body body1,
        Body body2, float height1, float height2)
    {
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.bodyA= body1;
        ropeJointDef.bodyB= body2;

        ropeJointDef.collideConnected= false;
        ropeJointDef.localAnchorA.set(0, height1);
        ropeJointDef.localAnchorB.set(0, height2);

        return ropeJointDef;
    }

    /**
     * Centre-to-centre distance joint of the given length, softened with a 1 Hz frequency.
     */
    public final DistanceJointDef createDistanceJoint(Body body1,
       Body body2, float length)
    {
        DistanceJointDef distanceJointDef= new DistanceJointDef();

        distanceJointDef.bodyA= body1;
        distanceJointDef.bodyB= body2;

        distanceJointDef.collideConnected= false;
        distanceJointDef.length= length;

        distanceJointDef.localAnchorA.set(0, 0);
        distanceJointDef.localAnchorB.set(0, 0);

        distanceJointDef.frequencyHz= 1.0f;
        return distanceJointDef;
    }


    /**
     * linkCount here is the index of the new link and total the full count. Middle links have
     * radius linkLength/2 and sit (index - 1) * radius + 0.15 below y: with linkLength 0.3, index
     * 2 is 0.30 below and index 5 is 0.75 below. The final link has radius 0.15 and, besides its
     * rope joint to the previous link, a distance joint of the full rope length to the static
     * body.
     */
    public final void addRopeLink(Body previousLink,
        float x, float y,
        int linkCount, int total, float length)
    {
        BodyType type= null;
        float density= 1;
        float friction= 1;
        float restitution= 0;
        float radius= 0;
        Body linkBody;
        JointDef jointDef;

        if(linkCount < total-1)
        {
            type= BodyType.DynamicBody;
            radius= linkLength/2;
            float offset= (linkCount-1)*(radius) + 0.15f;
            linkBody= createBody(type, x, y-offset,
                density, friction, restitution, radius);
            bodies.add(linkBody);
            jointDef= createRopeJoint(
                bodies.get(linkCount-1),
                bodies.get(linkCount));
        }
        else
        {
            // last link: smaller body, also tied back to the anchor by a distance joint
            radius= linkLength/2;
            type= BodyType.DynamicBody;
            float offset= (linkCount-1)*radius + 0.15f;
            linkBody= createBody(type, x, y-offset,
                density, friction, restitution, 0.15f);
            bodies.add(linkBody);
            Joint joint= World.getWorld()
                .createJoint(
                    createRopeJoint(bodies.get(linkCount-1),
                        bodies.get(linkCount))
                );
            joints.add(joint);
            jointDef= createDistanceJoint(
                bodies.get(0),
                bodies.get(total-1), length)
           ;

        }

        // Both branches set jointDef, so this creates the rope joint for a middle link and the
        // distance joint for the last.
        if(jointDef != null)
        {
            Joint createdJoint = World.getWorld().createJoint(jointDef);
            joints.add(createdJoint);
        }

        Image sprite= UI.NewImage(ropeRegion, World.getGame().getLayer(21));
        sprite.setSize(spriteWidth, linkLength*1.2f);
        sprite.setOrigin(1);
        sprites.add(sprite);
        sprite.setPosition(
            linkBody.getWorldCenter().x,
            linkBody.getWorldCenter().y, 1);

    }

    /**
     * Each new body also becomes the actor's body through setBody, so after createRope getBody
     * returns the tip. Box2D reports overlaps only where each fixture's mask shares a bit with the
     * other's category, so these sensors react only to fixtures whose category includes 0x0002 and
     * whose mask includes 0x0400.
     */
    public final Body createBody(BodyType type, float x, float y, float density,
        float friction, float restitution, float radius)
    {
        BodyDef bodyDef= new BodyDef();
        bodyDef.type= type;
        bodyDef.position.set(x, y);
        bodyDef.angle= 0;

        setBody(World.getWorld().createBody(bodyDef));

        FixtureDef fixtureDef= new FixtureDef();
        fixtureDef.filter.categoryBits= 0x0400;
        fixtureDef.filter.maskBits= 0x0002;
        fixtureDef.density= density;
        fixtureDef.friction= friction;
        fixtureDef.restitution= restitution;
        fixtureDef.isSensor= true;
        CircleShape circle= new CircleShape();
        fixtureDef.shape= circle;
        circle.setRadius(radius);

        getBody().createFixture(fixtureDef).setUserData(getOwner());
        getBody().setUserData(getOwner());

        // createFixture has copied the shape, so it can be disposed here.
        circle.dispose();
        return getBody();
    }

    public void setHiddenX(boolean hiddenX)
    {this.hiddenX = hiddenX;}

    public void setHiddenY(boolean hiddenY)
    {this.hiddenY = hiddenY;}

    /**
     * Flags change and hooks fire only on a change: X entering view calls onTouchDown and leaving
     * calls onTouchDragged; Y leaving calls onTouchMoved and entering calls onTouchUp.
     */
    public void updateVisibility(float delta)
    {
        boolean hiddenXnow;
        boolean cameraRight = getX() > World.getGame().getViewRight();
        boolean cameraLeft = getX()+getWidth() < World.getGame().getViewLeft();
        if(cameraRight || cameraLeft)
        {hiddenXnow= true;}
        else {hiddenXnow= false;}

        boolean hiddenYnow;
        boolean cameraUp = getY() > World.getGame().getViewTop();
        boolean cameraDown = getY()+getHeight() < World.getGame().getViewBottom();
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

       /**
        * Does nothing until the chain exists. cooldown may drop below 0, since every check on it
        * uses > 0.
        */
       public void updateRope(float delta, boolean interactive)
       {
           if(tip == null) return;
           if(!ready2 && (World.getPlayer().isOnGround()
               || World.getPlayer().isFiring()))
           {
               ready2= true;
           }

           if(cooldown > 0)
           {cooldown -= delta;}

           // Each link's image follows its body, shifted right by a quarter of its width and
           // turned to the body angle in degrees (57.295776 converts from radians).
           for(int i= 1; i < bodies.size(); i++)
            {
                Image sprite1= sprites.get(i-1);
                Body ropeLink = bodies.get(i);
                float angle= ropeLink.getAngle()*57.295776f;

               sprite1.setPosition(
                    ropeLink.getWorldCenter().x
                    +sprite1.getWidth()*0.25f,
                    ropeLink.getWorldCenter().y, 1);
               sprite1.setRotation(angle);
           }

           // Stops the tip whenever its angle leaves -90 to 90 degrees.
           float angle= tip.getAngle()*57.295776f;
           if(angle < -90 || angle > 90)
           {
               tip.setLinearVelocity(0, 0);
           }
       }

    /**
     * Only entities whose ContactLimit allows 0 contacts are hook targets; the first success sets
     * hooked, so tryHook refuses later entries in the same pass.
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
            int category= info.getCategory();
            int contact= info.getMask();

            PhysicsActor target= bodyHolder
                .getComponent(ContactTracker.class).getActor();
            if(bodyHolder.getComponent(ContactLimit.class).maxContacts
                == 0)
            {
                tryHook(target);
            }
        }
    }

    @Override
    public void onReset()
    {
        super.onReset();
    }

    /**
     * Registers under the given key through registerNamedChild; beginRemoval registers the vine
     * itself as "RopeJoint".
     */
    public void register(Component component, String key) {
        registerNamedChild(component, key);
    }
}
