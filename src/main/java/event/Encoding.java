/*
 * Wraps a non-null encoding name as a value object: both the constructor and the of factory reject
 * null. Equality, hashing and the quoted toString form depend only on the name, so two instances
 * with equal names are interchangeable.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A payload encoding that is passed to a {@link TransportFactory}.
 */
public final class Encoding {

  public final String name;

  public Encoding(@NonNull String name) {
    this.name = Objects.requireNonNull(name, "name is null");
  }

  /** Creates a new encoding instance. */
  public static Encoding of(@NonNull String name) {
    return new Encoding(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Encoding)) {
      return false;
    }
    Encoding other = (Encoding) obj;
    return this.name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // The result is 1000003 XOR the name's hash; for example, a name hashing to 0 yields 1000003.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    return h;
  }

  @Override
  public @NonNull String toString() {
    return "Encoding{name=\"" + name + "\"}";
  }
}
