package event;

/**
 * A factory that creates event sinks.
 */
public interface TransportFactory {

  /** Creates an {@link EventSink} for the given name, payload class, encoding and transformer. */
  <T> EventSink<T> create(final String appId, Class<T> cls, Encoding encode, com.google.android.datatransport.Transformer<T, byte[]> appender);
}
