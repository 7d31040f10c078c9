package fb;

public class w_2
        extends v_2 {
    public w_2(mb.e owner, String name, String signature) {
        // Flag is 0 when the owner is an mb.c and 1 otherwise; the owner must also be an h_2 or
        // the cast fails.
        super(f.NO_RECEIVER, ((h_2) owner).c(), name, signature, !((owner instanceof mb.c)) ? 1 : 0);
    }

    @Override
    public void set(Object value) {
        getSetter().call(value);
    }

    @Override
    public Object get() {
        return getGetter().call();
    }

    public w_2(Class owner, String name, String signature, int flags) {
        super(f.NO_RECEIVER, owner, name, signature, flags);
    }

    public w_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
