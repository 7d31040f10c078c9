package fb;

/**
 * The renamed copy of kotlin.jvm.internal.Reflection that the property references here call:
 * d = mutableProperty0, e = mutableProperty1. Like Reflection's default factory (used when
 * kotlin-reflect is absent), it hands the reference itself back as the reflected object.
 */
public class n0_2 {
    public static kotlin.reflect.KMutableProperty0 d(v_2 p) {
        return p;
    }

    public static kotlin.reflect.KMutableProperty1 e(x_2 p) {
        return p;
    }
}
