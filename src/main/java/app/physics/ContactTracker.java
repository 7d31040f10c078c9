/*
 * Per-entity component that buffers contacts and turns them into callbacks on its PhysicsActor.
 * addContact files each contact into the ContactGroups maps unless the other entity is flagged for
 * that contact's category. update, run once per tick by ContactSystem, makes one dispatchState
 * call per non-empty map, in level order 0, 1, 2 and begin before end, then empties those maps.
 * dispatchContact is a separate path that forwards a single contact to onContact only when the
 * tracker is active and the level matches. No callback runs while no actor is set.
 */
package app.physics;
import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.HashMap;

public class ContactTracker implements Component {
    public ContactGroups contacts;
    /**
     * When flagged is set, other trackers discard contacts with this entity whose category equals
     * this group.
     */
    public short group;
    public boolean flagged;
    /**
     * Only dispatchContact checks this; update flushes all three levels whatever it holds.
     */
    public int level;
    public boolean active;
    public PhysicsActor actor;

    public ContactTracker()
    {
        contacts=new ContactGroups();
        group=0;
        flagged=false;
        level=0;
        active=false;
    }

    /**
     * Dispatches once per map, not once per contact, so three begin contacts at level 1 still
     * yield a single dispatchState(1, false).
     */
    public final void flushGroupOne()
    {
        boolean check=contacts.getFirst().size()>0||contacts.getSecond().size()>0;
        if(check)
        {
            boolean first=contacts.getFirst().size()>0;
            boolean second=contacts.getSecond().size()>0;
            if(first)
            {
                // first is true inside this branch, so !first passes false, which means begin.
                handleAction(1,!first);
                // Cleared only after the callback, so the actor can still read the contacts
                // through getContactMap while handling it.
                contacts.getFirst().clear();
            }
            if(second)
            {
                handleAction(1,second);
                contacts.getSecond().clear();
            }
        }
    }

    public final void flushGroupTwo()
    {
        // Level 2 lives in the fifth map (begin) and the sixth map (end).
        boolean check=contacts.getFifth().size()>0||contacts.getSixth().size()>0;
        if(check)
        {
            boolean first=contacts.getFifth().size()>0;
            boolean second=contacts.getSixth().size()>0;
            if(first)
            {
                handleAction(2,!first);
                contacts.getFifth().clear();
            }
            if(second)
            {
                handleAction(2,second);
                contacts.getSixth().clear();
            }
        }
    }


    public void update()
    {
        // The order sets the callback order within a tick: level 0, then 1, then 2.
        flushGroupZero();
        flushGroupOne();
        flushGroupTwo();
    }
    public final void flushGroupZero()
    {
        // Level 0 lives in the third map (begin) and the fourth map (end).
        boolean check=contacts.getThird().size()>0||contacts.getFourth().size()>0;
        if(check)
        {
            boolean first=contacts.getThird().size()>0;
            boolean second=contacts.getFourth().size()>0;
            if(first)
            {
                handleAction(0,!first);
                contacts.getThird().clear();
            }
            if(second)
            {
                handleAction(0,second);
                contacts.getFourth().clear();
            }
        }
    }

    public void handleAction(int index,boolean endContact)
    {
       // Does nothing until setActor or setOwner has linked an actor.
       if( getActor()!=null)getActor().dispatchState(index,endContact);
    }

    public ContactGroups getContacts() {
        return contacts;
    }

    public short getGroup() {
        return group;
    }

    public PhysicsActor getActor() {
        return actor;
    }

    /**
     * Returns 0 for a level outside 0 to 2.
     */
    public int countContacts(int level,boolean endContact)
    {
        int check=0;
        switch(level)
        {
            case 1:
            {
                check=endContact?getContacts().getSecond().size():getContacts().getFirst().size();
            }break;
            case 0:
            {
                check=endContact?getContacts().getFourth().size():getContacts().getThird().size();
            }break;
            case 2:
            {
                check=endContact?getContacts().getSixth().size():getContacts().getFifth().size();
            }break;
        }
        return check;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the live map itself, or null for an index outside 0 to 2; its entries are gone after
     * the next update.
     */
    public HashMap<String, ContactInfo> getContactMap(int index,boolean endContact)
    {
        HashMap<String, ContactInfo> check=null;
        switch(index)
        {
            case 1:{
            check=endContact?getContacts().getSecond():getContacts().getFirst();
            }break;
            case 0:{
                check=endContact?getContacts().getFourth():getContacts().getThird();
            }break;
            case 2:{
                check=endContact?getContacts().getSixth():getContacts().getFifth();
            }break;
        }
        return check;
    }

    // getContactMap under the names the enemies call it by.
    public HashMap<String, ContactInfo> getContacts(int index,boolean endContact) { return getContactMap(index, endContact); }
    public HashMap<String, ContactInfo> getBodies(int index,boolean endContact) { return getContactMap(index, endContact); }
    public HashMap<String, ContactInfo> getGroupContacts(int index,boolean endContact) { return getContactMap(index, endContact); }
    public HashMap<String, ContactInfo> findBodies(int index,boolean endContact) { return getContactMap(index, endContact); }
    public HashMap<String, ContactInfo> getBodiesOfGroup(int index,boolean endContact) { return getContactMap(index, endContact); }

    public boolean isActive() {
        return active;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Dropped when the other entity's tracker is flagged with a group equal to this contact's
     * category. The key joins the decimal texts with a separator, so category 4 with mask 12 gives "4:12".
     */
    public void addContact(Entity target, Contact contact, short category, short mask, int level, boolean endContact)
    {
       // The target entity needs a ContactTracker, whose flag and group decide whether this
       // contact is kept.
       ContactTracker targetTracker=target.getComponent(ContactTracker.class);
       String combined=String.valueOf(category)+":"+String.valueOf(mask);
       // Only a flagged target whose group equals this category filters; an unflagged target, or
       // one flagged with another group, is recorded.
       if(targetTracker.isFlagged())
       {
           if(targetTracker.getGroup()==category)
           {
               return;
           }
       }
       contacts.addContact(level,endContact,target,category,mask,combined,contact);

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActor(PhysicsActor actor) {
        this.actor = actor;
    }

    /**
     * Sets both values together; PhysicsActor.setFilter reaches the tracker through here.
     */
    public void setFlagged(boolean flagged,short group) {
        this.flagged = flagged;
        this.group=group;
    }

    public void configure(boolean active,int level) {
        setActive(active);
        setLevel(level);
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public void dispatchContact(int index,Contact contact,Fixture me,short meKey,Fixture target,short targetKey,ContactTracker trackerTarget)
    {
        if(isActive()&&getActor()!=null)
        {
            // A contact reported for another level is ignored; a tracker at level 0 skips index 2,
            // for example.
            if(index==getLevel())
            {
               getActor().onContact(contact,me,meKey,target,targetKey,trackerTarget);
            }

        }
    }

    public int getContactCount(int level,boolean endContact)
    {
        return countContacts(level, endContact);
    }

    public void setOwner(PhysicsActor actor)
    {
        setActor(actor);
    }
}
