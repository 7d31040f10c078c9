/*
 * Wraps one MySpine actor in a scene2d Group so callers can place, animate, reskin, pause and tint
 * a Spine skeleton through one object. Each constructor attaches the group to a parent, builds the
 * MySpine, starts the given animation looping on track 0, adds the actor as a child and copies its
 * size. Later calls mostly forward to mySpine, while the skin methods reach into mySpine.skeleton
 * and its SkeletonData directly. NameAnim is written only by setAnim, so checkValidName compares
 * against an empty name until setAnim has run.
 */
package CalmeVo.GSpine;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.physics.ColorFlashEffect;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;

public class GSpine extends Group {

    public  MySpine mySpine;
    private String NameAnim="";




    /**
     * Adds this group to stagegame rather than to parent and uses the given SkeletonData as is.
     */
    public   GSpine(SkeletonData name, float x, float y, int baseTop, Stage parent, String animation, Stage stagegame){
        stagegame.addActor(this);
        mySpine = new MySpine(name, stagegame);
        mySpine.SetAnimation(0, animation, true);
        addActor(mySpine);
        setSize(mySpine.getWidth(),mySpine.getHeight());
        setPosition(x,y,baseTop);
    }

    /**
     * Adds this group to parent and fetches the skeleton data from LoaderGDX by name.
     */
    public   GSpine(String name, float x, float y, int baseTop, Group parent, String animation, Stage stagegame){
        parent.addActor(this);
        mySpine = new MySpine(LoaderGDX.spine(name).skeletonData, stagegame);
        mySpine.SetAnimation(0, animation, true);
        addActor(mySpine);
        setSize(mySpine.getWidth(),mySpine.getHeight());
        setPosition(x,y,baseTop);
    }

    public String getSizeSpine() {
        return mySpine.getWidth() + "  " + mySpine.getHeight();
    }

    /**
     * The group and its child receive the same x, y and alignment.
     */
    @Override
    public void setPosition(float x, float y, int baseTop) {
        super.setPosition(x, y, baseTop);
        mySpine.setPosition(x,y,baseTop);
    }

    /**
     * Clearing cur_animation lets the next setAnim with the same name restart it, since
     * SetAnimation skips a name equal to the current one.
     */
    public void resetNameAnm() {
        mySpine.cur_animation ="";
    }

    public void setAnim(String animName, boolean loop){
        NameAnim = animName;
        if (mySpine!=null) {
            mySpine.SetAnimation(0, animName, loop);
        }
    }



    /**
     * Index is 1-based: index 1 selects position 0 of the data's skin list, so callers go through
     * checkSkinIndex first.
     */
    private  void setSkin_Index(int index) {
        mySpine.skeleton.setSkin(mySpine.skeleton.getData().getSkins().get(index-1));
    }

    public  boolean checkDataSkin() {
        return getDataSkin().size>0 &&  getDataSkin()!= null ;
    }

    /**
     * Accepts 1 up to the skin count inclusive; with 3 skins, 3 passes while 0 and 4 fail.
     */
    public  boolean checkSkinIndex(int index) {
        int CountListSkin = mySpine.skeleton.getData().getSkins().size;
        return checkDataSkin() && CountListSkin >0 && index>0 && index <= CountListSkin;
    }

    public Array<Skin> getDataSkin() {
        return mySpine.skeleton.getData().getSkins()  ;
    }

    /**
     * An unknown name is replaced by the first skin's name, so with skins default and red, asking
     * for blue yields default; reading index 0 relies on at least one skin, which setSkinSpine
     * checks first.
     */
    public  String checkSkinName(String skinname) {
        Skin skin = mySpine.skeleton.getData().findSkin(skinname);
        if (skin==null) {
            skinname =  mySpine.skeleton.getData().getSkins().get(0).getName();
        }
        return skinname;
    }


    public  void setSkinSpine(String skinname) {
        if (checkDataSkin()) {
            skinname = checkSkinName(skinname);
            mySpine.skeleton.setSkin(skinname);
        }
    }

    public  void setSkinSpine_Index(int index) {
        if (checkSkinIndex(index)) {
            setSkin_Index(index);
        }
    }

    /**
     * Substring test against the last name given to setAnim: with run_fast stored, run returns
     * true.
     */
    public boolean checkValidName(String name){
       return  NameAnim.contains(name);
    }

    public  boolean isAutoUpdate () {
        return  mySpine.isAutoUpdate() ;
    }

    public void setTrackTimeSpine(int track, float time){
        if (mySpine!=null) {
            mySpine.setTrackTimeSpine(track, time);
        }
    }

    /**
     * Stopping both hides the group and makes the child skip act and draw, freezing animation and
     * colour effects.
     */
    public void setStop(boolean stop){
        this.setVisible(!stop);
        mySpine.setStop(stop);
    }



    public void setAutoUpdate(boolean AutoUpdate){
        mySpine.setAutoUpdate(AutoUpdate);
    }


    public Slot getSlotName(String name){
        return mySpine.getSlotName(name);
    }

    /**
     * Returns null when an effect is already registered under nameSignGame.
     */
    public ColorFlashEffect addListSpineFadeColor(String nameSignGame, Color colorStart, Color colorEnd, String colorAdd, String colorMul, boolean darkColor) {
        return mySpine.addListSpineFadeColor(nameSignGame,colorStart,colorEnd,colorAdd,colorMul,darkColor);
    }

    public void stopSpineColor(){
        mySpine.stopSpineColor();
    }



}
