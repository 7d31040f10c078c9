package game.level;

import e5.s_2;

/**
 * First bridge step, run once leftRope has initialized. start and scale are passed on to the later
 * steps.
 */
public class BridgeSetup implements Runnable {
    public final LinkedRope owner;
    public final s_2 start;
    public final float scale;

    public BridgeSetup(LinkedRope owner, s_2 start, float scale) {
        this.owner = owner;
        this.start = start;
        this.scale = scale;
    }

    @Override
    public void run() {
        // Configura os pontos para a parte esquerda da corda (leftRope)
        owner.leftRope.
                addPoint(new s_2(start.a, start.b), true).
                addPoint(new s_2(start.a + (owner.segmentCount * scale), start.b), false).buildSegments();

        // Após "leftRope" estar pronto, configura "ropeGroup"
        owner.ropeGroup.runWhenReady(new BridgeStepOne(this));
    }
}
