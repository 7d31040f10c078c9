package anim;

/**
 * A named animation or theme asset: its name and the source (atlas region, spine or file name) it
 * comes from. Returned by GameManager/LevelManager.getAnimation and LevelController.loadTheme.
 */
public class AnimationData {
    public String name;
    public String source;

    public AnimationData(String name, String source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
