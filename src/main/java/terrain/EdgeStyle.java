/*
 * Styles for how a terrain edge is shaped: none, pointy or smooth.
 */
package terrain;

public enum EdgeStyle {
    NONE,

    POINTY,

    SMOOTH
}
