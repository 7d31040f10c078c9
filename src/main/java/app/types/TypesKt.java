package app.types;

import app.module.TypeContext;
import app.meta.KClass;
import app.meta.KTypeProjection;

import java.util.List;

/**
 * Static forwarders. Each method passes its arguments unchanged to the TypeImpl method of the same
 * name and returns that result.
 */
public final class TypesKt {
   public static final KType<? extends Object> createType(KClass<Object> $this$createType, List<? extends KTypeProjection> arguments, List<? extends KType<Object>> source) {
      return TypeImpl.createType($this$createType, arguments, source);
   }

   public static final KType<Object> createTypeArgument(TypeContext $this$createTypeArgument, KTypeProjection projection) {
      return TypeImpl.createTypeArgument($this$createTypeArgument, projection);
   }

   public static final KType<Object> createStarProjection(TypeContext $this$createStarProjection, KTypeProjection typeParameter) {
      return TypeImpl.createStarProjection($this$createStarProjection, typeParameter);
   }

   /**
    * The returned KType keeps the class's own type parameter T rather than widening it to Object.
    */
   public static final <T> KType<T> createTypeOf(KClass<T> $this$createTypeOf) {
      return TypeImpl.createTypeOf($this$createTypeOf);
   }

   public static final List<KType<Object>> createTypeArguments(TypeContext $this$createTypeArguments, List<? extends KTypeProjection> argumentTypes, boolean nullable) {
      return TypeImpl.createTypeArguments($this$createTypeArguments, argumentTypes, nullable);
   }
}
