package app.events;

/**
 * Stand-in for Firebase's events.Event (firebase-components, not served on Maven Central): an
 * event of type T handed to a Listener. Nothing reads its members, so it declares none.
 */
public class Event<T> {
}
