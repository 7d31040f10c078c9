/*
 * Checks the Kotlin type builders in TypesKt through kotlin.reflect: each test builds a KType from
 * a KClass and projections or plain types, then reads back its classifier, nullability and
 * arguments, with the String type in STRING as the usual argument.
 */
package app.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class TypesKtTest {
    @SuppressWarnings("unchecked")
    static KClass<Object> kClass(Class<?> type) {
        return (KClass<Object>) Reflection.getOrCreateKotlinClass(type);
    }

    static final KType STRING = TypesKt.createTypeOf(kClass(String.class));

    @Test
    public void createTypeOfGivesTheClassTypeNotNullable() {
        assertEquals(kClass(String.class), STRING.getClassifier());
        assertFalse(STRING.isMarkedNullable());
        assertTrue(STRING.getArguments().isEmpty());
    }

    @Test
    public void createTypeTakesTheProjectionsAsArguments() {
        // The second list holds projections and the third plain types; with only a projection
        // given, the one covariant String argument comes back as it was.
        KType list = TypesKt.createType(kClass(List.class), List.of(KTypeProjection.covariant(STRING)), Collections.emptyList());
        assertEquals(List.of(KTypeProjection.covariant(STRING)), list.getArguments());
    }

    @Test
    public void createTypeMakesPlainTypesInvariantArguments() {
        // With no projections, each plain type becomes an invariant projection, so List.of(STRING)
        // yields one invariant String argument.
        KType list = TypesKt.createType(kClass(List.class), Collections.emptyList(), List.of(STRING));
        assertEquals(List.of(KTypeProjection.invariant(STRING)), list.getArguments());
    }

    @Test
    public void createTypeArgumentGivesTheProjectedType() {
        assertSame(STRING, TypesKt.createTypeArgument(kClass(List.class), KTypeProjection.invariant(STRING)));
    }

    @Test
    public void createStarProjectionGivesTheNullableClassifierType() {
        // A star projection carries no type, so the result falls back to the given classifier,
        // here Object, marked nullable.
        KType star = TypesKt.createStarProjection(kClass(Object.class), KTypeProjection.star);
        assertEquals(kClass(Object.class), star.getClassifier());
        assertTrue(star.isMarkedNullable());
    }

    @Test
    public void createTypeArgumentsMakesEachNullableWhenAsked() {
        // The final true asks for nullable results: the invariant String projection comes back as
        // a String type marked nullable.
        List<KType> types = TypesKt.createTypeArguments(kClass(Object.class), List.of(KTypeProjection.invariant(STRING)), true);
        assertEquals(1, types.size());
        assertEquals(kClass(String.class), types.get(0).getClassifier());
        assertTrue(types.get(0).isMarkedNullable());
    }
}
