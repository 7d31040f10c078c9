/*
 * Property reference created with no bound receiver. get and set take the receiver as an argument
 * and forward it to the reflective getter or setter.
 */
package fb;

public class MutablePropertyReference1Impl
        extends MutablePropertyReference1 {
    public MutablePropertyReference1Impl(Class owner, String name, String signature, int flags) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    public void set(Object receiver, Object value) {
        getSetter().call(receiver, value);
    }

    @Override
    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }
}
