/*
 * Holds only a listener type that takes a single value.
 */
package com.lorriria.core;

public class EasyEmitter<T> {
    public interface Listener<T> {
        void call(T data);
    }
}
