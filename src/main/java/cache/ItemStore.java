package cache;

import java.util.ArrayList;
import java.util.HashMap;

import anim.AnimationData;
import hud.TypedText;
import settings.GameSettings;

/**
 * Shared store of level items, made once by GameManager: the typed texts the score panel shows,
 * the animation/theme assets asked for by name (each made once and reused), and the count of
 * stars collected over all levels (the quests' progress).
 */
public class ItemStore {

    public static ItemStore instance;

    public ArrayList<TypedText> texts = new ArrayList<TypedText>();
    public HashMap<String, AnimationData> animations = new HashMap<String, AnimationData>();

    public ItemStore() {
        instance = this;
    }

    public ArrayList<TypedText> getTexts() {
        return texts;
    }

    /**
     * Total stars collected, as saved by the level map (BarryWorld_Collect_AllStar_).
     */
    public int getCount() {
        return GameSettings.instance.getCollectAllStar();
    }

    /**
     * The asset's source is its name: regions, spines and files are looked up by name.
     */
    public AnimationData getAnimation(String name) {
        AnimationData data = animations.get(name);
        if (data == null) {
            data = new AnimationData(name, name);
            animations.put(name, data);
        }
        return data;
    }
}
