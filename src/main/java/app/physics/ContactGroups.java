/*
 * Buffers the Box2D contacts of one tracker in six maps keyed by a "category:mask" string, with a
 * begin map and an end map for each of three levels. addContact routes by level: level 1 goes to
 * first/second, level 0 to third/fourth and level 2 to fifth/sixth, with begin contacts in the
 * first map of each pair. ContactTracker reads the map sizes, dispatches, and then clears the
 * maps.
 */
package app.physics;
import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.physics.box2d.Contact;

import java.util.HashMap;

public class ContactGroups {
  public HashMap<String,ContactInfo> first=new HashMap<>();
  public HashMap<String,ContactInfo> second=new HashMap<>();
    public HashMap<String,ContactInfo> third=new HashMap<>();
    public HashMap<String,ContactInfo> fourth=new HashMap<>();
    public HashMap<String,ContactInfo> fifth=new HashMap<>();
    public HashMap<String,ContactInfo> sixth=new HashMap<>();


    /**
     * Each add keeps the first ContactInfo stored under a key; later contacts with the same
     * category:mask are dropped until the map is cleared.
     */
    public void addFirst(String key, ContactInfo value)
    {
     if(!getFirst().containsKey(key))  getFirst().put(key,value);
    }
    public void addSecond(String key, ContactInfo value)
    {
        if(!getSecond().containsKey(key))    getSecond().put(key,value);
    }

    public void addThird(String key, ContactInfo value)
    {
        // Fills the fifth map, the begin map of level 2.
        if(!getFifth().containsKey(key))  getFifth().put(key,value);
    }


    public void addFourth(String key, ContactInfo value)
    {
        // Fills the sixth map, the end map of level 2.
        if(!getSixth().containsKey(key))   getSixth().put(key,value);
    }

    public void addFifth(String key, ContactInfo value)
    {
        // Fills the third map, the begin map of level 0.
        if(!getThird().containsKey(key))    getThird().put(key,value);
    }

    public void addSixth(String key, ContactInfo value)
    {
        // Fills the fourth map, the end map of level 0.
        if(!getFourth().containsKey(key))   getFourth().put(key,value);
    }

    /**
     * A level other than 0, 1 or 2 matches no case, so the new ContactInfo is dropped.
     */
    public void addContact(int level,boolean endContact,Entity target,short category,short mask,String key,Contact contact)
    {
        ContactInfo info=new ContactInfo(target,category,mask,contact);
        switch(level)
        {
            case 1:{
                if(endContact)
                {
                    addSecond(key, info);
                }
                else addFirst(key, info);
            }break;
            case 0:{
                if(endContact)
                {
                    addSixth(key, info);
                }
                else addFifth(key, info);
            }break;
            case 2:
            {
                if(endContact)
                {
                   addFourth(key, info);
                }
                else addThird(key, info);
            }break;
        }
    }


    public HashMap<String, ContactInfo> getFirst() {
        return first;
    }

    public HashMap<String, ContactInfo> getSecond() {
        return second;
    }

    public HashMap<String, ContactInfo> getFifth() {
        return fifth;
    }

    public HashMap<String, ContactInfo> getSixth() {
        return sixth;
    }

    public HashMap<String, ContactInfo> getThird() {
        return third;
    }

    public HashMap<String, ContactInfo> getFourth() {
        return fourth;
    }
}
