package CalmeVo;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import k4.a;
import k4.g_2;
import k4.h_2;

import l5.b;
import l5.e;

/**
 * An actor that wraps one effect obtained from the shared pool for its name.
 */
public class Particle extends b {
    public String namePart = "";

    private g_2.a pe;
    private g_2 pool;
    private boolean isLoop, doneDestroy = true;
    private boolean isRun;

    public Particle(String name) {
        namePart = name;

        pool = LoaderGDX.EffectPool.getPool(name, 5, 10);
        // Each obtained effect has to go back through destroy(), or it never returns to the pool.
        pe = pool.obtain();
        pe.R();
    }

    @Override
    public void act(float delta) {
        if (isRun == false) {
            return;
        }

        if (this.isVisible() == false) {
            return;
        }

        // When pe.i() is true and looping is off, the particle stops and, by default, destroys
        // itself.
        if (pe.i()) {
            if (isLoop == false) {
                stop();

                if (doneDestroy) {
                    destroy();
                }
                return;
            }
            else {
                pe.S(false);
            }
        }

        pe.Y(delta);
    }

    public void changeColor(j4.b c) {
        for (h_2 e : pe.h()) {
            float colors[] = new float[3];
            colors[0] = c.a;
            colors[1] = c.b;
            colors[2] = c.c;

            e.l().g(colors);
        }
    }

    /**
     * Once freed, pe may be handed to another Particle, so this one must not be started again.
     */
    public Particle destroy() {
        isRun = false;

        pool.free(pe);
        remove();
        return this;
    }

    public void doneDestroy(boolean isD) {
        doneDestroy = isD;
    }

    @Override
    public void draw(a batch, float parentAlpha) {
        if (isRun == false) {
            return;
        }

        if (this.isVisible() == false) {
            return;
        }

        // The position is pushed to the effect on every draw, so moves made by actions follow
        // through.
        pos(getX(), getY());

        // Uses the capped delta, not the delta from act.
        float dt = LogicGDX.getDelta();
        pe.e(batch, dt);

        super.draw(batch, parentAlpha);
    }

    public Particle loop(boolean check) {
        isLoop = check;
        return this;
    }

    public Particle parent(GGroup parent) {
        ((e) GActor.groupEffect().parent(parent).get()).addActor(this);
        return this;
    }

    public Particle pos(b actor) {
        float x = actor.getX(1);
        float y = actor.getY(1);

        return pos(x, y);
    }

    public Particle pos(float x, float y) {
        this.setPosition(x, y, 1);

        pe.W(x, y);
        return this;
    }

    public Particle reset() {
        isRun = true;
        pe.R();
        return this;
    }

    public void rotZ(float ang) {
        for (h_2 d : pe.h()) {
            d.j().n(ang);
        }
    }

    public Particle scale(float s) {
        pe.T(s);
        return this;
    }

    public Particle scale(float sX, float sY, float sZ) {
        pe.U(sX, sY, sZ);
        return this;
    }

    public void scalePixel(float s) {
        if (pe != null) {
            pe.R();
            // The value is in hundredths: 150 gives 1.5.
            pe.T(s / 100);
        }

    }

    public void setNotLoop() {
        for (h_2 e : pe.h()) {
            e.J(false);
        }

    }

    public void setScaleUI(float s) {
        if (pe != null) {
            pe.S(true);
            pe.T(s);
        }
    }

    public void setStopWhenComp(boolean b) {
    }

    public Particle start() {
        // act and draw do nothing while stopped or hidden, so start both sets the flag and shows
        // the actor.
        isRun = true;

        this.setVisible(true);
        pe.X();
        return this;
    }

    public Particle start(boolean b) {
        if (b) {
            start();
        }
        else {
            stop();
        }

        return this;
    }

    public Particle stop() {
        isRun = false;

        this.setVisible(false);
        return this;
    }

    public Particle x(float x) {
        return pos(x, getY());
    }

    public Particle y(float y) {
        return pos(getX(), y);
    }

}
