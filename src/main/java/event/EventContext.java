/*
 * Empty abstract type that an Event may carry as optional context.
 */
package event;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EventContext {
}
