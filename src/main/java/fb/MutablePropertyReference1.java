/*
 * Property reference that takes a receiver on each call, so invoke(receiver) reads that receiver's
 * property through get. The getter, setter and delegate are taken from the reflected object, which
 * computeReflected supplies through Reflection.mutableProperty1. Subclasses supply get and set.
 */
package fb;

public abstract class MutablePropertyReference1
        extends MutablePropertyReference
        implements kotlin.reflect.KMutableProperty1 {

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    public MutablePropertyReference1(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }


    @Override
    public kotlin.reflect.KProperty1.Getter getGetter() {
        return ((kotlin.reflect.KMutableProperty1) this.getReflected()).getGetter();
    }

    @Override
    public kotlin.reflect.KMutableProperty1.Setter getSetter() {
        return ((kotlin.reflect.KMutableProperty1) this.getReflected()).getSetter();
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((kotlin.reflect.KMutableProperty1) this.getReflected()).getDelegate(receiver);
    }

    @Override
    public kotlin.reflect.KCallable computeReflected() {
        return Reflection.mutableProperty1(this);
    }
}
