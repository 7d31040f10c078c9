/*
 * Wraps a pooled particle effect from LoaderGDX.EffectPool in a scene2d actor. The constructor
 * takes an effect and resets it. start makes the actor run and be visible, act advances the
 * effect, and draw moves it to the actor's center before drawing. When a non-looping effect
 * completes, act calls stop and, unless doneDestroy(false) was called, destroy. destroy returns
 * the effect to the pool and removes the actor, so the instance must not be used afterwards.
 */
package CalmeVo;

import com.badlogic.gdx.graphics.Color;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GActor;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Particle extends Actor {
    public String namePart = "";

    private ParticleEffectPool.PooledEffect pe;
    private ParticleEffectPool pool;
    /**
     * A new particle does not loop and destroys itself when done, until these flags are changed.
     */
    private boolean isLoop, doneDestroy = true;
    private boolean isRun;

    public Particle(String name) {
        namePart = name;

        pool = LoaderGDX.EffectPool.getPool(name, 5, 10);
        pe = pool.obtain();
        pe.reset();
    }

    @Override
    public void act(float delta) {
        if (isRun == false) {
            return;
        }

        if (this.isVisible() == false) {
            return;
        }

        // When pe.isComplete() is true and looping is off, the particle stops and, by default, destroys
        // itself.
        if (pe.isComplete()) {
            if (isLoop == false) {
                stop();

                if (doneDestroy) {
                    destroy();
                }
                return;
            }
            else {
                // reset(false) restarts the effect without clearing scaling, so a looping effect
                // keeps its custom scale.
                pe.reset(false);
            }
        }

        pe.update(delta);
    }

    public void changeColor(Color c) {
        // Every emitter gets one RGB tint; the alpha of c is ignored.
        for (ParticleEmitter e : pe.getEmitters()) {
            float colors[] = new float[3];
            colors[0] = c.r;
            colors[1] = c.g;
            colors[2] = c.b;

            e.getTint().setColors(colors);
        }
    }

    public Particle destroy() {
        isRun = false;

        // The freed effect can be handed to another Particle, so this object must not touch it
        // again.
        pool.free(pe);
        remove();
        return this;
    }

    public void doneDestroy(boolean isD) {
        doneDestroy = isD;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isRun == false) {
            return;
        }

        if (this.isVisible() == false) {
            return;
        }

        // The effect follows the actor's center every frame, so moving the actor moves the effect.
        pos(getX(), getY());

        // Only draws; the effect is advanced in act.
        pe.draw(batch);

        super.draw(batch, parentAlpha);
    }

    public Particle loop(boolean check) {
        isLoop = check;
        return this;
    }

    public Particle parent(GGroup parent) {
        ((Group) GActor.groupEffect().parent(parent).get()).addActor(this);
        return this;
    }

    public Particle pos(Actor actor) {
        float x = actor.getX(1);
        float y = actor.getY(1);

        return pos(x, y);
    }

    public Particle pos(float x, float y) {
        // The actor is placed by its center (align 1), and the effect origin goes to the same
        // point.
        this.setPosition(x, y, 1);

        pe.setPosition(x, y);
        return this;
    }

    public Particle reset() {
        isRun = true;
        pe.reset();
        return this;
    }

    public void rotZ(float ang) {
        for (ParticleEmitter d : pe.getEmitters()) {
            d.getRotation().setHigh(ang);
        }
    }

    public Particle scale(float s) {
        pe.scaleEffect(s);
        return this;
    }

    public Particle scale(float sX, float sY, float sZ) {
        pe.scaleEffect(sX, sY, sZ);
        return this;
    }

    public void scalePixel(float s) {
        // Divides by 100, so 50 gives a scale of 0.5. pe.reset() clears earlier scaling first, so
        // repeated calls do not compound.
        if (pe != null) {
            pe.reset();
            pe.scaleEffect(s / 100);
        }

    }

    public void setNotLoop() {
        for (ParticleEmitter e : pe.getEmitters()) {
            e.setContinuous(false);
        }

    }

    public void setScaleUI(float s) {
        if (pe != null) {
            // reset(true) clears earlier scaling, so s is an absolute scale, not a multiplier.
            pe.reset(true);
            pe.scaleEffect(s);
        }
    }

    public void setStopWhenComp(boolean b) {
    }

    public Particle start() {
        isRun = true;

        this.setVisible(true);
        pe.start();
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
        // Only hides the actor and halts updates; the effect stays taken from the pool until
        // destroy.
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
