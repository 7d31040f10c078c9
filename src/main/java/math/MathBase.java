package math;

/**
 * Common base of the math helpers; it declares nothing.
 */
class MathBase {
}
