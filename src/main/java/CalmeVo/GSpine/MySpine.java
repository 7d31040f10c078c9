package CalmeVo.GSpine;

import CalmeVo.loader.LoaderGDX;

import b4.i_2;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;

import k4.a;

import l5.b;
import l5.h_2;

import app.physics.ColorFlashEffect;

import r5.c;
import r5.e;
import r5.n_2;
import r5.p_2;
import r5.q_2;
import r5.r_2;
import r5.t_2;

import s5.g_2;

public class MySpine extends b {

    /**
     * One renderer is shared by all instances. setRenderer must run before any draw, or drawNormal
     * reads null.
     */
    private  static r_2 skeletonRenderer;
    public r5.b state;
    public String cur_animation = "";
    public n_2 skeleton;
    private h_2 stagegame;
    private HashMap<String, ColorFlashEffect> listSpineColor = new HashMap<>();
    private boolean Stop = false;
    private boolean AutoUpdate = true;
    public boolean is_mesh;



    public   MySpine(p_2 data2D, h_2 stagegame) {
        this.stagegame = stagegame;
        skeleton = new n_2(data2D);
        c animationStateData = new c(data2D);
        state = new r5.b(animationStateData);
        // This must come after the skeleton is built, because checkIsMesh reads from it.
        is_mesh =  checkIsMesh();
        setSize(data2D.o(),data2D.j());
    }

    public   static p_2 getData2D(String fileName) {
        k4.n_2 spineFileAtlas =  LoaderGDX.getSpine(fileName);
        q_2 json =  new q_2(spineFileAtlas);
        // The file is read from "spine/<fileName>.json".
        p_2 skeletonData = json.e(i_2.e.a("spine/"+fileName+".json"));
        return  skeletonData;
    }

    public  static void setRenderer(){
         skeletonRenderer = new r_2();
         skeletonRenderer.e(true);
    }


    public   boolean checkIsMesh() {
             Array<t_2> listBodyData = skeleton.f();
             for (int i = 0,  size = listBodyData.size;i<size;i++){
                 t_2 bodyData = listBodyData.get(i);
                      if (bodyData.a() instanceof g_2){
                           return true;
                      }

             }
             return false;
    }


    public void SetAnimation(int track, String name_Animation, boolean loop) {
        // A repeated name returns early, so changing only the loop flag has no effect.
        if (name_Animation.equals(cur_animation)) return;
        try {
            state.k(track, name_Animation, loop);
        }catch (Exception e){}
        // The name is stored even when the call above threw, so a failing name is not retried
        // until the name changes or resetNameAnm runs.
        cur_animation = name_Animation;
    }


    @Override
    public void act(float delta) {
        // While stopped, everything is skipped: pose, colour effects and the children's act.
        if (Stop)  return;
        // With AutoUpdate off, time moves only through setTrackTimeSpine, but the pose is still
        // applied every frame.
        if (isAutoUpdate()) {
            state.p(delta);
        }
        state.b(skeleton);
        skeleton.s();
        CheckUpdateSpineColor(delta);
        super.act(delta);
    }


    @Override
    public void draw(a batch, float alpha) {
        if (Stop)  return;
        batch.a();
        batch.L();
        drawNormal(batch);
        batch.a();
        batch.L();
        super.draw(batch, alpha);
    }

    public  void drawNormal(a batch){
        skeletonRenderer.b(batch, skeleton);
        batch.j(770, 771);
    }


    public void stopSpineColor() {
        if (listSpineColor.size()>0) {
            for (ColorFlashEffect effect : listSpineColor.values()) {
                 effect.stopFlash();
            }
        }
    }


    @Override
    public void setScale(float scaleX) {
        super.setScale(scaleX);
        skeleton.g().o(scaleX);
        skeleton.g().s();
    }


    public j4.b getNameDarkColor(String nameBody){
        t_2 bone = skeleton.b(nameBody);
        j4.b color_body = null;
        if (bone!=null) {
            color_body = bone.d();
        }
        // A missing name or a null colour falls back to j4.b.i, so this never returns null.
        return color_body==null ? j4.b.i : color_body;
    }

    public void remItemSpineFadeColor(ColorFlashEffect colorFlashEffect) {
        if (listSpineColor.containsValue(colorFlashEffect)) {
            // Only the first entry mapped to this effect is removed.
            listSpineColor.values().remove(colorFlashEffect);
        }
    }

    public j4.b getDarColor(){
        j4.b dark_color = null;
        // The result comes from the last slot only, and is null when there are no slots.
        Iterator slots =  skeleton.h().iterator();
        while(slots.hasNext()) {
            t_2 slot = (t_2)slots.next();
            dark_color =  slot.d();
        }
        return  dark_color;
    }

