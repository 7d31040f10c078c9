/*
 * Drives a tint effect on a MySpine skeleton, stepped by advance() each frame. startFadeIn writes
 * startColor at once, holds it while a short timer runs out, then falls back to black. startFlash
 * begins a holding cycle that alternates endColor and black, switching only once the skeleton
 * reads back the color just applied. darkMode decides whether applyColor and getCurrentColor use
 * the skeleton-wide dark color or the one named by colorKey. The flashing, peaked, holding, toDark
 * and toLight flags hold the state between calls, and stopFlash returns them to idle.
 */
package app.physics;
import com.badlogic.gdx.graphics.Color;

import CalmeVo.GSpine.MySpine;

public class ColorFlashEffect
{
    public MySpine spine;
    public boolean flashing = false;
    public boolean peaked = false;
    /**
     * While set, advance keeps the cycle going and startFlash ignores new calls; advance never
     * clears it, and only reset() or setHolding does.
     */
    public boolean holding=false;
    public Color startColor;
    public Color endColor;
    /**
     * Seconds left on the fade-in peak; it counts down only while peaked, and only startFadeIn
     * sets it back to 0.1.
     */
    public float timer=.1f;
    public float fadeSpeed=.1f;
    public String previousKey="";
    public boolean darkMode;
    public String colorKey="";
    /**
     * startFlash sets toDark and clears toLight, and each color switch in advance swaps the two.
     */
    public boolean toDark=false;
    public boolean toLight=false;

    public ColorFlashEffect(MySpine spine, Color startColor, Color endColor, String previousKey, String colorKey,boolean darkMode)
    {
        this.spine=spine;
        this.startColor=startColor;
        this.endColor=endColor;
        this.previousKey=previousKey;
        this.colorKey=colorKey;
        this.darkMode=darkMode;
    }


    public final void advance(float delta)
    {
        if(isFlashing())
        {
            if(isPeaked())
            {
                // With timer 0.1 and delta 0.016, the seventh call leaves -0.012, so the peak ends
                // on the eighth call.
                if(getTimer()>0)
                {
                    setTimer(getTimer()-delta);
                }
                else
                {
                    // The timer is spent, so the peak color goes back to black before deciding
                    // whether to stop or keep cycling.
                    resetColor();
                    if(!isHolding())
                    {
                        setPeaked(false);
                        setFlashing(false);
                    }
                    else
                    {
                        // Clearing peaked while holding stays set hands control to the holding
                        // cycle below in this same call.
                        setPeaked(false);
                        startFlash(true);

                    }
                }
            }
            // Both branches can run in one call: reaching the end color sets toLight, which
            // applies Color.BLACK right away. Each switch needs an exact color match.
            if(isHolding()&&!isPeaked()) {
                if(isToDark())
                {
                    applyColor(getEndColor());
                    if(getCurrentColor().equals(getEndColor()))
                    {
                        setToDark(false);
                        setToLight(true);
                    }
                }
                if(isToLight())
                {
                    applyColor(Color.BLACK);
                    if(getCurrentColor().equals(Color.BLACK))
                    {
                        setToDark(true);
                        setToLight(false);
                    }
                }
            }
        }
    }


    public void step(float delta)
    {
        advance(delta);
    }

    public Color getEndColor() {
        return endColor;
    }

    /**
     * Reads the same target that applyColor writes, so the equality checks in advance compare like
     * with like.
     */
    public final Color getCurrentColor()
    {
        if(darkMode)
        {
            return spine.getDarColor();
        }
        else
        {
            return spine.getNameDarkColor(getColorKey());
        }
    }
    public String getColorKey() {
        return colorKey;
    }

    public float getTimer()
    {
        return timer;
    }

    public boolean isToDark() {
        return toDark;
    }

    public boolean isToLight() {
        return toLight;
    }

    public boolean isHolding() {
        return holding;
    }

    public boolean isPeaked() {
        return peaked;
    }

    public boolean isFlashing() {
        return flashing;
    }
    /**
     * Writes black through dardColorr whatever darkMode is, while applyColor picks its target by
     * darkMode.
     */
    public void resetColor()
    {
        spine.dardColorr(Color.BLACK);
    }
    public void reset()
    {
        setPeaked(false);
        setHolding(false);
    }

    public void setToDark(boolean toDark) {
        this.toDark = toDark;
    }

    public final void applyColor(Color color)
    {
        if(darkMode)
        {
            spine.setDarkColorTime(color);
        }
        else
        {
            spine.setNameDarkColorTime(color,getColorKey());
        }
    }
    public void setToLight(boolean toLight) {
        this.toLight = toLight;
    }

    public void setHolding(boolean holding) {
        this.holding = holding;
    }

    public void setPeaked(boolean peaked) {
        this.peaked = peaked;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }



    public void setTimer(float timer) {
        this.timer = timer;
    }

    /**
     * Ignored while a holding cycle runs; otherwise starts from black heading toward endColor.
     * peaked is left untouched, so a pending fade-in peak runs its timer out before the cycle
     * starts.
     */
    public void startFlash(boolean holding)
    {
        if(isHolding())
        {
            return;
        }
        resetColor();
        setToDark(true);
        setToLight(false);
        setHolding(holding);
        setFlashing(true);
    }

    /**
     * Sets startColor directly and marks the effect peaked with a 0.1 s timer; advance later
     * reverts to black and, unless holding, stops.
     */
    public void startFadeIn()
    {

        setFlashing(false);
        resetColor();
        setTimer(.1f);
        spine.dardColorr(startColor);
        setPeaked(true);
        setFlashing(true);
    }

    /**
     * Unlike cancel, this also clears peaked and holding, so the next startFlash is accepted.
     */
    public void stopFlash()
    {
        setFlashing(false);
        resetColor();
        reset();
    }

    public boolean locked;

    // Stops a running flash and puts the skeleton back to its colour.
    public void cancel()
    {
        // peaked and holding keep their values, so a held effect still refuses startFlash until
        // reset() runs.
        setFlashing(false);
        resetColor();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
