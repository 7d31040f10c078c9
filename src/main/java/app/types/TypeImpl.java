package app.types;

import kotlin.jvm.internal.TypeReference;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds Kotlin types (KType) from classes and type projections, on kotlin-stdlib's own KType
 * implementation (TypeReference), so no kotlin-reflect is needed.
 */
public final class TypeImpl {

    /**
     * The type of the class with the given type arguments; where no projections are given, each
     * type in source becomes an invariant argument.
     */
    public static KType createType(KClass<Object> kClass, List<? extends KTypeProjection> arguments, List<? extends KType> source) {
        List<KTypeProjection> projections = new ArrayList<>(arguments);
        if (projections.isEmpty()) {
            for (KType type : source) {
                projections.add(KTypeProjection.invariant(type));
            }
        }
        return new TypeReference(kClass, projections, false);
    }

    /**
     * The type a projection gives as argument; a star projection stands for the classifier's
     * nullable type.
     */
    public static KType createTypeArgument(KClassifier classifier, KTypeProjection projection) {
        KType type = projection.getType();
        return type != null ? type : createStarProjection(classifier, projection);
    }

    /**
     * The type a star in place of the type parameter stands for: the classifier's type, nullable.
     */
    public static KType createStarProjection(KClassifier classifier, KTypeProjection typeParameter) {
        return new TypeReference(classifier, Collections.<KTypeProjection>emptyList(), true);
    }

    /**
     * The class's type without type arguments, not nullable.
     */
    public static <T> KType createTypeOf(KClass<T> kClass) {
        return new TypeReference(kClass, Collections.<KTypeProjection>emptyList(), false);
    }

    /**
     * The type of each projection (createTypeArgument), each made nullable when nullable is set.
     */
    public static List<KType> createTypeArguments(KClassifier classifier, List<? extends KTypeProjection> argumentTypes, boolean nullable) {
        List<KType> types = new ArrayList<>();
        for (KTypeProjection projection : argumentTypes) {
            KType type = createTypeArgument(classifier, projection);
            if (nullable && !type.isMarkedNullable()) {
                type = new TypeReference(type.getClassifier(), type.getArguments(), true);
            }
            types.add(type);
        }
        return types;
    }
}
