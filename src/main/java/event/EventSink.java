package event;

/**
 * An event sink to which events can be delivered.
 */
public interface EventSink<T> {

  /**
   * The callback is handed over together with the event.
   */
  void deliver(Event<T> event, com.google.android.datatransport.TransportScheduleCallback callback) ;

  void reject(Event<T> event) ;

}
