package fb;

/**
 * Adds no behaviour; each constructor passes its arguments straight to the superclass.
 */
public abstract class z_2 extends kotlin.jvm.internal.PropertyReference {
    public z_2() {
        super();
    }

    public z_2(Object receiver) {
        super(receiver);
    }

    public z_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
