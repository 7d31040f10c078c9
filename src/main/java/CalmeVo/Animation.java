/*
 * Cycles an Image through a list of Drawables over time, one frame after another. Frames come from
 * loader regions named key plus an index, or from addTextureRegion. Start shows frame 0 and sets
 * the per-frame time. After that, Update is called each tick with the elapsed seconds. An optional
 * delay holds frame 0 before each pass through the frames.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Animation {
    private int indexFrame = 0;
    private float timeFrame = 0;
    private float timeDelay = 0;
    private List<Drawable> listDraw;
    /**
     * Seconds since the last frame change; reset to 0 on each change, so any leftover time is
     * dropped.
     */
    private float timeUpdate = 0;
    /**
     * Seconds waited in the current delay; cleared when the frames wrap, so the delay repeats on
     * every loop.
     */
    private float timeDelayUpdate = 0;
    private Image image;

    /**
     * Loads no frames; addTextureRegion must add at least one before Start, which reads frame 0.
     */
    public Animation(Image image, String key, float timeDelay) {
        this.timeDelay = timeDelay;
        this.image = image;
        listDraw = new ArrayList<>();
    }

    public Animation(Image image, String key, int indexBegin, int indexEnd) {
        this.image = image;
        listDraw = new ArrayList<>();
        LoadTexute(key, indexBegin, indexEnd);
    }

    public Animation(Image image, String key, int indexBegin, int indexEnd, float timeDelay) {
        this.timeDelay = timeDelay;
        this.image = image;
        listDraw = new ArrayList<>();
        LoadTexute(key, indexBegin, indexEnd);
    }

    private void LoadTexute(String key, int indexBegin, int indexEnd) {
        // Loads keys key+indexBegin through key+indexEnd inclusive, e.g. "run", 1, 3 gives run1,
        // run2, run3.
        for (int i = indexBegin; i <= indexEnd; i++) {
            String nameKey = key + i;
            TextureRegion r = LoaderGDX.getRegion(nameKey);
            TextureRegionDrawable drawAble = new TextureRegionDrawable(new TextureRegion(r));
            listDraw.add(drawAble);
        }
    }

    private void NextFrame() {
        indexFrame++;
        if (indexFrame >= listDraw.size()) {
            indexFrame = 0;
            timeDelayUpdate = 0;
        }
        image.setDrawable(listDraw.get(indexFrame));
        timeUpdate = 0;
    }

    private void drawAnm(float dt) {
        if (timeDelay > 0)
            timeDelayUpdate += dt;
        // With timeDelay 0 the counter stays 0, and 0 < 0 is false, so frames advance at once.
        if (timeDelayUpdate < timeDelay)
            return;
        if (listDraw.size() <= 1)
            return;
        // Example: timeFrame 0.1 with dt 0.06 advances on the second call (0.12), then counts from
        // 0 again; timeFrame 0 advances on every call.
        timeUpdate += dt;
        if (timeUpdate >= timeFrame)
            NextFrame();
    }

    public void Start(float mTimeFrame) {
        indexFrame = 0;
        timeUpdate = 0;
        timeDelayUpdate = 0;
        image.setDrawable(listDraw.get(0));
        timeFrame = mTimeFrame;
    }

    public void Update(float dt) {
        drawAnm(dt);
    }

    /**
     * Jumps straight to a frame, showing frame 0 when index is past the end; unlike setIndexFrame
     * it also updates the image.
     */
    public void UpdateAll(int index) {
        if (index != indexFrame) {
            indexFrame = index;
            if (indexFrame >= listDraw.size())
                indexFrame = 0;
            image.setDrawable(listDraw.get(indexFrame));
        }
    }

    public void addTextureRegion(TextureRegion regionSprite) {
        TextureRegionDrawable drawAble = new TextureRegionDrawable(regionSprite);
        listDraw.add(drawAble);
    }

    public int getIndexFrame() {
        return indexFrame;
    }

    public float getTimeFrame() {
        return timeFrame;
    }

    public void setIndexFrame(int indexFrame) {
        this.indexFrame = indexFrame;
    }

    public void setTimeFrame(float timeFrame) {
        this.timeFrame = timeFrame;
    }
}
