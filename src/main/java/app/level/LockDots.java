/*
 * Shows a row of twelve particle dots and passes their positions one at a time to an Enemy
 * listener. The constructor builds the dots stopped; moveTo places them in a jittered row right of
 * the level's right bound near the top, starts them and activates the group. act then reports one
 * point every stepDelay seconds, counting up from 0, or down from 11 when reversed, and marks
 * finished after the last. Once onParticleDone has been called twelve times, the group deactivates
 * and stops its particles.
 */
package app.level;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.ui.GGroup;

import app.level2.LevelManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import game.boss.Enemy;

import java.util.ArrayList;

public class LockDots extends GGroup
{
    public LevelManager game;
    public Enemy listener;
    public boolean active= false;
    public boolean finished;
    public float stepDelay= 0.5f;
    public float timer= 0;
    /**
     * Next point to report: runs from 0 to 12, or from 11 down to -1 when reversed.
     */
    public int index= 0;
    /**
     * Calls to onParticleDone since the last activation; reaching 12 ends a finished run.
     */
    public int hitCount= 0;
    public ArrayList<Vector2> points= new ArrayList<>();
    public ArrayList<Particle> particles= new ArrayList<>();
    public boolean reverse;

    public LockDots(Enemy listener,
        LevelManager worldRef)
    {
        this.listener= listener;
        this.game= worldRef;
        // Size is set before createParticles, which reads it: the full viewport width and 10% of
        // its height.
        setSize(
            worldRef.getGame().getViewport().getWorldWidth(),
            game.getGame().getViewport().getWorldHeight()*0.1f);

        game.getGame()
            .addToLayer(1, this);

        createParticles();
    }

    public final void createParticles()
    {
        // Returns once points exist, so repeat calls never add a second set.
        if(points.size() > 0) return;

        for(int i= 0; i < 12; i++)
        {
            int sides= 10;
            // Spreads the dots by (i + 2) / 10 percent of the width: i = 0 gives 0.2%, i = 11
            // gives 1.3%. updatePositions replaces these starting spots.
            float offset= ((float) (i + 2)/sides) + 0;
            Vector2 target
                = new Vector2(
                this.getX()+(
                    this.getWidth()* offset/100),
                this.getY()
            );

            Particle particle= game
                .spawnParticleIn(
                    "LockPoin", new Vector3(target.x, target.y, 0),
                    true, false,
                    1, true,
                    game.getGame().getLayer(3)
                );
            particle.stop();
            particles.add(particle);
            points.add(target);
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if(active)
        {
            // A step happens when timer has run out and reloads it with stepDelay, so at 0.5 a
            // point is reported every half second.
            if(timer <= 0)
            {
                // Forward, the run ends when index reaches 12; reversed, when it drops to -1 after
                // point 0.
                if(
                    Math.abs(index) >= 12 ||
                        index < 0 || index >= 12
                )
                {
                    finished= true;
                }
                else
                {
                    Vector2 nextDot
                        = points.get(index);
                    if(listener != null)
                    {
                        listener.onLockPoint(nextDot, this);
                    }
                    index+= reverse ? -1 : 1;
                    timer= stepDelay;
                }
            }
            else
            {
                timer-= delta;
            }
        }

        // finished stays set until all twelve particles report back; then setActive(false) clears
        // it and stops the particles.
        if(finished)
        {
            if(hitCount >= 12)
            {
                finished= false;
                setActive(false);
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isActive() {
        return active;
    }

    public void onParticleDone() {
        hitCount++;
    }

    public final void updatePositions()
    {
        int sides= 10;
        for(int i= 0; i < points.size(); i++)
        {
            Vector2 point= points.get(i);
            // Each dot gets i/10 plus a random 0 to 0.1 of the width: i = 3 lands between 0.3 and
            // 0.4 of the width right of the level's right bound plus 0.8, at 90% of the top
            // bound's y.
            float offset= (GDX.RandomFloat(-0.05f, 0.05f))+0.05f+
                ((float) (i)/sides);
            Vector2 target
                = new Vector2(
                    game.getRightPos().x+0.8f+(
                        this.getWidth()* offset),
                    game.getTopPos().y*0.9f
                );

            if(!point.equals(target))
            {
                points.get(i).set(target);
                particles.get(i)
                    .pos(target.x, target.y);
            }
            particles.get(i).setVisible(true);
            particles.get(i).scalePixel(1);
            particles.get(i).start();
        }

        // Activates only when idle, so moving the row mid-run restarts the particles but keeps
        // index and timer.
        if(!active)
        {
            setActive(true);
        }
    }

    public void moveTo(Vector2 pos)
    {
        setPosition(pos.x, pos.y);
        updatePositions();
    }

    /**
     * Activation resets hitCount and timer and picks the start index, 0 forward or the last point
     * reversed. Deactivation clears finished and calls start(false) on each particle, leaving
     * index as it is.
     */
    public void setActive(boolean active)
    {
        if(active)
        {
            hitCount= 0;
            timer= stepDelay;
            index= (reverse ? points.size()-1 : 0);
        }
        else
        {
            finished= false;
            for(int i= 0; i < particles.size(); i++)
            {
                particles.get(i).start(false);
            }
        }
        this.active= active;
    }

    public void setReverse(boolean reverse) {
        this.reverse= reverse;
    }

    /**
     * Destroys every particle and empties both lists before removing the group itself.
     */
    @Override
    public boolean remove()
    {
        for(int i= 0; i < particles.size(); i++)
        {
            particles.get(i).destroy();
        }
        particles.clear();
        points.clear();

        return super.remove();
    }

    // The names RatBoss drives its dots with.
    public void setArmed(boolean armed) {
        // Forwards to setActive; setFlipped, start, isMoving and isWaiting likewise forward to
        // setReverse, moveTo, isActive and isFinished.
        setActive(armed);
    }

    public void setFlipped(boolean flipped) {
        setReverse(flipped);
    }

    public void start(Vector2 pos) {
        moveTo(pos);
    }

    public boolean isMoving() {
        return isActive();
    }

    public boolean isWaiting() {
        return isFinished();
    }
}
