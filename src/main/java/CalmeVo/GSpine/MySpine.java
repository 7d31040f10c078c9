/*
 * Animates and draws one Spine skeleton as a scene2d actor. The constructor builds a Skeleton and
 * an AnimationState from the SkeletonData and sizes the actor from that data. Each act advances
 * the state unless AutoUpdate is off, poses the skeleton, updates world transforms and steps the
 * registered colour effects, and draw renders through one static SkeletonRenderer. setRenderer
 * must run before the first draw, since only it creates that renderer. The Stop flag gates both
 * act and draw, and the colour helpers write straight into the slots' light and dark colours.
 */
package CalmeVo.GSpine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.physics.ColorFlashEffect;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import com.esotericsoftware.spine.attachments.MeshAttachment;

public class MySpine extends Actor {

    /**
     * Shared by all instances and null until setRenderer is called.
     */
    private  static SkeletonRenderer skeletonRenderer;
    public AnimationState state;
    public String cur_animation = "";
    public Skeleton skeleton;
    private Stage stagegame;
    private HashMap<String, ColorFlashEffect> listSpineColor = new HashMap<>();
    private boolean Stop = false;
    private boolean AutoUpdate = true;
    /**
     * Set once in the constructor, so later attachment changes do not update it.
     */
    public boolean is_mesh;



    public   MySpine(SkeletonData data2D, Stage stagegame) {
        this.stagegame = stagegame;
        skeleton = new Skeleton(data2D);
        AnimationStateData animationStateData = new AnimationStateData(data2D);
        state = new AnimationState(animationStateData);
        is_mesh =  checkIsMesh();
        setSize(data2D.getWidth(),data2D.getHeight());
    }

