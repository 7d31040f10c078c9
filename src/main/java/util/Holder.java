/*
 * Supplies one value of type T on each call to get.
 */
package util;

public interface Holder<T> {
    T get();
}
