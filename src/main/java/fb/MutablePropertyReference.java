/*
 * Abstract base for mutable property references; its three constructors pass their arguments
 * unchanged to the matching Kotlin PropertyReference constructors.
 */
package fb;

public abstract class MutablePropertyReference extends kotlin.jvm.internal.PropertyReference {
    public MutablePropertyReference() {
        super();
    }

    /**
     * Binds the reference to a receiver object only; owner, name and signature are not given here.
     */
    public MutablePropertyReference(Object receiver) {
        super(receiver);
    }

    public MutablePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
