/*
 * Ties a named Spine slot to a Box2D body so the body can follow that slot's bone. placeBody moves
 * the body; setBody can swap the body between placements.
 */
package game.boss;

import com.badlogic.gdx.physics.box2d.Body;

import com.esotericsoftware.spine.Slot;

public class BodyAttachment {

    public Slot data;
    public Body body;
    public String name = "";

    public BodyAttachment(String name, Slot bodyData, Body  attach){
        this.name = name;
        this.data = bodyData;
        this.body = attach;
    }

    public Body getBody() {
        return body;
    }

    public String getName() {
        return name;
    }

    public Slot getData() {
        return data;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Does nothing without a slot, and needs a body whenever a slot is set. Example: parent (2, 3)
     * and bone world position (0.5, 1) move the body to (2.5, 4).
     */
    public void placeBody(float parentX, float parentY, float parentAngle) {
        if (getData() != null && getData() != null) {
            float rawX       = parentX       + getData().getBone().getWorldX();
            float rawY       = parentY       + getData().getBone().getWorldY();
            // only the offset's own angle is used; parentAngle is not applied
            float rawAngle   = getData().getBone().getWorldRotationX();

            // degrees to radians
            getBody().setTransform(rawX,rawY, rawAngle*0.017453292f);
        }
    }

}
