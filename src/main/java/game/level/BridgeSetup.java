package game.level;

import com.badlogic.gdx.math.Vector2;

/**
 * First bridge step, run once leftRope has initialized. start and scale are passed on to the later
 * steps.
 */
public class BridgeSetup implements Runnable {
    public final LinkedRope owner;
    public final Vector2 start;
    public final float scale;

    public BridgeSetup(LinkedRope owner, Vector2 start, float scale) {
        this.owner = owner;
        this.start = start;
        this.scale = scale;
    }

    @Override
    public void run() {
        // Configura os pontos para a parte esquerda da corda (leftRope)
        owner.leftRope.
                addPoint(new Vector2(start.x, start.y), true).
                addPoint(new Vector2(start.x + (owner.segmentCount * scale), start.y), false).buildSegments();

        // Após "leftRope" estar pronto, configura "ropeGroup"
        owner.ropeGroup.runWhenReady(new BridgeStepOne(this));
    }
}
