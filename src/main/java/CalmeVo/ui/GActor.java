package CalmeVo.ui;

import CalmeVo.ClickEvent;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.LogicGDX;
import CalmeVo.Particle;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;

import b4.i_2;

import com.badlogic.gdx.utils.ObjectMap;

import e5.s_2;

import j4.k_2;
import j4.m_2;

import k4.o_2;

import l5.b;
import l5.e;
import l5.f;

import n5.d;
import n5.g_2;
import n5.j_2;
import n5.p_2;
import n5.r_2;

/**
 * Fluent helper that wraps one actor at a time.
 */
public class GActor {
    /**
     * Shared instance. newActor and get retarget this same object, so a returned GActor must be
     * used before the next factory call, or it will point at a different actor.
     */
    public static GActor gActor=new GActor();
    private b actor;





    /**
     * Wraps the image in a new GGroup sized to it and places it at 0,0 inside.
     */
    private static GGroup GImage(d actor) {
        GGroup group = new GGroup();
        group.addActor(actor);
        group.setSize(actor.getWidth(), actor.getHeight());
        actor.setPosition(0, 0);
        return group;
    }

    
    /**
     * start = scl - offset. For example, scl 1 and offset 0.1 give 0.9.
     */
    private static void scale(b actor, float scl, float offset, float duration) {
        float start = scl - offset;
        actor.addAction(m5.a.q(m5.a.o(start, start, duration),m5.a.o(scl, scl, duration)));
    }

