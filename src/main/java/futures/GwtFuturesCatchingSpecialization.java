package futures;

/**
 * Superclass of Futures; like Guava's GwtFuturesCatchingSpecialization on the JVM, it adds
 * nothing.
 */
public abstract class GwtFuturesCatchingSpecialization {
}
