package launch;

import com.badlogic.gdx.math.Vector2;

/**
 * Where the player comes out of a pipe: the "Return" point of the map and its TypeReturn value.
 * LevelManager.setLaunchData builds it; the player reads it in enterPipe.
 */
public class LaunchData {
    public Vector2 position;
    public int returnType;

    public LaunchData(Vector2 position, int returnType) {
        this.position = position;
        this.returnType = returnType;
    }

    public Vector2 getPosition() {
        return position;
    }

    public int getReturnType() {
        return returnType;
    }
}
