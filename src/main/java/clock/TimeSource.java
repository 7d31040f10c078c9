/*
 * Supplies the current time in milliseconds to code that needs it.
 */
package clock;

public interface TimeSource {

    long currentTimeMillis();

}
