package game.level;

import com.badlogic.gdx.math.Vector2;

/**
 * Final step. rightRope is placed at the same offset the partner was created at, so the partner's
 * rope lines up with it.
 */
public class BridgeStepTwo implements Runnable {
    public final BridgeStepOne setup;

    public BridgeStepTwo(BridgeStepOne setup) {
        this.setup = setup;
    }

    @Override
    public void run() {
        BridgeSetup base = setup.setup;
        LinkedRope owner = base.owner;

        // Calcula o deslocamento X para o lado direito
        float offsetX = base.start.x + (owner.segmentCount * base.scale);

        // Configura a linha direita
        owner.rightRope.
                addPoint(new Vector2(offsetX, base.start.y), true).
                addPoint(new Vector2(offsetX, base.start.y - (owner.spacing * base.scale)), false).
                buildSegments();

        // Vira o primeiro segmento
        owner.rightRope.getSegments().get(0).flipUp();

        // Ajusta camadas de Z-index entre o objeto e seu parceiro
        owner.setZIndex(owner.partner.getZIndex() - 1);

        // Ativa ambos os lados
        owner.resetRope(true, 0);
        // Both resets come last, because setPath reads the first two points of each fully built
        // group.
        owner.partner.resetRope(true, 0);
    }
}
