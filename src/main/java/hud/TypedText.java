/*
 * Feeds a typewriter effect one character at a time from a list of language keys, each looked up
 * as one line. lineIndex and charIndex mark the position, and isDone reports when every line has
 * been shown.
 */
package hud;

import CalmeVo.Language;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;

import game.GameManager;

public class TypedText {

    public String title = "";
    public int lineIndex = 0;
    public int charIndex = 0;

    public String[] chars;
    public Array<String> keys;

    public TypedText(String title) {
        this.title = title;
        this.keys = new Array<>();
    }

    public void reset() {
        this.lineIndex = 0;
        this.charIndex = 0;
    }

    public void addKey(String key) {
        this.keys.add(key);
    }

    public boolean isDone() {
        return this.lineIndex >= this.keys.size;
    }

    /**
     * Must not be called once isDone is true, since keys.get would then be out of range. A line
     * "Hi" returns H, then i, then moves on to the next line; a missing translation splits to a
     * single empty string.
     */
    public String nextChar() {
        if (this.charIndex == 0) {
            String line = (null != Language.instance.GetLang(this.keys.get(this.lineIndex))) ? Language.instance.GetLang(this.keys.get(this.lineIndex)) : "";
            chars = line.split("");
        }
        if (this.chars.length >= 1) {
            if (this.charIndex >= this.chars.length) {
                this.charIndex = MathUtils.clamp(this.chars.length - 1, 0, this.chars.length - 1);
            }
        }
        String c = this.chars[this.charIndex];
        this.charIndex += 1;
        if (this.charIndex >= this.chars.length) {
            this.lineIndex++;
            this.charIndex = 0;
            GameManager.instance.resetOffers();
        }
        return c;
    }

    public String next() {
        return nextChar();
    }

    public boolean isFinished() {
        return isDone();
    }
}
