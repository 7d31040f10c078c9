package math;

import com.google.common.base.Preconditions;

/**
 * Provides clamping of int values.
 */
public final class MathUtil extends MathBase {

  /**
   * Limits value to the inclusive range specified by min and max.
   *
   * @param value value to cap
   * @param min lower bound of the closed range to which {@code value} will be clamped
   * @param max upper bound of the closed range to which {@code value} will be clamped
   * @return the clamped value, that is {@code min} if {@code value <= min}, {@code max} if {@code
   *     value >= max}, and {@code value} otherwise
   */
  public static int clamp(int value, int min, int max) {
    // Checked first: with min > max, the min/max pair below would return max for every value.
    Preconditions.checkArgument(
        min <= max, "min (%s) must be less than or equal to max (%s)", min, max);
    // For example, clamp(15, 0, 10): max(15, 0) is 15, then min(15, 10) is 10.
    return Math.min(Math.max(value, min), max);
  }

}
