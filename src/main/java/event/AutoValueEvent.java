/*
 * Concrete Event holding a code, payload, priority and optional product data and context, and
 * rejecting a null payload or priority at construction. Equality and hashing use only code,
 * payload and priority. equals accepts any Event implementation by reading it through its getters,
 * so two events that differ only in product data or context compare equal.
 */
package event;

import androidx.annotation.Nullable;

public final class AutoValueEvent<T> extends Event<T> {
  /**
   * Nullable: equals treats a null code as matching only another null code, and hashCode folds it
   * in as 0.
   */
  public final Integer code;

  public final T payload;

  public final Priority priority;

  /**
   * Unlike code, payload and priority, this field and eventContext are not final, so they can be
   * reassigned after construction; toString prints them, but equals and hashCode ignore them.
   */
  public ProductData productData;

  public EventContext eventContext;

  public AutoValueEvent(
      @Nullable Integer code,
      T payload,
      Priority priority,
      @Nullable ProductData productData,
      @Nullable EventContext eventContext) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
    this.productData = productData;
    this.eventContext = eventContext;
  }

  @Nullable
  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Nullable
  @Override
  public ProductData getProductData() {
    return productData;
  }

  @Nullable
  @Override
  public EventContext getEventContext() {
    return eventContext;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other instanceof Event) {
      Event<?> that = (Event<?>) other;
      boolean equal = ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
           && (this.payload.equals(that.getPayload()))
           && (this.priority.equals(that.getPriority()));
      if (equal) {
        // product data and event context are read but not compared
        that.getProductData();
        that.getEventContext();
      }
      return equal;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each of the three fields is folded in by multiplying by 1000003 and XOR-ing its hash, with
    // int overflow wrapping. With a null code the value after the first fold is 1 * 1000003 ^ 0 =
    // 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    // product data and event context do not take part in the hash
    h$ *= 1000003;
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority + ", "
        + "productData=" + productData + ", "
        + "eventContext=" + eventContext
        + "}";
  }
}