    public float FadeColor( float alphaFade, float alphaRemove ){
        Iterator slots =  skeleton.h().iterator();
        float alpha = 1.0f;
        while(slots.hasNext()) {
            t_2 slot = (t_2)slots.next();
            // RGB is reset to 1 and alphaFade is added to the current alpha; 0.8 with -0.1 gives
            // 0.7. The method returns the last slot's alpha, or 1.0 when there are no slots.
            slot.c().k(1,1,1,slot.c().d + alphaFade);
            alpha = slot.c().d;
        }
        return alpha;
    }

    public void setColorr(float val){
        Iterator slots = skeleton.h().iterator();
        while (slots.hasNext()) {
            t_2 slot = (t_2) slots.next();
            slot.c().k(1, 1, 1, val);
        }
    }


    public boolean isStop() {
        return Stop;
    }

    public void setStop(boolean stop) {
        Stop = stop;
    }

    public boolean isAutoUpdate() {
        return AutoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        AutoUpdate = autoUpdate;
    }

    public void FlipScaleX( float scaleX_){
        // The sign flips only when the two signs differ, and the size of scaleX_ is ignored. For
        // example, -2 with 1 becomes 2, and 0 never flips.
        if ((scaleX_ > 0 & skeleton.g().h() < 0)
            || (scaleX_ < 0 & skeleton.g().h() > 0 )) {
             skeleton.g().p(skeleton.g().h() * -1);
             skeleton.g().s();
             // The pose is reapplied so the flip shows without waiting for the next act.
             state.b(skeleton);
             skeleton.s();
        }
    }


    public void setRBGColorr(j4.b color){
        Iterator slots = skeleton.h().iterator();
        while (slots.hasNext()) {
            t_2 slot = (t_2) slots.next();
            slot.c().m(color);
        }
    }

    public void setRBGColorA(j4.b color) {
        Iterator slots = skeleton.h().iterator();
        while (slots.hasNext()) {
            t_2 slot = (t_2) slots.next();
            slot.c().m(color);
        }
    }


    public void setNameDarkColorTime(j4.b newdarkColor, String nameBody){
        t_2 bone = skeleton.b(nameBody);
        if (bone!=null) {
            bone.d().f(newdarkColor, 0.5f);
        }
    }

    // Shifts every bone after the first two by yTop_.
    public  void setAllPosition(float speed, float xDcl, float yTop_) {

         for (int i =0 ;i < skeleton.d().size; i++) {
            if (i > 1) {
                e bone = skeleton.d().get(i);
                bone.n(bone.g() + yTop_);
                bone.s();
            }
        }
    }

    public void setTrackTimeSpine(int track, float time){
        if (!isAutoUpdate() && !isStop()) {
            // time is multiplied by the track's a(); 0.5 with a() of 2 sets 1.0. This only takes
            // effect while AutoUpdate is off and the spine is not stopped.
            float _time = time * state.i(track).a();
            state.i(track).g(_time);
        }
    }


    public void CheckUpdateSpineColor(float delta) {
         if (listSpineColor.size()>0) {
             for (ColorFlashEffect effect : listSpineColor.values()) {
                  effect.step(delta);
             }
         }
    }

    public void setDarkColorTime(j4.b newdarkColor){
        Iterator slots = skeleton.h().iterator();
        while (slots.hasNext()) {
            t_2 slot = (t_2) slots.next();
            slot.d().f(newdarkColor, 0.5f);
        }
    }

    public void dardColorr(j4.b color){
        Iterator slots = skeleton.h().iterator();
        while (slots.hasNext()) {
            t_2 slot = (t_2) slots.next();
            slot.d().m(color);
        }
    }


    public ColorFlashEffect addListSpineFadeColor(String nameSignGame, j4.b colorStart, j4.b colorEnd, String colorAdd, String colorMul, boolean darkColor) {
        ColorFlashEffect flashEffect = null;
        // A key already in the map keeps its existing effect, and null is returned.
        if (!listSpineColor.containsKey(nameSignGame)) {
            flashEffect = new ColorFlashEffect(this,colorStart,colorEnd,colorAdd,colorMul,darkColor);
            listSpineColor.put(nameSignGame,flashEffect);
        }
       return flashEffect;
    }

    public t_2 getSlotName(String str){
        Iterator bones = skeleton.h().iterator();
        while(bones.hasNext()) {
            t_2 bone = (t_2)bones.next();
            // The first slot whose name matches wins; null is returned when none match.
            if (bone.e().c().equals(str)){
                return bone;
            }
        }
      return null;
    }




}
