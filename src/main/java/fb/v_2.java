package fb;

public abstract class v_2
        extends z_2
        implements mb.h_2 {
    public v_2() {
        super();
    }

    public v_2(Object receiver) {
        super(receiver);
    }

    /**
     * Setter, getter and delegate all come from the reflected object, which must implement mb.h_2
     * or the cast throws ClassCastException.
     */
    @Override
    public mb.h_2.a getSetter() {
        return ((mb.h_2) getReflected()).getSetter();
    }

    public mb.g_2 getSetter_2() {
        return getSetter();
    }

    @Override
    public mb.k_2.a getGetter() {
        return ((mb.h_2) getReflected()).getGetter();
    }

    public mb.j_2.a getGetter_2() {
        return getGetter();
    }

    @Override
    public mb.b computeReflected() {
        return n0_2.d(this);
    }

    @Override
    public Object getDelegate() {
        return ((mb.h_2) getReflected()).getDelegate();
    }

    @Override
    public Object invoke() {
        return get();
    }

    public v_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
