/*
 * Contract for subscribing a listener to one event type with an executor.
 */
package app.events;

import java.util.concurrent.Executor;

public interface EventBus {
   <T> void subscribe(Class<T> eventType, Executor executor, Listener<? super T> listener);
}
