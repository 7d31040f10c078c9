/*
 * Static helpers that forward each call, with its arguments unchanged, to the same-named TypeImpl
 * method and return its result, adding no checks or logic of their own.
 */
package app.types;

import kotlin.reflect.KClassifier;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import java.util.List;

public final class TypesKt {
   public static final KType createType(KClass<Object> $this$createType, List<? extends KTypeProjection> arguments, List<? extends KType> source) {
      return TypeImpl.createType($this$createType, arguments, source);
   }

   public static final KType createTypeArgument(KClassifier $this$createTypeArgument, KTypeProjection projection) {
      return TypeImpl.createTypeArgument($this$createTypeArgument, projection);
   }

   public static final KType createStarProjection(KClassifier $this$createStarProjection, KTypeProjection typeParameter) {
      return TypeImpl.createStarProjection($this$createStarProjection, typeParameter);
   }

   /**
    * Unlike createType, which accepts only KClass<Object>, this one is generic in T.
    */
   public static final <T> KType createTypeOf(KClass<T> $this$createTypeOf) {
      return TypeImpl.createTypeOf($this$createTypeOf);
   }

   /**
    * Returns a List rather than a single KType; nullable is forwarded as given.
    */
   public static final List<KType> createTypeArguments(KClassifier $this$createTypeArguments, List<? extends KTypeProjection> argumentTypes, boolean nullable) {
      return TypeImpl.createTypeArguments($this$createTypeArguments, argumentTypes, nullable);
   }
}
