package group;

/**
 * Group a level piece belongs to (BasePiece.pieceGroup). Only held and handed back through
 * BasePiece.getPieceGroup/setPieceGroup; no caller reads anything from it.
 */
public class PieceGroup {
}
