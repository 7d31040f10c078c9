/*
 * Fluent helper for building scene2d actors. Static factories create a label, image, button,
 * table, scroll pane, group or particle actor and pass it to newActor, which stores it in the one
 * shared gActor, centers it on (0,0) and returns that wrapper. Instance methods then change the
 * stored actor and return the same wrapper, so calls can be chained. Because every factory reuses
 * that single wrapper, a chain must take its actor out with get() before another factory runs, as
 * grTxtImg and textBt do when they build an image and a label before the button. Named per-actor
 * values are kept in an ObjectMap user object.
 */
package CalmeVo.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import CalmeVo.ClickEvent;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.LogicGDX;
import CalmeVo.Particle;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class GActor {
    /**
     * Every factory and get(Actor) overwrite this instance's actor, so a GActor reference kept by
     * a caller points at whatever actor was set last.
     */
    public static GActor gActor=new GActor();
    private Actor actor;





    /**
     * The group takes the image's size and the image sits at the group's bottom-left corner, so
     * the image fills the group exactly.
     */
    private static GGroup GImage(Image actor) {
        GGroup group = new GGroup();
        group.addActor(actor);
        group.setSize(actor.getWidth(), actor.getHeight());
        actor.setPosition(0, 0);
        return group;
    }

    
    /**
     * With scl 1, offset 0.1 and duration 0.2, the actor scales to 0.9 over 0.2 seconds, then back
     * to 1 over another 0.2 seconds.
     */
    private static void scale(Actor actor, float scl, float offset, float duration) {
        float start = scl - offset;
        actor.addAction(Actions.sequence(Actions.scaleTo(start, start, duration),Actions.scaleTo(scl, scl, duration)));
    }

    /**
     * An existing user object that is not an ObjectMap is replaced by a new map and lost; an
     * existing map is reused, so earlier keys stay.
     */
    public static void setUserObject(Actor actor, String name, Object value) {
        Object object = actor.getUserObject();
        ObjectMap<String, Object> objectMap;

        if(object != null && object instanceof ObjectMap)
        {
            objectMap = (ObjectMap) object;
        }
        else
        {
            objectMap = new ObjectMap<>();
            actor.setUserObject(objectMap);
        }

        objectMap.put(name, value);
    }

    public static Object getUserObject(Actor actor, String name) {
        Object object = actor.getUserObject();

        if(object != null && object instanceof ObjectMap)
        {
            // Null comes back both for an absent key and for a missing or non-map user object, so
            // callers cannot tell these apart.
            return ((ObjectMap) object).get(name);
        }
        return null;
    }

    public static GActor grTxtImg(TextureRegion region, String txt, BitmapFont bt, boolean language) {
        // The image argument is evaluated first, then the label argument, and each briefly takes
        // over gActor. Only after both actors are extracted does newActor point gActor at the
        // GTextButton.
        return newActor(new GTextButton((Image)img(region).get() , (Label)label(txt, bt, language).get()));
    }

    public static GActor grTxtImg(TextureRegion region, String txt, boolean language) {
        return grTxtImg(region, txt, Font.instance.font, language);
    }

    public static GActor grTxtImg(String region, String txt, boolean language) {
        return grTxtImg(LoaderGDX.getRegion(region), txt, language);
    }

    public static GActor groupEffect() {
        return newActor(new Group(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // After the children draw, the batch is set back to standard alpha blending
                // (source alpha, one minus source alpha), so whatever blend the children left does
                // not affect later drawing.
                batch.setBlendFunction(770, 771);
            }
        });
    }

    public static GActor effect(String eff) {
        return newActor(new Particle(eff));
    }
    public static TextureRegion region(int w ,int h) {
        // Allocates a new white texture of w by h pixels on every call.
        Texture texture = texture(w, h);
        return new TextureRegion(texture);
    }
    public static GActor get(Actor actor) {
        // Unlike newActor, this skips setDefault, so the actor's position and origin are kept.
        return gActor.setActor(actor);
    }
    public static GActor label(String text, BitmapFont bt, boolean language) {
       
       Label label = new Label(text, new Label.LabelStyle(bt, Color.WHITE)){
        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }
        
        @Override
        public void setFontScale(float fontScale) {
            // Only the one-argument form gets this factor. fontScl(1) ends with a font scale of
            // 1.2, while the setScale overrides below call the two-argument form and pass their
            // value unchanged.
            super.setFontScale(fontScale*1.2f);
        }

        @Override
        public void setText(CharSequence newText) {
            super.setText(newText);
            // fit_label puts the "fit" value here. Once it is present, every later text change
            // refits the label through LogicGDX.fit_label with the current wrap setting.
            final Float fit = (Float)GActor.getUserObject(this,  "fit");
            if(fit != null)
            {
                LogicGDX.fit_label(this, getWrap(), fit);
            }
        }

        @Override
        public void setScale(float scaleXY) {
           super.setScale(scaleXY);
           // Scale changes are copied to the font scale, so scaleTo actions, which call setScale,
           // also resize the text.
           setFontScale(scaleXY, scaleXY);
        }

        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            setFontScale(scaleX, scaleY);
        }

        @Override
        public void setScaleX(float scaleX) {
            super.setScaleX(scaleX);
            setFontScaleX(scaleX);
        }

        @Override
        public void setScaleY(float scaleY) {
            super.setScaleY(scaleY);
            setFontScaleY(scaleY);
        }

       };
       // Alignment 1 is center. With touches disabled, hits pass the label by and reach the actor
       // behind it, such as a button image.
       label.setAlignment(1);
       label.setTouchable(Touchable.disabled);
       if(language){
            if(Language.instance != null){
                // The callback is registered under the original key text and repeats the lookup
                // each time it runs, so the label follows language changes; the +"" turns the
                // lookup result into a String.
                Language.instance.AddLang(text, new Runnable(){
                    @Override
                    public void run() {
                        label.setText(Language.instance.GetLang(text)+"");
                    }
                });
            }
       }
       

       // The initial text is the lookup result when language is true and the raw text otherwise;
       // text() goes through the setText override above.
       return GActor.newActor(label).text(language?Language.instance.GetLang(text)+"":text);
    }

    public static GActor label() {
        return label("", Font.instance.font, false);
    }

    public static GActor label(String text, boolean language) {
        return label(text, Font.instance.font, language);
    }

    public static GActor newActor(Actor actor) {
        // setDefault puts the actor's center at (0,0) and its origin at its center, so scaling and
        // rotation pivot on the middle.
        return gActor.setActor(actor).setDefault();
    }

    public static GActor scroll(Table con) {
        return newActor(new ScrollPane(con));
    }

    public static GActor scroll() {
        // Creates a ScrollPane with no content widget yet.
        return scroll(null);
    }

    public static GActor table() {
        // top() aligns the table's contents to its top edge instead of centering them vertically.
        return newActor(new Table().top());
    }

    public static GActor img(Texture filterType) {
        return newActor(new Image(filterType));
    }

    public static GActor img(TextureRegion filterType) {
        return newActor(new Image(filterType));
    }

    public static GActor gImage(String filterType) {
        return newActor(GImage(new Image(LoaderGDX.getRegion(filterType))));
    }

    public static GActor img(int w,int h) {
        Texture texture = texture(w, h);
        return newActor(new Image(texture));
    }

    public static GActor img(String region) {
        return img(LoaderGDX.getRegion(region));
    }

    public static GActor group() {
        return newActor(new GGroup());
    }

    public static Texture texture(int w, int h, Color color) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, w, h);
        Texture texture = new Texture(pixmap);
        // The Texture constructor uploads the pixels, so the pixmap can be released at once; the
        // returned texture is the caller's to dispose.
        pixmap.dispose();
        return texture;
    }
    public static Texture texture(int w, int h) {
        return texture(w,h,Color.WHITE);
    }

    // button

    public static GActor textBt(TextureRegion reg,String language,BitmapFont font,boolean l) {
        // The same button as grTxtImg, plus the hover fade from effBtn.
        return newActor(new GTextButton((Image)img(reg).get() , (Label)label(language, font, l).get())).effBtn();
    }

    public Label lb() {
        return (Label)actor;
    }
   

    public GTextButton grTxtBtn() {
        return (GTextButton)actor;
    }

    public static GActor textBt(TextureRegion reg,String language,boolean l) {
        return textBt(reg, language,Font.instance.font,l);
    }

    public static GActor textBt(String reg,String language,boolean l) {
        return textBt(LoaderGDX.getRegion(reg), language,l);
    }
    public static GActor btn(String reg) {
        return img(reg);
    }
    public static GActor btn(int w,int h) {
        // A plain white image of w by h, built from a new texture on each call.
        return img(texture(w, h));
    }

    public static GActor btn(Texture reg) {
        return img(reg);
    }
    public static GActor btn(TextureRegion reg) {
        return img(reg);
    }

    public GActor size(Vector2 size) {
        return size(size, 0);
    }
    public GActor size(Vector2 size,float m) {
        // m is added to both sides: size (100, 50) with m 10 gives 110 by 60.
        return size(size.x+m, size.y+m);
    }

    public GActor sizeScl(float w, float h) {
        // Multiplies the width and height reported by LogicGDX.getW and getH; w 2 and h 0.5 double
        // the width and halve the height.
        actor.setSize(LogicGDX.getW(actor) * w, LogicGDX.getH(actor) * h);
        return this;
    }

    public GActor pos(Vector2 pos) {
        return pos(pos.x, pos.y);
    }
    public GActor posByParent(float x, float y) {
        // Offsets are measured from the parent's center in the parent's coordinates. A parent of
        // 200 by 100 with x 10 and y 0 centers the actor at (110, 50). The actor must already have
        // a parent, or getParent() returns null and this throws.
        return pos(actor.getParent().getWidth()/2+x, actor.getParent().getHeight()/2+y);
    }
    public float pos(Actor actor) {
        // Returns the distance between the two actors' centers, not a GActor like the other pos
        // overloads.
        return vecPos().dst(actor.getX(1), actor.getY(1));
    }

    public Vector2 vecPos() {
        return new Vector2(getX(1), getY(1));
    }
    public float getX(int a) {
        return actor.getX(a);
    }
    public float getX() {
        return actor.getX();
    }
    public float getY(int a) {
        return actor.getY(a);
    }
    public float getY() {
        return actor.getY();
    }

    public GActor centerAt(Actor b) {
        // Copies b's center as read in b's parent, so the two line up only when both actors share
        // a coordinate space.
        actor.setPosition(b.getX(1), b.getY(1), 1);
        return this;
    }
    public GActor name(String n) {
        actor.setName(n);
        return this;
    }

    public GActor language(String k) {
        // Returns this without using k.
        return this;
    }

    public GActor setActor(Actor actor) {
        this.actor = actor;
        return this;
    }


    
    public GActor centerScreen() {
        // Half of the Gdx.graphics width and height, applied as the actor's center.
        return pos(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
    }
    public GActor size(float w, float h) {
        actor.setSize(w, h);
        return this;
    }
    public GActor size(Actor actor) {
        return size(actor.getWidth(), actor.getHeight());
    }

    public GActor stretchW() {
        GActor act = this;
        Actor a = act.get();
        Vector2 pos = new Vector2(a.getX(1), a.getY(1));
        a.setWidth(Gdx.graphics.getWidth());
        // pos centers the actor, so after widening to the screen width its center goes to x 0
        // while its center y stays where it was.
        act.pos(0,pos.y);
        return this;
    }

    public GActor stretchH() {
        GActor act = this;
        Actor a = act.get();
        Vector2 pos = new Vector2(a.getX(1), a.getY(1));
        a.setHeight(Gdx.graphics.getHeight());
        // The vertical counterpart of stretchW: the center x is kept and the center moves to y 0.
        act.pos(pos.x,0);
        return this;
    }

    public GActor stretch() {
        GActor act = this;
        Actor a = act.get();
        Vector2 pos = new Vector2(a.getX(1), a.getY(1));
        a.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // After sizing to the full screen, the actor's center is placed at (0,0).
        act.pos(0,0);
        return this;
    }




    public GActor touchable(boolean t) {
        actor.setTouchable(t?Touchable.enabled:Touchable.disabled);
        return this;
    }
    public GActor action(Action action) {
        actor.addAction(action);
        return this;
    }
    public GActor debugAll() {
        // Only a GGroup gets debug lines for its whole tree; any other actor is returned
        // unchanged.
        if(actor instanceof GGroup){
            GGroup g = (GGroup)actor;
            g.debugAll();
        }
        return this;
    }
    public GActor debug() {
        actor.debug();
        return this;
    }
    public GActor origin(float x, float y) {
        actor.setOrigin(x, y);
        return this;
    }
    public GActor origin(int a) {
        actor.setOrigin(a);
        return this;
    }
    public GActor pos(float x, float y) {
        // Alignment 1 means the given point is the actor's center; x and y below use the same
        // default.
        return pos(x, y, 1);
    }
    public GActor pos(float x, float y, int a) {
        actor.setPosition(x, y, a);
        return this;
    }
    public GActor x(float x) {
        return x(x, 1);
    }
    public GActor x(float x, int a) {
        actor.setX(x, a);
        return this;
    }
    public GActor y(float y) {
        return y(y, 1);
    }
    public GActor y(float y, int a) {
        actor.setY(y, a);
        return this;
    }
    public GActor size(float s) {
        return size(s, s);
    }

    public GActor text(String text) {
        // Only labels, text fields and text areas take text; any other actor is left unchanged.
        if(actor instanceof Label){
            lb().setText(text);
        }else if(actor instanceof TextField){
            TextField g = (TextField)actor;
            g.setText(text);
        }else if(actor instanceof TextArea){
            TextArea g = (TextArea)actor;
            g.setText(text);
        }
        return this;
    }

    
    public GActor wrap(boolean t) {
        if(actor instanceof Label){
            lb().setWrap(t);
        }
        return this;
    }
    public GActor fontScl(float t) {
        if(actor instanceof Label){
            Label g = (Label)actor;
            g.setFontScale(t);
        }
        return this;
    }
    public GActor alignLabel(int align) {
        if(actor instanceof Label){
            Label g = (Label)actor;
            g.setAlignment(align);
        }else if(actor instanceof TextField){
            TextField g = (TextField)actor;
            g.setAlignment(align);
        }else if(actor instanceof TextArea){
            TextArea g = (TextArea)actor;
            g.setAlignment(align);
        }
        return this;
    }
    public GActor alpha(float a) {
        // Changes the alpha inside the actor's own Color object and leaves red, green and blue as
        // they are.
        actor.getColor().a = a;
        return this;
    }
    public GActor color(Color a) {
        actor.setColor(a);
        return this;
    }
    public GActor rotateBy(float a) {
        actor.rotateBy(a); return this;
    }

    public GActor rotate(float a) {
        actor.setRotation(a); return this;
    }

    public GActor moveBy(float x, float y) {
        actor.moveBy(x, y); return this;
    }
    public GActor moveX(float x) {
        return moveBy(x, 0);
    }
    public GActor moveY(float y) {
        return moveBy(0, y);
    }

    public GActor scl(float s) {
        actor.setScale(s);return this;
    }
    public GActor scl(float x, float y) {
        actor.setScale(x, y);return this;
    }
    public GActor sclX(float x) {
        actor.setScaleX(x);return this;
    }
    public GActor sclY(float y) {
        actor.setScaleY(y);return this;
    }

    public GActor child(Actor child) {
        // Children are added only when the actor is a GGroup; for a plain Group, a Table or any
        // other actor the call does nothing.
        if(actor instanceof GGroup){
            GGroup g = (GGroup)actor;
            g.addActor(child);
        }
        return this;
    }

    public GActor parent(GGroup child) {
        // A null parent is ignored, and the actor stays where it is.
        if(child != null)child.addActor(actor);
        return this;
    }
    public GActor visible(boolean t) {
        actor.setVisible(t);
        return this;
    }






    public GActor effBtn() {
        Actor a = actor;
        // Hovering sets alpha to 0.7 and leaving sets it to 1, overwriting any alpha set earlier
        // with alpha().
        a.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                a.getColor().a = 0.7f;
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                a.getColor().a = 1;
            }
        });
        return this;
    }

    public GActor fit_label(float size) {
        return fit_label(size, false);
    }
    /**
     * The "fit" value must be stored before the text is set again. Setting the current text,
     * lb().getText(), runs the setText override, which applies the fit immediately.
     */
    public GActor fit_label(float size, boolean wrap) {
        if(actor instanceof Label){
            // size is boxed to Float, the type the label's setText override reads back.
            setUserObject(actor, "fit", size);
            if(wrap)wrap(true);
            lb().setText(lb().getText());
        }
        return this;
    }
    public GActor font(BitmapFont font) {
        if(actor instanceof Label){
            // The new style holds only the font, so the font color from the previous style is not
            // carried over.
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = font;
            Label lb = lb();
            lb.setStyle(style);
        }
        return this;
    }

    
    
    public GActor click_noEff(Runnable run) {
        // The same as click(Runnable) but without the scale effect on touch down.
        return click(true, false, false, run);
    }
    
    public GActor click(Runnable run) {
        return click(true, true, true, run);
    }
    public GActor click(boolean fristTouch, boolean eff, boolean loop, Runnable run) {
        Actor target = actor;
        target.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (eff) {
                    GDX.ScaleSmooth(target, 1, 1, 0.05f);
                }
                // The button sound plays on every touch down, with or without the effect.
                AudioManager.instance.play("sf_button");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
            int button) {
                // The callback runs before ClickEvent's own touchUp handling.
                run.run();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return this;
    }
   

    public GActor setDefault() {
        Actor actor = this.actor;
        // newActor applies this to every new actor.
        actor.setPosition(0, 0, 1);
        actor.setOrigin(1);
        return this;
    }


    public GActor transform(boolean t) {
        if(actor instanceof GGroup){
            GGroup g = (GGroup)actor;
            // GGroup's scale and rotation setters recompute this flag, so a later scale or
            // rotation change overrides the value set here.
            g.setTransform(t);
        }
        return this;
    }
    public Image img(){
        return (Image)actor;
    }
    public <T> T get(Class<T> a) {
        // The cast is unchecked, and the Class argument only guides type inference, so a wrong
        // type fails with ClassCastException where the result is used.
        return (T)actor;
    }
    public <T> T get() {
        return (T)actor;
    }

}
