package event;

/**
 * This enum represents the priority of events.
 */
public enum Priority {
  /**
   * Default priority.
   */
  DEFAULT,

  /**
   * Lower priority than {@code DEFAULT}.
   */
  VERY_LOW,

  /**
   * Highest priority.
   */
  HIGHEST,
}
