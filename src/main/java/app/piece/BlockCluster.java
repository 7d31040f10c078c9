/*
 * Turns one spawn point into five RockPiece objects and then removes itself, setting spawned so
 * that updateMovement does not repeat the work. Both constructors build the cluster at once: the
 * first through spawnBlocks, the second through spawnBlocksAt, which also passes a rotation and
 * move speed to every rock. The rocks sit in two rows (offset y 5 and 4) made of left/right pairs
 * at x ±0.8 with opposite third arguments, plus a fifth rock at x 0 in the lower row.
 */
package app.piece;

import app.level2.LevelManager;
import com.badlogic.gdx.math.Vector2;

public class BlockCluster extends BasePiece {
    public String blockType;
    public Vector2 position;
    /**
     * Set true at the end of either spawn method; updateMovement spawns only while this is false.
     */
    public boolean spawned;

    /**
     * Sets position and blockType before spawning because every RockPiece reads both.
     */
    public BlockCluster(Vector2 position, String blockType, LevelManager level) {
        super(level);
        this.blockType = "";
        this.position = position;
        this.blockType = blockType;
        spawnBlocks();
    }


    /**
     * Each rock is offset from the shared position; the upper rocks are then shifted up by their
     * own height, and the right-hand ones right by a rock width.
     */
    public final void spawnBlocks() {
        BasePiece block = new RockPiece(position, new Vector2(0.8f, 5f), -1, blockType, super.world);
        block.setPosition(block.getX(), block.getY() + block.getHeight(), 1);
        BasePiece block2 = new RockPiece(position, new Vector2(-0.8f, 5f), 1, blockType, super.world);
        block2.setPosition(block2.getX() + block2.getWidth(), block2.getY() + block2.getHeight(), 1);
        BasePiece block3 = new RockPiece(position, new Vector2(0.8f, 4f), -1, blockType, super.world);
        block3.setPosition(block3.getX(), block3.getY(), 1);
        BasePiece block4 = new RockPiece(position, new Vector2(-0.8f, 4f), 1, blockType, super.world);
        block4.setPosition(block4.getX() + block2.getWidth(), block4.getY(), 1);
        BasePiece block5 = new RockPiece(position, new Vector2(0f, 4f), 1, blockType, super.world);
        block5.setPosition(block4.getX(), block4.getY(), 1);
        // The cluster removes itself once its rocks exist, so it only ever acts as a spawner.
        remove();
        spawned = true;
    }
    /**
     * Same layout as spawnBlocks, with rotate and moveSpeed forwarded to each RockPiece
     * constructor.
     */
    public final void spawnBlocksAt(float rotate, float moveSpeed) {
        BasePiece block = new RockPiece(position, new Vector2(0.8f, 5f), -1, blockType, super.world, rotate, moveSpeed);
        block.setPosition(block.getX(), block.getY() + block.getHeight(), 1);
        BasePiece block2 = new RockPiece(position, new Vector2(-0.8f, 5f), 1, blockType, super.world, rotate, moveSpeed);
        block2.setPosition(block2.getX() + block2.getWidth(), block2.getY() + block2.getHeight(), 1);
        BasePiece block3 = new RockPiece(position, new Vector2(0.8f, 4f), -1, blockType, super.world, rotate, moveSpeed);
        block3.setPosition(block3.getX(), block3.getY(), 1);
        BasePiece block4 = new RockPiece(position, new Vector2(-0.8f, 4f), 1, blockType, super.world, rotate, moveSpeed);
        block4.setPosition(block4.getX() + block2.getWidth(), block4.getY(), 1);
        BasePiece block5 = new RockPiece(position, new Vector2(0f, 4f), 1, blockType, super.world, rotate, moveSpeed);
        block5.setPosition(block4.getX(), block4.getY(), 1);
        remove();
        spawned = true;
    }

    @Override
    public void updateMovement(float delta) {
        if(!spawned)
            spawnBlocks();
    }

    public BlockCluster(Vector2 position, String blockType, LevelManager level, float rotate, float moveSpeed) {
        super(level);
        this.position = position;
        this.blockType = blockType;
        spawnBlocksAt(rotate, moveSpeed);
    }
}
