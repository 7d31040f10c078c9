/*
 * A Group that keeps transform off by default, turns it on by itself only while scaled or rotated,
 * and can have its act updates paused. Every scale setter and rotationChanged call checkTransform
 * after the change, so the flag follows the current scale and rotation. The touch hooks are empty
 * and are reached through run_Listener's numeric task codes. The pos, size and origin helpers
 * return this for chaining.
 */
package CalmeVo.ui;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GGroup extends Group{
    /**
     * While true, act skips super.act, which also stops this group's actions and every child's
     * act.
     */
    private boolean pause;
    public GGroup() {
        setTransform(false);
    }
    public GGroup(boolean t) {
        setTransform(t);
    }
    public boolean isPause() {
        return pause;
    }
    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        if (actor instanceof Image) {
         

        }

    }
    @Override
    public void act(float delta) {
        if (!pause) {
            super.act(delta);
        }
    }
    public void setPause(boolean pause) {
        this.pause = pause;
    }


    @Override
    public void scaleBy(float scaleXY) {
        super.scaleBy(scaleXY);
        checkTransform();
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        checkTransform();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        checkTransform();
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        checkTransform();
    }

    @Override
    public void rotationChanged() {
        super.rotationChanged();
        checkTransform();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        checkTransform();
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        checkTransform();
    }
    private void checkTransform() {
        boolean unscaled=false;
        boolean unrotated=false;
        // The comparisons are exact: scale (1, 1) with rotation 0 turns transform off, and scale
        // 1.2 or rotation 0.5 turns it on.
        if(getScaleX() == 1 && getScaleY() == 1){
            unscaled = true;
        }
        if(getRotation() == 0){
            unrotated = true;
        }
        setTransform(!unscaled || !unrotated);
    }
    public Vector2 getCenterPosition () {
		return new Vector2(getX(1), getY(1));
	}



    /// <summary>
    /// Lấy vector2 tâm của component
    /// </summary>
    public Vector2 getCenterBody()
    {
        // The center is derived from the bottom-left position and the size, so x 10 with width 100
        // gives 60; the unary plus signs change nothing.
        return new Vector2(getX() + +getWidth() / 2,
            +getY() + +getHeight() / 2
        );
    }





    public void touch_Down(float x, float y) {
    }
    public void touch_Up(float x, float y) {
     }
    public void touch_Drag(float x, float y) {
    }

    public void run_Listener(int task, float x, float y) {
        // Codes 1, 2 and 3 go to down, drag and up; any other code is ignored.
        switch (task) {
            case 1: {
                touch_Down(x, y);
                break;
            }
            case 2: {
                touch_Drag(x, y);
                break;
            }
            case 3: {
                touch_Up(x, y);

            }
        }
    }
    public GGroup size(float w, float h) {
        setSize(w, h);
        return this;
    }

    public void setPos(Vector2 pos, int align) {
        setPosition(pos.x, pos.y, align);
    }

    public GGroup origin(int align) {
        setOrigin(align);
        return this;
    }
    public GGroup pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }
    public GGroup pos(float x, float y) {
        return pos(x, y, 1);
    }

}
