/*
 * Checks the builder and factory of FieldDescriptor: properties added before build appear in the
 * result, and ones added after do not. Equality covers the name together with the property set,
 * and equal descriptors must hash alike. A real annotation instance is needed as a property, so
 * the test reads one reflectively from a marked method rather than implementing the annotation
 * interface by hand.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldDescriptorTest {
    /**
     * Exists only to carry the annotation; Deprecated has runtime retention, so reflection can
     * return it.
     */
    @Deprecated
    static void marked() {
    }

    static Deprecated deprecated() throws NoSuchMethodException {
        return FieldDescriptorTest.class.getDeclaredMethod("marked").getAnnotation(Deprecated.class);
    }

    @Test
    public void builderAttachesProperties() throws NoSuchMethodException {
        Deprecated property = deprecated();
        FieldDescriptor field = FieldDescriptor.builder("name").addProperty(property).build();
        assertSame(property, field.getProperty(Deprecated.class));
    }

    @Test
    public void aBuiltDescriptorIgnoresLaterProperties() throws NoSuchMethodException {
        // The builder is kept after build so it can be changed afterwards; the assertion expects
        // the built descriptor not to see that change.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("name");
        FieldDescriptor field = builder.build();
        builder.addProperty(deprecated());
        assertNull(field.getProperty(Deprecated.class));
    }

    @Test
    public void ofMakesAFieldWithoutProperties() {
        FieldDescriptor field = FieldDescriptor.of("name");
        assertEquals("name", field.getName());
        assertNull(field.getProperty(Deprecated.class));
    }

    @Test
    public void fieldsWithTheSameNameAndPropertiesAreEqual() throws NoSuchMethodException {
        assertEquals(FieldDescriptor.of("a"), FieldDescriptor.builder("a").build());
        // Same name but one extra property must make the descriptors unequal.
        assertNotEquals(FieldDescriptor.of("a"), FieldDescriptor.builder("a").addProperty(deprecated()).build());
    }

    @Test
    public void equalFieldsHashAlike() {
        assertEquals(FieldDescriptor.of("a").hashCode(), FieldDescriptor.builder("a").build().hashCode());
    }

    @Test
    public void toStringNamesTheField() {
        // Only the prefix is fixed, so how properties are rendered after the name is left open.
        assertTrue(FieldDescriptor.of("a").toString().startsWith("FieldDescriptor{name=a"));
    }
}
