package event;

/**
 * An event sink to which events can be delivered.
 */
public interface EventSink<T> {

  /**
   * The callback is handed over together with the event.
   */
  void deliver(Event<T> event, w5.j_2 callback) ;

  void reject(Event<T> event) ;

}
