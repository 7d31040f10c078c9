package fb;

/**
 * The copy of kotlin.jvm.internal.Reflection that the property references here call, with its
 * mutableProperty0 and mutableProperty1. Like Reflection's default factory (used when
 * kotlin-reflect is absent), it hands the reference itself back as the reflected object.
 */
public class Reflection {
    public static kotlin.reflect.KMutableProperty0 mutableProperty0(MutablePropertyReference0 p) {
        return p;
    }

    public static kotlin.reflect.KMutableProperty1 mutableProperty1(MutablePropertyReference1 p) {
        return p;
    }
}
