package com.lorriria.core;

/**
 * A one-value listener, such as a progress listener handed to a download.
 */
public abstract class Listener<T> {
    protected abstract void onHandler(T data);

    public final void handle(T data) {
        onHandler(data);
    }
}
