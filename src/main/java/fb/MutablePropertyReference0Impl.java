package fb;

public class MutablePropertyReference0Impl
        extends MutablePropertyReference0 {
    public MutablePropertyReference0Impl(kotlin.reflect.KDeclarationContainer owner, String name, String signature) {
        // Flag is 0 when the owner is a KClass and 1 otherwise; the owner must also be a
        // ClassBasedDeclarationContainer or the cast fails.
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, ((kotlin.jvm.internal.ClassBasedDeclarationContainer) owner).getJClass(), name, signature, !((owner instanceof kotlin.reflect.KClass)) ? 1 : 0);
    }

    @Override
    public void set(Object value) {
        getSetter().call(value);
    }

    @Override
    public Object get() {
        return getGetter().call();
    }

    public MutablePropertyReference0Impl(Class owner, String name, String signature, int flags) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public MutablePropertyReference0Impl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
