/*
 * Abstract event model exposing a code, payload, priority and optional product data and context.
 * Both factories build an AutoValueEvent from a payload alone, with DEFAULT or HIGHEST priority,
 * and leave code, product data and context null.
 */
package event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/** A data class representing an event. */
@AutoValue
public abstract class Event<T> {

  public static <T> Event<T> ofDefault(T payload) {
    return new AutoValueEvent<T>(null, payload, Priority.DEFAULT, null, null);
  }


  public static <T> Event<T> ofHighest(T payload) {
    return new AutoValueEvent<T>(null, payload, Priority.HIGHEST, null, null);
  }

  @Nullable
  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();

  @Nullable
  public abstract ProductData getProductData();

  @Nullable
  public abstract EventContext getEventContext();
}