    /**
     * Loads data by base name: hero takes its atlas from LoaderGDX and its JSON from
     * spine/hero.json in internal files.
     */
    public   static SkeletonData getData2D(String fileName) {
        TextureAtlas spineFileAtlas =  LoaderGDX.getSpine(fileName);
        SkeletonJson json =  new SkeletonJson(spineFileAtlas);
        SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("spine/"+fileName+".json"));
        return  skeletonData;
    }

    public  static void setRenderer(){
         // The renderer is told the textures use premultiplied alpha.
         skeletonRenderer = new SkeletonRenderer();
         skeletonRenderer.setPremultipliedAlpha(true);
    }


    /**
     * Returns true as soon as any slot in draw order holds a MeshAttachment; a skeleton with no
     * slots gives false.
     */
    public   boolean checkIsMesh() {
             Array<Slot> listBodyData = skeleton.getDrawOrder();
             for (int i = 0,  size = listBodyData.size;i<size;i++){
                 Slot bodyData = listBodyData.get(i);
                      if (bodyData.getAttachment() instanceof MeshAttachment){
                           return true;
                      }

             }
             return false;
    }


    /**
     * A name equal to cur_animation returns at once, so the loop flag is ignored and the track is
     * not restarted. If AnimationState rejects the name, the exception is dropped and
     * cur_animation still takes the new name.
     */
    public void SetAnimation(int track, String name_Animation, boolean loop) {
        if (name_Animation.equals(cur_animation)) return;
        try {
            state.setAnimation(track, name_Animation, loop);
        }catch (Exception e){}
        cur_animation = name_Animation;
    }


    @Override
    public void act(float delta) {
        if (Stop)  return;
        // With AutoUpdate off the state time stays put, but the pose is still applied every frame,
        // so times set through setTrackTimeSpine appear on screen.
        if (isAutoUpdate()) {
            state.update(delta);
        }
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        CheckUpdateSpineColor(delta);
        super.act(delta);
    }


    @Override
    public void draw(Batch batch, float alpha) {
        if (Stop)  return;
        // Ending and restarting the batch flushes what was queued before and after the skeleton,
        // keeping its draw calls apart from other actors'.
        batch.end();
        batch.begin();
        drawNormal(batch);
        batch.end();
        batch.begin();
        super.draw(batch, alpha);
    }

    public  void drawNormal(Batch batch){
        skeletonRenderer.draw(batch, skeleton);
        // Sets the batch blend function to a fixed pair after rendering, so actors drawn next use
        // it rather than whatever the skeleton renderer left.
        batch.setBlendFunction(770, 771);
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
        // Scales the root bone on both axes and recomputes its world transform, so the skeleton
        // itself changes size, not only the actor.
        super.setScale(scaleX);
        skeleton.getRootBone().setScale(scaleX);
        skeleton.getRootBone().updateWorldTransform();
    }


    public Color getNameDarkColor(String nameBody){
        Slot bone = skeleton.findSlot(nameBody);
        Color color_body = null;
        if (bone!=null) {
            color_body = bone.getDarkColor();
        }
        // A missing name or a null colour falls back to Color.BLACK, so this never returns null.
        return color_body==null ? Color.BLACK : color_body;
    }

    public void remItemSpineFadeColor(ColorFlashEffect colorFlashEffect) {
        // values().remove drops a single entry whose value equals the effect.
        if (listSpineColor.containsValue(colorFlashEffect)) {
            listSpineColor.values().remove(colorFlashEffect);
        }
    }

    /**
     * Each slot overwrites the result, giving the last slot's dark colour, or null when there are
     * no slots.
     */
    public Color getDarColor(){
        Color dark_color = null;
        Iterator slots =  skeleton.getSlots().iterator();
        while(slots.hasNext()) {
            Slot slot = (Slot)slots.next();
            dark_color =  slot.getDarkColor();
        }
        return  dark_color;
    }

    /**
     * Each slot becomes white with its alpha raised by alphaFade, and the alpha returned is the
     * last slot's, or 1 with no slots; alpha 0.6 with alphaFade -0.1 gives 0.5.
     */
    public float FadeColor( float alphaFade, float alphaRemove ){
        Iterator slots =  skeleton.getSlots().iterator();
        float alpha = 1.0f;
        while(slots.hasNext()) {
            Slot slot = (Slot)slots.next();
            slot.getColor().set(1,1,1,slot.getColor().a + alphaFade);
            alpha = slot.getColor().a;
        }
        return alpha;
    }

    /**
     * Sets every slot to white with alpha val, clearing any tint.
     */
    public void setColorr(float val){
        Iterator slots = skeleton.getSlots().iterator();
        while (slots.hasNext()) {
            Slot slot = (Slot) slots.next();
            slot.getColor().set(1, 1, 1, val);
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

    /**
     * Only the sign of scaleX_ matters: the root bone's scaleX is negated when the signs differ,
     * so root -1 with scaleX_ 2 becomes 1, and a zero on either side changes nothing. The pose is
     * reapplied so the flip shows at once.
     */
    public void FlipScaleX( float scaleX_){
        if ((scaleX_ > 0 & skeleton.getRootBone().getScaleX() < 0)
            || (scaleX_ < 0 & skeleton.getRootBone().getScaleX() > 0 )) {
             skeleton.getRootBone().setScaleX(skeleton.getRootBone().getScaleX() * -1);
             skeleton.getRootBone().updateWorldTransform();
             state.apply(skeleton);
             skeleton.updateWorldTransform();
        }
    }


    /**
     * Copies all four channels, alpha included, into every slot.
     */
    public void setRBGColorr(Color color){
        Iterator slots = skeleton.getSlots().iterator();
        while (slots.hasNext()) {
            Slot slot = (Slot) slots.next();
            slot.getColor().set(color);
        }
    }

    public void setRBGColorA(Color color) {
        Iterator slots = skeleton.getSlots().iterator();
        while (slots.hasNext()) {
            Slot slot = (Slot) slots.next();
            slot.getColor().set(color);
        }
    }


    /**
     * Moves the named slot's dark colour halfway toward the target on each call: a channel at 0
     * heading for 1 becomes 0.5, then 0.75.
     */
    public void setNameDarkColorTime(Color newdarkColor, String nameBody){
        Slot bone = skeleton.findSlot(nameBody);
        if (bone!=null) {
            bone.getDarkColor().lerp(newdarkColor, 0.5f);
        }
    }

    // Shifts every bone after the first two by yTop_.
    public  void setAllPosition(float speed, float xDcl, float yTop_) {

         // The amount is added to each bone's rotation from index 2 onward and builds up across
         // calls, so 5 applied twice gives +10.
         for (int i =0 ;i < skeleton.getBones().size; i++) {
            if (i > 1) {
                Bone bone = skeleton.getBones().get(i);
                bone.setRotation(bone.getRotation() + yTop_);
                bone.updateWorldTransform();
            }
        }
    }

    public void setTrackTimeSpine(int track, float time){
        if (!isAutoUpdate() && !isStop()) {
            // time is multiplied by the track's getAnimationEnd(); 0.5 with getAnimationEnd() of 2 sets 1.0. This only takes
            // effect while AutoUpdate is off and the spine is not stopped.
            float _time = time * state.getCurrent(track).getAnimationEnd();
            state.getCurrent(track).setTrackTime(_time);
        }
    }


    /**
     * Called from act, so effects advance only while the spine is not stopped.
     */
    public void CheckUpdateSpineColor(float delta) {
         if (listSpineColor.size()>0) {
             for (ColorFlashEffect effect : listSpineColor.values()) {
                  effect.step(delta);
             }
         }
    }

    /**
     * Same halfway step as setNameDarkColorTime, applied to every slot.
     */
    public void setDarkColorTime(Color newdarkColor){
        Iterator slots = skeleton.getSlots().iterator();
        while (slots.hasNext()) {
            Slot slot = (Slot) slots.next();
            slot.getDarkColor().lerp(newdarkColor, 0.5f);
        }
    }

    public void dardColorr(Color color){
        Iterator slots = skeleton.getSlots().iterator();
        while (slots.hasNext()) {
            Slot slot = (Slot) slots.next();
            slot.getDarkColor().set(color);
        }
    }


    /**
     * Effects are keyed by nameSignGame; an existing key keeps its effect and the call returns
     * null. Each new effect is given this actor.
     */
    public ColorFlashEffect addListSpineFadeColor(String nameSignGame, Color colorStart, Color colorEnd, String colorAdd, String colorMul, boolean darkColor) {
        ColorFlashEffect flashEffect = null;
        if (!listSpineColor.containsKey(nameSignGame)) {
            flashEffect = new ColorFlashEffect(this,colorStart,colorEnd,colorAdd,colorMul,darkColor);
            listSpineColor.put(nameSignGame,flashEffect);
        }
       return flashEffect;
    }

    /**
     * Linear search by slot data name, returning null when nothing matches.
     */
    public Slot getSlotName(String str){
        Iterator bones = skeleton.getSlots().iterator();
        while(bones.hasNext()) {
            Slot bone = (Slot)bones.next();
            if (bone.getData().getName().equals(str)){
                return bone;
            }
        }
      return null;
    }




}