    /**
     * Named values live in an ObjectMap kept as the actor's user object. Any existing user object
     * that is not an ObjectMap is replaced and lost.
     */
    public static void setUserObject(b actor, String name, Object value) {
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

    /**
     * Returns null when the actor holds no ObjectMap or the name is missing.
     */
    public static Object getUserObject(b actor, String name) {
        Object object = actor.getUserObject();

        if(object != null && object instanceof ObjectMap)
        {
            return ((ObjectMap) object).get(name);
        }
        return null;
    }

    public static GActor grTxtImg(o_2 region, String txt, k4.b bt, boolean language) {
        // img(...).get() runs before label(...) retargets the shared gActor, so each get() must
        // follow its own factory call directly.
        return newActor(new GTextButton((d)img(region).get() , (g_2)label(txt, bt, language).get()));
    }

    public static GActor grTxtImg(o_2 region, String txt, boolean language) {
        return grTxtImg(region, txt, Font.instance.font, language);
    }

    public static GActor grTxtImg(String region, String txt, boolean language) {
        return grTxtImg(LoaderGDX.getRegion(region), txt, language);
    }

    public static GActor groupEffect() {
        return newActor(new e(){
            @Override
            public void draw(k4.a batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                batch.j(770, 771);
            }
        });
    }

    public static GActor effect(String eff) {
        return newActor(new Particle(eff));
    }
    public static o_2 region(int w ,int h) {
        m_2 texture = texture(w, h);
        return new o_2(texture);
    }
    public static GActor get(b actor) {
        return gActor.setActor(actor);
    }
    /**
     * With language true, text is used as the lookup key and the label shows GetLang(text).
     * Language.instance must then be non-null, since the initial text reads it without a check.
     */
    public static GActor label(String text, k4.b bt, boolean language) {
       
       g_2 label = new g_2(text, new g_2.a(bt, j4.b.e)){
        @Override
        public void draw(k4.a batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }
        
        // Every font scale is multiplied by 1.2, including the one from fontScl. For example, 1
        // becomes 1.2.
        @Override
        public void i(float fontScale) {
            super.i(fontScale*1.2f);
        }

        // After every text change the stored "fit" value, if any, is reapplied, so fitting follows
        // later text updates too.
        @Override
        public void n(CharSequence newText) {
            super.n(newText);
            final Float fit = (Float)GActor.getUserObject(this,  "fit");
            if(fit != null)
            {
                LogicGDX.fit_label(this, e(), fit);
            }
        }

        // Each scale setter forwards its values to j, k or l after the normal scale is set.
        @Override
        public void setScale(float scaleXY) {
           super.setScale(scaleXY);
           j(scaleXY, scaleXY);
        }

        @Override
        public void setScale(float scaleX, float scaleY) {
            super.setScale(scaleX, scaleY);
            j(scaleX, scaleY);
        }

        @Override
        public void setScaleX(float scaleX) {
            super.setScaleX(scaleX);
            k(scaleX);
        }

        @Override
        public void setScaleY(float scaleY) {
            super.setScaleY(scaleY);
            l(scaleY);
        }

       };
       label.g(1);
       label.setTouchable(l5.i_2.disabled);
       if(language){
            if(Language.instance != null){
                // The callback re-reads the translation for the same key whenever Language runs
                // it.
                Language.instance.AddLang(text, new Runnable(){
                    @Override
                    public void run() {
                        label.n(Language.instance.GetLang(text)+"");
                    }
                });
            }
       }
       

       return GActor.newActor(label).text(language?Language.instance.GetLang(text)+"":text);
    }

    public static GActor label() {
        return label("", Font.instance.font, false);
    }

    public static GActor label(String text, boolean language) {
        return label(text, Font.instance.font, language);
    }

    /**
     * Also resets the actor through setDefault, putting it at 0,0 with alignment 1.
     */
    public static GActor newActor(b actor) {
        return gActor.setActor(actor).setDefault();
    }

    public static GActor scroll(n5.o_2 con) {
        return newActor(new j_2(con));
    }

    public static GActor scroll() {
        return scroll(null);
    }

    public static GActor table() {
        return newActor(new n5.o_2().r());
    }

    public static GActor img(m_2 filterType) {
        return newActor(new d(filterType));
    }

    public static GActor img(o_2 filterType) {
        return newActor(new d(filterType));
    }

    public static GActor gImage(String filterType) {
        return newActor(GImage(new d(LoaderGDX.getRegion(filterType))));
    }

    public static GActor img(int w,int h) {
        m_2 texture = texture(w, h);
        return newActor(new d(texture));
    }

    public static GActor img(String region) {
        return img(LoaderGDX.getRegion(region));
    }

    public static GActor group() {
        return newActor(new GGroup());
    }

    /**
     * Creates a new texture on each call. region, img(w, h) and btn(w, h) each make their own.
     */
    public static m_2 texture(int w, int h, j4.b color) {
        k_2 pixmap = new k_2(w, h, k_2.c.RGBA8888);
        pixmap.o(color);
        pixmap.x(0, 0, w, h);
        m_2 texture = new m_2(pixmap);
        pixmap.dispose();
        return texture;
    }
    public static m_2 texture(int w, int h) {
        return texture(w,h,j4.b.e);
    }

    // button

    public static GActor textBt(o_2 reg,String language,k4.b font,boolean l) {
        return newActor(new GTextButton((d)img(reg).get() , (g_2)label(language, font, l).get())).effBtn();
    }

    public g_2 lb() {
        return (g_2)actor;
    }
   

    public GTextButton grTxtBtn() {
        return (GTextButton)actor;
    }

    public static GActor textBt(o_2 reg,String language,boolean l) {
        return textBt(reg, language,Font.instance.font,l);
    }

    public static GActor textBt(String reg,String language,boolean l) {
        return textBt(LoaderGDX.getRegion(reg), language,l);
    }
    public static GActor btn(String reg) {
        return img(reg);
    }
    public static GActor btn(int w,int h) {
        return img(texture(w, h));
    }

    public static GActor btn(m_2 reg) {
        return img(reg);
    }
    public static GActor btn(o_2 reg) {
        return img(reg);
    }

    public GActor size(s_2 size) {
        return size(size, 0);
    }
    /**
     * Adds m to both a and b. For example, (100, 50) with m 10 gives 110 by 60.
     */
    public GActor size(s_2 size,float m) {
        return size(size.a+m, size.b+m);
    }

    public GActor sizeScl(float w, float h) {
        actor.setSize(LogicGDX.getW(actor) * w, LogicGDX.getH(actor) * h);
        return this;
    }

    public GActor pos(s_2 pos) {
        return pos(pos.a, pos.b);
    }
    /**
     * Offsets from the parent's centre using alignment 1, so the actor must already have a parent.
     * With a 200×100 parent, (10, 0) gives 110, 50.
     */
    public GActor posByParent(float x, float y) {
        return pos(actor.getParent().getWidth()/2+x, actor.getParent().getHeight()/2+y);
    }
    /**
     * this.vecPos() is evaluated first. Then newActor retargets the shared gActor to the argument
     * and resets that actor's position via setDefault.
     */
    public float pos(b actor) {
        return vecPos().i(newActor(actor).vecPos());
    }

    public s_2 vecPos() {
        return new s_2(getX(1), getY(1));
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

    public GActor centerAt(b b) {
        actor.setPosition(b.getX(1), b.getY(1), 1);
        return this;
    }
    public GActor name(String n) {
        actor.setName(n);
        return this;
    }

    public GActor language(String k) {
        return this;
    }

    public GActor setActor(b actor) {
        this.actor = actor;
        return this;
    }


    
    public GActor centerScreen() {
        return pos(i_2.b.getWidth()/2, i_2.b.getHeight()/2);
    }
    public GActor size(float w, float h) {
        actor.setSize(w, h);
        return this;
    }
    public GActor size(b actor) {
        return size(actor.getWidth(), actor.getHeight());
    }

    /**
     * Only b from the position taken before the resize is kept. pos uses alignment 1, the same one
     * used to read it.
     */
    public GActor stretchW() {
        GActor act = this;
        b a = act.get();
        s_2 pos = new s_2(a.getX(1), a.getY(1));
        a.setWidth(i_2.b.getWidth());
        act.pos(0,pos.b);
        return this;
    }

    public GActor stretchH() {
        GActor act = this;
        b a = act.get();
        s_2 pos = new s_2(a.getX(1), a.getY(1));
        a.setHeight(i_2.b.getHeight());
        act.pos(pos.a,0);
        return this;
    }

    public GActor stretch() {
        GActor act = this;
        b a = act.get();
        s_2 pos = new s_2(a.getX(1), a.getY(1));
        a.setSize(i_2.b.getWidth(), i_2.b.getHeight());
        act.pos(0,0);
        return this;
    }




    public GActor touchable(boolean t) {
        actor.setTouchable(t?l5.i_2.enabled:l5.i_2.disabled);
        return this;
    }
    public GActor action(l5.a action) {
        actor.addAction(action);
        return this;
    }
    public GActor debugAll() {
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
    /**
     * Alignment defaults to 1 here and in x and y.
     */
    public GActor pos(float x, float y) {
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

    /**
     * Other actor types are left unchanged.
     */
    public GActor text(String text) {
        if(actor instanceof g_2){
            lb().n(text);
        }else if(actor instanceof r_2){
            r_2 g = (r_2)actor;
            app.purchase.C(text);
        }else if(actor instanceof p_2){
            p_2 g = (p_2)actor;
            app.purchase.C(text);
        }
        return this;
    }

    
    public GActor wrap(boolean t) {
        if(actor instanceof g_2){
            lb().o(t);
        }
        return this;
    }
    public GActor fontScl(float t) {
        if(actor instanceof g_2){
            g_2 g = (g_2)actor;
            g.i(t);
        }
        return this;
    }
    public GActor alignLabel(int align) {
        if(actor instanceof g_2){
            g_2 g = (g_2)actor;
            g.g(align);
        }else if(actor instanceof r_2){
            r_2 g = (r_2)actor;
            g.y(align);
        }else if(actor instanceof p_2){
            p_2 g = (p_2)actor;
            g.y(align);
        }
        return this;
    }
    public GActor alpha(float a) {
        actor.getColor().d = a;
        return this;
    }
    public GActor color(j4.b a) {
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

    public GActor child(b child) {
        if(actor instanceof GGroup){
            GGroup g = (GGroup)actor;
            g.addActor(child);
        }
        return this;
    }

    public GActor parent(GGroup child) {
        if(child != null)child.addActor(actor);
        return this;
    }
    public GActor visible(boolean t) {
        actor.setVisible(t);
        return this;
    }






    /**
     * Exit always sets d back to 1, so any value set earlier with alpha is overwritten after the
     * first hover.
     */
    public GActor effBtn() {
        b a = actor;
        a.addListener(new o5.e(){
            @Override
            public void enter(f event, float x, float y, int pointer, b fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                a.getColor().d = 0.7f;
            }
            @Override
            public void exit(f event, float x, float y, int pointer, b toActor) {
                super.exit(event, x, y, pointer, toActor);
                a.getColor().d = 1;
            }
        });
        return this;
    }

    public GActor fit_label(float size) {
        return fit_label(size, false);
    }
    /**
     * The "fit" value must be stored before the text is set again. Setting the current text,
     * lb().d(), runs the n override, which applies the fit immediately.
     */
    public GActor fit_label(float size, boolean wrap) {
        if(actor instanceof g_2){
            setUserObject(actor, "fit", size);
            if(wrap)wrap(true);
            lb().n(lb().d());
        }
        return this;
    }
    /**
     * Installs a fresh style in which only the font is assigned. Nothing else from the previous
     * style is copied over.
     */
    public GActor font(k4.b font) {
        if(actor instanceof g_2){
            g_2.a style = new g_2.a();
            style.a = font;
            g_2 lb = lb();
            lb.m(style);
        }
        return this;
    }

    
    
    public GActor click_noEff(Runnable run) {
        return click(true, true, false, run);
    }
    
    public GActor click(Runnable run) {
        return click(true, true, true, run);
    }
    /**
     * A click sound plays on every touchDown. run runs on every touchUp, before the superclass
     * handles it.
     */
    public GActor click(boolean fristTouch, boolean eff, boolean loop, Runnable run) {
        b target = actor;
        target.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(f event, float x, float y, int pointer, int button) {
                if (eff) {
                    GDX.ScaleSmooth(target, 1, 1, 0.05f);
                }
                AudioManager.instance.play("sf_button");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(f event, float x, float y, int pointer,
            int button) {
                run.run();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return this;
    }
   

    /**
     * Applied to every actor created through newActor.
     */
    public GActor setDefault() {
        b actor = this.actor;
        actor.setPosition(0, 0, 1);
        actor.setOrigin(1);
        return this;
    }


    public GActor transform(boolean t) {
        if(actor instanceof GGroup){
            GGroup g = (GGroup)actor;
            g.setTransform(t);
        }
        return this;
    }
    public d img(){
        return (d)actor;
    }
    /**
     * Unchecked cast: the class argument only fixes T. A wrong type fails at the caller's
     * assignment with a ClassCastException.
     */
    public <T> T get(Class<T> a) {
        return (T)actor;
    }
    public <T> T get() {
        return (T)actor;
    }

}
