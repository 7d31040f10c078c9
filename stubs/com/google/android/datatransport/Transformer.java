package com.google.android.datatransport;

/**
 * Stand-in for Google datatransport's Transformer (transport-api, not served on Maven Central):
 * turns an event payload of type T into the U that is sent, e.g. byte[] (event.TransportFactory).
 */
public interface Transformer<T, U> {
    U apply(T input);
}
