package game.level;

import com.badlogic.gdx.math.Vector2;

/**
 * Second step, run once ropeGroup has initialized. The center rope hangs spacing * scale below
 * start and is flipped up.
 */
public class BridgeStepOne implements Runnable {
    public final BridgeSetup setup;

    public BridgeStepOne(BridgeSetup setup) {
        this.setup = setup;
    }

    @Override
    public void run() {
        // Configura "ropeGroup" com a linha central
        setup.owner.ropeGroup.
                addPoint(new Vector2(setup.start.x, setup.start.y), true).
                addPoint(new Vector2(setup.start.x, setup.start.y - (setup.owner.spacing * setup.scale)), false).buildSegments();

        // Vira o segmento inicial de "ropeGroup"
        setup.owner.ropeGroup.getSegments().get(0).flipUp();

        // Após "ropeGroup" estar pronto, configura "rightRope"
        setup.owner.rightRope.runWhenReady(new BridgeStepTwo(this));
    }
}
