/*
 * Single-method callback that receives an Event parameterized by T.
 */
package app.events;

public interface Listener<T> {
   void onEvent(Event<T> event);
}
