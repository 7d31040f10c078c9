/*
 * A scene group that is also an Ashley component, tying one game object to its owner entity, its
 * Box2D body (through a PhysicsBinding) and its ContactTracker. It keeps flags for selection,
 * attachment, removal and input, and reads typed values from an optional map object. It also
 * offers empty hooks for subclasses, such as the ones dispatchState fires for contacts. Pieces
 * queued with addPendingChild are linked by flushPending once the body has no vertical velocity,
 * and update drops queued pieces that are out of range or have no body. Removal unregisters the
 * owner from the level's state machine and detaches the actor.
 */
package app.physics;
import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;

import CalmeVo.ui.GGroup;

import app.game.BaseEnemy;
import app.level2.LevelManager;
import app.piece.BasePiece;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class PhysicsActor extends GGroup implements Component
{

    /**
     * When this is null, updateGrounded skips its check, and setRemoving and destroy skip the
     * state machine and the Box2D world.
     */
    public  LevelManager world;
    public BasePiece child;
    /**
     * Set by attachTo and cleared whenever attached turns false.
     */
    public PhysicsActor lastParent;
    public Entity owner;
    public boolean attached;
    public boolean sticky;
    public boolean captured;
    public boolean repositioning;
    public boolean ready;
    public boolean enabled;
    public boolean locked;
    public boolean draggable;
    public boolean dirty;
    public boolean pinned;
    public boolean tappable;
    public boolean repainting;
    public boolean resizing;
    public boolean   blocked=false;
    public boolean alive;
    public boolean shown;
    public boolean active;
    public boolean pressable;
    public boolean interactive;
    public boolean selectedFlag;
    public boolean removing;
    public  boolean grounded;
    public  int counter;
    public String layer;
    public String tag = "";
    public ArrayList<PhysicsActor> childActors;
    public HashMap<String,Component> namedChildren;
    public ArrayList<BasePiece> pendingChildren;
    /**
     * Distance from the body x to each side in getLeftBound and getRightBound; getBodyWidth
     * doubles it.
     */
    public float unitScale;
    public float baseScale;
    public MapObject properties;
    public boolean grabbed;
    public boolean collidable;
    /**
     * Linked both ways by setSelected.
     */
    public PhysicsActor parentActor = null;

    /**
     * Either 1 or -1, set by setDirection.
     */
    public int direction;
    public BaseEnemy shape;

    public ContactLimit contactLimit;
    /**
     * Must be set before setFilter is called, which writes through it.
     */
    public ContactTracker contactState;
    /**
     * getBody copes with this being null, but setFixture, getFixture and setBody need it set.
     */
    public PhysicsBinding bodyBinding;

    /**
     * Flags not set here, such as alive, enabled, attached and shown, start false; owner, world,
     * properties and the component fields start null.
     */
    public PhysicsActor()
    {
        pressable = false;
        active = true;
        selectedFlag = false;
        grounded = false;
        // Stays -1 until resetCounter, called by updateGrounded, sets it to 0.
        counter = -1;
        removing = false;
        childActors = new ArrayList<>();
        namedChildren = new HashMap<>();
        pendingChildren = new ArrayList<>();
        pinned=false;
        tappable=false;
        draggable=false;
        layer="0";
        captured=false;
        repositioning=false;
        unitScale=1;
        baseScale=1;
        direction=1;
        grabbed=false;
        collidable=true;
    }


   public float getUnitScale()
   {
       return unitScale;
   }

    /**
     * true faces 1 and sets locked and dirty; false faces -1 and clears both.
     */
    public void setDirection(boolean face)
    {
        direction=face?1:-1;
        if(direction==1)
        {
            setLocked(true);
            setDirty(true);
        }
        else
        {
            setLocked(false);
            setDirty(false);
        }

    }

    public Component getNamedChild(String key)
    {
        return namedChildren.get(key);
    }


    public void setFixture(Fixture fixture){bodyBinding.setFixture(fixture);}

    /**
     * false when no map object is set or the key is absent.
     */
    public boolean getBoolProperty(String key)
    {
        return properties!=null&&properties.getProperties().get(key,Boolean.class)!=null?properties.getProperties().get(key,Boolean.class):false;
    }

    public  void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * 0 when no map object is set or the key is absent.
     */
    public int getIntProperty(String key)
    {
        return properties!=null&&properties.getProperties().get(key,Integer.class)!=null?properties.getProperties().get(key,Integer.class):0;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    /**
     * 0 when no map object is set or the key is absent.
     */
    public float getFloatProperty(String key)
    {
        return properties!=null&&properties.getProperties().get(key,Float.class)!=null?properties.getProperties().get(key,Float.class):0;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    /**
     * An empty string when no map object is set or the key is absent.
     */
    public String getStringProperty(String key)
    {
        return properties!=null&&properties.getProperties().get(key,String.class)!=null?properties.getProperties().get(key,String.class):"";
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * null when no map object is set or the key is absent.
     */
    public MapObject getProperty(String key)
    {
        return properties!=null&&properties.getProperties().get(key,MapObject.class)!=null?properties.getProperties().get(key,MapObject.class):null;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Fixture getFixture()
    {
        return bodyBinding.getFixture();
    }

    /**
     * Zeroes counter on every call. grounded turns true only once a world is set, the actor is
     * removing and it has no body, and it is never cleared here.
     */
    public void updateGrounded()
    {
        resetCounter();
        if(world!=null)
        {
            if(isRemoving()&&getBody()==null&&!grounded)
            {
                grounded=true;
            }
        }

    }

    public String getLayer() {
        return layer;
    }

    public void setShape(BaseEnemy shape) {
        this.shape = shape;
    }

    public ArrayList<PhysicsActor> getChildActors() {
        return childActors;
    }


    /**
     * With contains true, other trackers drop contacts whose category equals category (see
     * ContactTracker.addContact).
     */
    public void setFilter(boolean contains,short category) {
        contactState.setFlagged(contains,category);
    }

    public BaseEnemy getShape() {
        return shape;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public BasePiece getChild() {
        return child;
    }
    public boolean isCollidable() {
        return collidable;
    }


    public void setTappable(boolean tappable) {
        this.tappable = tappable;
    }

    public PhysicsActor getParentActor() {
        return parentActor;
    }
    /**
     * The argument must be a BasePiece or null, because it is cast.
     */
    public void setChild(PhysicsActor child)
    {
        this.child = (BasePiece) child;
    }

    // Body x position minus the unit scale; 0 without a body.
    public float getLeftBound()
    {
        if(getBody()==null) return 0;
        return getBody().getPosition().x-unitScale;
    }


    public void setParentActor(PhysicsActor parent)
    {
        this.parentActor = parent;
    }

    // Body x position plus the unit scale; 0 without a body.
    public float getRightBound()
    {
        if(getBody()==null) return 0;
        return getBody().getPosition().x+unitScale;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }


    public PhysicsActor getLastParent()
    {
        return lastParent;
    }

    /**
     * Turning removal on unregisters the owner from the state machine and then clears owner, so a
     * second call finds no owner and does no more. Passing false only updates the flag.
     */
    public final void setRemoving(boolean removing) {
        this.removing = removing;
        if(removing&&getOwner()!=null)
        {
            if(world!=null)
            {
                world.getStateMachine().removeEntity(getOwner());
            }
            setOwner(null);
        }
    }
    /**
     * Only sets blocked; removing stays as it was until setRemoving or markRemoving runs.
     */
    public  void beginRemoval() {
        setBlocked(true);
    }

    public void setRepositioning(boolean repositioning) {
        this.repositioning = repositioning;
    }
    public boolean isSelected() {
        return selectedFlag;
    }

    /**
     * Selecting with a parent makes the parent point back at this actor. Deselecting clears both
     * links, so with A and B linked, B.setSelected(false) leaves both parentActor fields null.
     */
    public void setSelected(boolean value) {
        if(value)
        {
            if(getParentActor()!=null)
            {
                getParentActor().setParentActor(this);
            }

        }
        else if(!value&&getParentActor()!=null)
        {
            getParentActor().setParentActor(null);
            setParentActor(null);
        }
        selectedFlag = value;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public boolean isAlive()
    {
        return alive;
    }

    public void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }

    public boolean isShown() {
        return shown;
    }

    public void setPressable(boolean pressable) {
        this.pressable = pressable;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setLastParent(PhysicsActor lastParent) {
        this.lastParent = lastParent;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
        // Detaching also forgets the last parent.
        if(!isAttached()) setLastParent(null);
    }

    public boolean isCaptured()
    {
        return captured;
    }

    /**
     * lastParent is set first, so attachTo(false, x) ends with lastParent null, because
     * setAttached(false) clears it.
     */
    public void attachTo(boolean toggle, PhysicsActor actor)
    {
        setLastParent(actor);
        setAttached(toggle);
    }

    /**
     * Runs only when there is a body, the actor is alive, pieces are pending and getBody().getLinearVelocity().y
     * equals 0. Each piece gets this actor as a child actor, and the next update then sees the
     * repositioning flag.
     */
    public void flushPending() {
        if(getBody()!=null)
        {
            if(isAlive()&& pendingChildren.size()>0)
            {
                if(getBody().getLinearVelocity().y==0)
                {
                    for(int i=0;i< pendingChildren.size();i++)
                    {
                       BasePiece child =pendingChildren.get(i);
                       child.addChildActor(this);
                    }
                    setRepositioning(true);
                    // Cleared after the loop so each queued piece is linked exactly once.
                    pendingChildren.clear();
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDirty() {
        return dirty;
    }



    public  boolean isDraggable() {
        return draggable;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void markRemoving()
    {
        setRemoving(true);
    }

    public boolean isRemoving() {
        return removing;
    }


    @Override
    public Vector2 getCenterBody()
    {
      // Built from the actor's own x, y, width and height, not from the Box2D body.
      return new Vector2(getX()+getWidth()/2,getY()+getHeight()/2);
    }

    public boolean isRepositioning() {
        return repositioning;
    }

    public boolean isActive()
    {
        return active;
    }


    /**
     * The repositioning flag is used once: the body gets setActive(false) then setActive(true), and the flag
     * clears even without a body.
     */
    public  void update(float delta)
    {
        if(isRepositioning())
        {
            if(getBody()!=null)
            {
                getBody().setActive(false);
                getBody().setActive(true);
            }
            // Cleared outside the body check so the flag never outlives this update.
            setRepositioning(false);
        }
        if(pendingChildren.size()>0)
        {
            // Walks backward so removing the current piece does not shift the pieces still to
            // visit.
            for(int i=pendingChildren.size()-1;i>=0;i--)
            {
                PhysicsActor child=pendingChildren.get(i);
                if(child!=null&&child.getBody()!=null)
                {
                    Vector2 centerDist=computeDistance(getCenterBody(),child.getCenterBody());
                    // With this actor 4 wide and 2 high and a 1 by 1 piece, the piece is dropped
                    // once the centers are at least 1.65 apart vertically or more than 2.5 apart
                    // horizontally. Without a body here, computeDistance returns zeros, so no
                    // piece is dropped for distance.
                    if(centerDist.y>=(getHeight()/2)+child.getHeight()*.65f  ||centerDist.x>getWidth()/2+child.getWidth()*.5f)
                    {
                        removePendingChild(child);
                    }
                }
                else
                {
                    // A null piece, or one without a body, is dropped from the queue.
                    removePendingChild(child);
                }
            }
        }

    }


    public void onChildAdded(PhysicsActor actor)
    {

    }

    public boolean isGrabbed() {
        return grabbed;
    }

    public  void addComponent(Component component) {
        // Needs owner set; otherwise there is no entity to add to.
        owner.add(component);
    }


    public boolean hasChildActor(PhysicsActor actor)
    {
        return childActors.contains(actor);
    }

    public  void onTouchDown() {
    }

    public boolean isPressable() {
        return pressable;
    }

    /**
     * A component already stored under any key is not stored again, while a new component under a
     * taken key replaces the old one.
     */
    public void registerNamedChild(Component component,String key)
    {
        if(!namedChildren.containsValue(component))
        {
            namedChildren.put(key,component);
        }
    }

    public  boolean isAttached()
    {
        return attached;
    }

    public void onChildRemoved(PhysicsActor actor)
    {
    }

    /**
     * True for an active actor that has no body.
     */
    public boolean isFree()
    {
        return getBody()==null&&isActive();
    }

    public void addPendingChild(BasePiece actor)
    {
        if(!pendingChildren.contains(actor))
        {
            pendingChildren.add(actor);
        }
    }

    public final void resetCounter()
    {
        counter=0;
    }

    public void addChildActor(PhysicsActor actor)
    {
        // Duplicates are ignored, so each actor appears at most once.
        if(!childActors.contains(actor))
        {
            childActors.add(actor);
        }
    }

    public void removePendingChild(PhysicsActor actor)
    {
        if(pendingChildren.contains(actor))
        {
            pendingChildren.remove(actor);
        }
    }
    public void removeChildActor(PhysicsActor actor)
    {
        if(childActors.contains(actor))
        {
            // Also takes this actor off the removed actor's pending queue, so update cannot look
            // at it again.
            actor.removePendingChild(this);
            childActors.remove(actor);
        }
    }
    public void onContact(Contact contact, Fixture me, short meKey, Fixture target, short targetKey, ContactTracker trackerTarget)
    {

    }

    /**
     * Index 1 maps begin to onEnter and end to onReleased; index 0 maps begin to onPressed and end
     * to onDeselected; index 2 maps begin to onLeave and end to onSelected. Other indexes do
     * nothing.
     */
    public void dispatchState(int index,boolean endContact)
    {
        switch(index)
        {
            case 1:{
               if(endContact)
               {
                   onReleased();
               }
               else onEnter();
            }break;
            case 0:{
                if(endContact)
                {
                    onDeselected();
                }
                else onPressed();
            }break;
            case 2:{
                if(endContact)
                {
                    onSelected();
                }
                else onLeave();
            }break;
        }
    }

    public void setUnitScale(float unitScale) {
        this.unitScale = unitScale;
    }

    public void onEnter()
    {

    }

    public void onLeave()
    {

    }

    public void onPressed()
    {

    }

    public void onReleased()
    {

    }

    public void onSelected()
    {

    }

    public void onDeselected()
    {

    }

    public void onFocus()
    {

    }

    public void onBlur()
    {
    }


    public Body getBody() {
        // null when there is no binding or the binding holds no body.
        return bodyBinding==null?null:bodyBinding.getBody();
    }

    public void onTouchUp()
    {
    }

    public void onTouchDragged()
    {
    }
    public void setBody(Body entity)
    {
        bodyBinding.setBody(entity);
    }
    public void onTouchMoved()
    {
    }



    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }
    public void setOwner(Entity owner)
    {
        this.owner=owner;
    }

    public PhysicsBinding getBodyBinding() {
        return bodyBinding;
    }
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    // Per-axis absolute distance between two points; zero vector without a body.
    public Vector2 computeDistance(Vector2 p1, Vector2 p2)
    {
        Vector2 dist=new Vector2(0,0);
        if(getBody()==null) return dist;
        float xScale=0;
        float xDelta= (float)Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+xScale);
        float yScale=0;
        float yDelta=(float)Math.sqrt((p1.y-p2.y)*(p1.y-p2.y)+yScale);
        dist=new Vector2(xDelta,yDelta);
        return dist;
    }

    public  void onReset()
    {
    }

    // Overridable hooks of pieces and platforms; the base does nothing.
    public void onLevelUpdate(PhysicsActor instigator, ContactLimit limit)
    {
    }

    public void onBeginContact(PhysicsActor instigator, ContactLimit limit)
    {
    }

    public void onDestroy()
    {
    }

    public void initPlatform()
    {
    }

    public void onShow()
    {
    }

    public void onExit()
    {
    }

    public void onTouched(PhysicsActor other)
    {
    }

    public void dispose()
    {
    }

    // Plain actors are never dead or frozen; the player, enemies and pets say otherwise.
    public boolean isDead()
    {
        return false;
    }

    public boolean isDefeated()
    {
        // Follows isDead, so subclasses that override isDead change this too.
        return isDead();
    }

    public boolean isFrozen()
    {
        return false;
    }

    // Takes the actor out of the level: its body leaves the Box2D world and the actor its parent.
    public void destroy()
    {
        // The body is destroyed before the binding is cleared, since getBody would return null
        // afterwards.
        if (getBody() != null && world != null) world.getWorld().destroyBody(getBody());
        if (bodyBinding != null) setBody(null);
        // Unregisters the owner entity as well, as described in setRemoving.
        setRemoving(true);
        remove();
    }

    // Width of the body: twice the unit scale (the half width the body was built with).
    public float getBodyWidth()
    {
        return unitScale * 2;
    }

    public void readProperties()
    {
    }

    // Resets the actor; subclasses clear their own state first.
    public void reset()
    {
        onReset();
    }

    // Shows or hides the actor; subclasses keep their own visibility flag as well.
    public void setVisibleState(boolean visible)
    {
        setVisible(visible);
    }


    // Riding ends when the rider steps off (game.actor.PlayerCharacter.handleMoveGround); added for helper K.
    public void setRiding(boolean riding)
    {
        setSelected(riding);
    }

}
