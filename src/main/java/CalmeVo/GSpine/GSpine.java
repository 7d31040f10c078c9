package CalmeVo.GSpine;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.Array;

import j4.b;

import l5.e;
import l5.h_2;

import app.physics.ColorFlashEffect;

import r5.p_2;
import r5.s_2;
import r5.t_2;

public class GSpine extends e {

    public  MySpine mySpine;
    private String NameAnim="";




    /**
     * Size is copied from the child once here; later changes to the child's size are not picked
     * up.
     */
    public   GSpine(p_2 name, float x, float y, int baseTop, h_2 parent, String animation, h_2 stagegame){
        stagegame.Q(this);
        mySpine = new MySpine(name, stagegame);
        mySpine.SetAnimation(0, animation, true);
        addActor(mySpine);
        setSize(mySpine.getWidth(),mySpine.getHeight());
        setPosition(x,y,baseTop);
    }

    public   GSpine(String name, float x, float y, int baseTop, e parent, String animation, h_2 stagegame){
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

    @Override
    public void setPosition(float x, float y, int baseTop) {
        super.setPosition(x, y, baseTop);
        mySpine.setPosition(x,y,baseTop);
    }

    public void resetNameAnm() {
        // Clearing the stored name makes the next SetAnimation call apply even when it repeats the
        // previous name.
        mySpine.cur_animation ="";
    }

    public void setAnim(String animName, boolean loop){
        // The name is kept even while mySpine is null, so checkValidName still sees it.
        NameAnim = animName;
        if (mySpine!=null) {
            mySpine.SetAnimation(0, animName, loop);
        }
    }



    private  void setSkin_Index(int index) {
        // The index is 1-based, so index 1 selects element 0.
        mySpine.skeleton.j(mySpine.skeleton.e().l().get(index-1));
    }

    public  boolean checkDataSkin() {
        return getDataSkin().size>0 &&  getDataSkin()!= null ;
    }

    public  boolean checkSkinIndex(int index) {
        int CountListSkin = mySpine.skeleton.e().l().size;
        // Only 1 to the list size passes; with 3 skins, 1, 2 and 3 pass while 0 and 4 fail.
        return checkDataSkin() && CountListSkin >0 && index>0 && index <= CountListSkin;
    }

    public Array<s_2> getDataSkin() {
        return mySpine.skeleton.e().l()  ;
    }

    public  String checkSkinName(String skinname) {
        s_2 skin = mySpine.skeleton.e().f(skinname);
        if (skin==null) {
            // An unknown name falls back to the first entry's name. An empty list would throw
            // here, which is why setSkinSpine checks checkDataSkin first.
            skinname =  mySpine.skeleton.e().l().get(0).c();
        }
        return skinname;
    }


    public  void setSkinSpine(String skinname) {
        if (checkDataSkin()) {
            skinname = checkSkinName(skinname);
            mySpine.skeleton.i(skinname);
        }
    }

    public  void setSkinSpine_Index(int index) {
        if (checkSkinIndex(index)) {
            setSkin_Index(index);
        }
    }

    public boolean checkValidName(String name){
       // This is a substring test: "run" matches "run_fast", and an empty name always matches.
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

    public void setStop(boolean stop){
        // Stopping hides this group, and the child then skips both its update and its draw.
        this.setVisible(!stop);
        mySpine.setStop(stop);
    }



    public void setAutoUpdate(boolean AutoUpdate){
        mySpine.setAutoUpdate(AutoUpdate);
    }


    public t_2 getSlotName(String name){
        return mySpine.getSlotName(name);
    }

    public ColorFlashEffect addListSpineFadeColor(String nameSignGame, b colorStart, b colorEnd, String colorAdd, String colorMul, boolean darkColor) {
        return mySpine.addListSpineFadeColor(nameSignGame,colorStart,colorEnd,colorAdd,colorMul,darkColor);
    }

    public void stopSpineColor(){
        mySpine.stopSpineColor();
    }



}
