package fb;

public abstract class x_2
        extends z_2
        implements mb.i_2 {

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    public x_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }


    @Override
    public mb.l_2.a getGetter() {
        return ((mb.i_2) this.getReflected()).getGetter();
    }

    @Override
    public mb.b computeReflected() {
        return n0_2.e(this);
    }
}
