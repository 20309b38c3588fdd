package com.dorravik.newvideotwo.net.callback;

/**
 * Wraps one value of type V in a field that subclasses and this package can read.
 */
@SuppressWarnings("unused")
public class ValueHolder<V> {
    protected V value;

    public ValueHolder(V value) {
        this.value = value;
    }


}
