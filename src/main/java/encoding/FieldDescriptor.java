package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an object in the serialized schema to be encoded.
 * <p>
 * Namely, this is effectively the object field name along with any additional properties needed
 * by the encoder.
 */
public final class FieldDescriptor {

  /**
   * Builder for {@link FieldDescriptor}
   */
  public static final class Builder {

    public final String name;

    /**
     * Stays null until the first property is added, so a builder without properties allocates no
     * map.
     */
    public Map<Class<?>, Object> properties = null;

    public Builder(String name) {
      this.name = name;
    }

    /**
     * Adds arbitrary metadata to be associated with this field
     */
    @NonNull
    public <T extends Annotation> Builder addProperty(@NonNull T property) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Keyed by annotation type: a second annotation of the same type replaces the first.
      properties.put(property.annotationType(), property);

      return this;
    }

    /**
     * Builds a {@link FieldDescriptor} instance with the properties of this builder.
     */
    @NonNull
    public FieldDescriptor build() {
      // Copied, so later addProperty calls on this builder leave an already built descriptor
      // unchanged; the result cannot be modified.
      return new FieldDescriptor(
          name,
          properties == null ? Collections.emptyMap() :
              Collections.unmodifiableMap(new HashMap<>(properties)));
    }
  }

  public final String name;

  public final Map<Class<?>, Object> properties;

  /**
   * The map is stored as given, so later changes to it show in equals, hashCode and getProperty.
   */
  public FieldDescriptor(@NonNull String name, @NonNull Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * Instantiate a new {@link Builder} for a {@link FieldDescriptor} using the given name as its
   * identity.
   */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /**
   * Creates a field with the given name and no additional properties.
   */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @NonNull
  public String getName() {
    return name;
  }

  /**
   * @return A property whose type is {@code type} attached to this field or null if none exists.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
    // The cast holds because the builder stores each annotation under its own annotationType();
    // maps built elsewhere must keep that pairing.
    return (T) properties.get(type);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Equal only when the name and every property match; hashCode combines the same two fields.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    result = 31 * result + properties.hashCode();
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name=" + name
        + ", properties=" + properties.values()
        + '}';
  }
}
