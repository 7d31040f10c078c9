/*
 * Scrolls a warning strip endlessly across its parent using two identical banner copies, each
 * stretched to the parent's width, side by side. While active, scroll shifts both and wraps
 * whichever copy leaves the strip to the far side of the other. setActive(true) restores the
 * starting layout. Rotation 180 flips the image and reverses the direction.
 */
package hud;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class WarningBanner extends GGroup {

    public int direction = 1;
    public boolean active = false;
    public GGroup first;
    public GGroup second;
    public Label firstLabel;
    public Label secondLabel;
    public WarningBanner(Vector2 position, int layer, Group parent, int rotation) {

        if (rotation == 180) {
            direction = -1;
        }

        parent.addActor(this);
        // The art is laid out for a 1280-wide parent; a 640-wide parent gives 0.5, halving both
        // the banner's width and height.
        float scaleX = parent.getWidth()/1280;
        this.addActor(first = new GGroup());
        Actor banner1 = UI.NewImage(LoaderGDX.getRegion("warning_banner"), first);
        banner1.setSize(1280 * scaleX,  banner1.getHeight()*scaleX);
        banner1.setOrigin(1);
        banner1.setRotation(rotation);
        first.setSize(banner1.getWidth(), banner1.getHeight());
        first.setOrigin(1);
        banner1.setPosition(0, 0);
        this.setSize(first.getWidth(),  first.getHeight());
        firstLabel = UI.NewLabel("lbWarningGame", true, Color.WHITE, 2.0f, first.getWidth()/2, first.getHeight()/2, 1, first.getWidth(), first.getHeight(), first);
        first.setPosition(0, 0);
        this.addActor(second = new GGroup());
        Actor banner2 = UI.NewImage(LoaderGDX.getRegion("warning_banner"), second);
        banner2.setSize(1280 * scaleX,  banner2.getHeight()*scaleX);
        banner2.setOrigin(1);
        banner2.setRotation(rotation);
        second.setSize(banner2.getWidth(), banner2.getHeight());
        banner2.setPosition(0,0);
        secondLabel = UI.NewLabel("lbWarningGame", true, Color.WHITE, 2.0f, first.getWidth()/2, first.getHeight()/2, 1, second.getWidth(), second.getHeight(), second);
        // Alignment 12 is bottom-left in libGDX, so the second copy starts 5 pixels before the
        // first ends, overlapping to hide any seam.
        second.setPosition(this.getWidth() - 5, 0, 12);

        // The layer argument is passed as the alignment of this position.
        this.setPosition(position.x, position.y, layer);

    }

    public void scroll(float dt){

        if(active) {
            // The step is 10 pixels per call and does not use dt, so speed follows the frame rate.
            float targetPosX1 = first.getX() + direction * 10;
            float targetPosX2 = second.getX() + direction * 10;

            second.setPosition(targetPosX2, 0);
            first.setPosition(targetPosX1, 0);

            if(direction == -1){
                if(first.getX() + this.getWidth() <= 0){
                    first.setPosition(second.getX() + second.getWidth(), 0, 12);
                }

                if(second.getX() + this.getWidth() <= 0){
                    second.setPosition(first.getX() + first.getWidth(), 0, 12);
                }
            }

            if(direction == 1){
                if(first.getX() >= this.getWidth()){
                    // Alignment 20 is bottom-right, placing the wrapped copy's right edge on the
                    // other copy's left edge.
                    first.setPosition(second.getX(), 0, 20);
                }

                if(second.getX() >= this.getWidth()){
                    second.setPosition(first.getX(), 0, 20);
                }
            }
        }
    }

    public void setActive(boolean active1) {
        if(active1) {
            first.setPosition(0, 0);
            second.setPosition(this.getWidth() - 5, 0, 12);
        }
        active = active1;
    }

    public void setAnimating(boolean active1) {
        setActive(active1);
    }

    public void update(float dt) {
        scroll(dt);
    }
}
