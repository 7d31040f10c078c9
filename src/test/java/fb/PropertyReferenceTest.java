/*
 * Each reference is built in one of two ways. In the first, an anonymous subclass overrides get
 * and set, so reads and writes go straight to Java storage. In the second, no accessor is
 * overridden, so every accessor call takes the base class's path. Tests on the first kind check
 * invoke and computeReflected. Tests on the second kind expect each accessor, including the
 * getter, setter and delegate lookups, to throw KotlinReflectionNotSupportedError.
 */
package fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.Reflection;

import org.junit.Test;

/**
 * The renamed kotlin.jvm.internal property references. Without kotlin-reflect, a reference whose
 * get/set is not compiled in fails the way Kotlin's own does; compiled-in ones read directly.
 */
public class PropertyReferenceTest {
    /**
     * The receiver for the one-argument references; tests overwrite value before reading it, so
     * the default is never what a passing test sees.
     */
    public static class Box {
        public int value = 7;
    }

    /** A reference to a top-level property with get/set compiled in, as kotlinc writes one. */
    static MutablePropertyReference0 cellReference(final int[] cell) {
        // The one-element array is shared storage the caller keeps, so set writes land where the
        // caller can read them and get reads the caller's value.
        return new MutablePropertyReference0() {
            @Override
            public Object get() {
                return cell[0];
            }

            @Override
            public void set(Object value) {
                // The cast means a value that is not an Integer throws ClassCastException instead
                // of being stored.
                cell[0] = (Integer) value;
            }
        };
    }

    /** A reference to Box.value with get/set compiled in. */
    static MutablePropertyReference1 boxReference() {
        // Overriding get and set means these two calls never reach the unsupported path, even
        // though the constructor is the same one the failing tests use without overrides.
        return new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0) {
            @Override
            public Object get(Object receiver) {
                return ((Box) receiver).value;
            }

            @Override
            public void set(Object receiver, Object value) {
                ((Box) receiver).value = (Integer) value;
            }
        };
    }

    static MutablePropertyReference0Impl reflectiveReference() {
        // Built from a KClass obtained through Reflection and with no overrides, so get, set and
        // every lookup below fall through to the base implementations.
        return new MutablePropertyReference0Impl(Reflection.getOrCreateKotlinClass(Box.class), "value", "getValue()I");
    }

    @Test
    public void invokeReadsTheProperty() {
        // invoke is expected to route to get, so the array holding 5 yields 5.
        assertEquals(5, cellReference(new int[] {5}).invoke());
    }

    @Test
    public void computeReflectedOfAReference0IsTheReferenceItself() {
        MutablePropertyReference0 ref = cellReference(new int[] {1});
        // Identity is asserted: computeReflected must hand back this very reference, not a copy or
        // a new wrapper.
        assertSame(ref, ref.computeReflected());
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getWithoutKotlinReflectFails() {
        reflectiveReference().get();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void setWithoutKotlinReflectFails() {
        reflectiveReference().set(3);
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getGetterWithoutKotlinReflectFails() {
        reflectiveReference().getGetter();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getGetter2WithoutKotlinReflectFails() {
        // Covers getGetter_2 separately from getGetter, so both entry points are expected to
        // throw.
        reflectiveReference().getGetter_2();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getSetterWithoutKotlinReflectFails() {
        reflectiveReference().getSetter();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getSetter2WithoutKotlinReflectFails() {
        reflectiveReference().getSetter_2();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getDelegateWithoutKotlinReflectFails() {
        reflectiveReference().getDelegate();
    }

    @Test
    public void invokeWithAReceiverReadsThatReceiversProperty() {
        Box box = new Box();
        box.value = 11;
        // 11 replaces the default, so the result can only come from reading the receiver that was
        // passed in.
        assertEquals(11, boxReference().invoke(box));
    }

    @Test
    public void computeReflectedOfAReference1IsTheReferenceItself() {
        MutablePropertyReference1 ref = boxReference();
        assertSame(ref, ref.computeReflected());
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getWithAReceiverWithoutKotlinReflectFails() {
        // The same constructor as in boxReference, but with nothing overridden, so the call falls
        // through to the base get.
        new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0).get(new Box());
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void setWithAReceiverWithoutKotlinReflectFails() {
        new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0).set(new Box(), 2);
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getGetterOfAReference1WithoutKotlinReflectFails() {
        new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0).getGetter();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getSetterOfAReference1WithoutKotlinReflectFails() {
        new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0).getSetter();
    }

    @Test(expected = KotlinReflectionNotSupportedError.class)
    public void getDelegateOfAReference1WithoutKotlinReflectFails() {
        new MutablePropertyReference1Impl(Box.class, "value", "getValue()I", 0).getDelegate(new Box());
    }
}
