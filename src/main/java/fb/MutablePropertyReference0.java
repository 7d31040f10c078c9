/*
 * Property reference that takes no receiver argument: get and invoke read the value directly. The
 * getter, setter and delegate are all read from the reflected object, which computeReflected
 * supplies through Reflection.mutableProperty0. Subclasses supply get and set.
 */
package fb;

public abstract class MutablePropertyReference0
        extends MutablePropertyReference
        implements kotlin.reflect.KMutableProperty0 {
    public MutablePropertyReference0() {
        super();
    }

    public MutablePropertyReference0(Object receiver) {
        super(receiver);
    }

    /**
     * Setter, getter and delegate all come from the reflected object, which must implement KMutableProperty0
     * or the cast throws ClassCastException.
     */
    @Override
    public kotlin.reflect.KMutableProperty0.Setter getSetter() {
        return ((kotlin.reflect.KMutableProperty0) getReflected()).getSetter();
    }

    /**
     * Returns the same setter as getSetter, typed as the wider KMutableProperty.Setter.
     */
    public kotlin.reflect.KMutableProperty.Setter getSetter_2() {
        return getSetter();
    }

    @Override
    public kotlin.reflect.KProperty0.Getter getGetter() {
        return ((kotlin.reflect.KMutableProperty0) getReflected()).getGetter();
    }

    /**
     * Returns the same getter as getGetter, typed as the wider KProperty.Getter.
     */
    public kotlin.reflect.KProperty.Getter getGetter_2() {
        return getGetter();
    }

    @Override
    public kotlin.reflect.KCallable computeReflected() {
        return Reflection.mutableProperty0(this);
    }

    @Override
    public Object getDelegate() {
        return ((kotlin.reflect.KMutableProperty0) getReflected()).getDelegate();
    }

    /**
     * Calling the reference as a function reads the property's current value.
     */
    @Override
    public Object invoke() {
        return get();
    }

    public MutablePropertyReference0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
