package com.lorriria.core;

/**
 * The answer to one call: onHandler gets a null msg and the data on success, or the failure msg
 * and null data. It may be answered from any thread.
 */
public abstract class Callback<T> {
    protected abstract void onHandler(Msg msg, T data);

    public void success(T data) {
        onHandler(null, data);
    }

    public void fail(Msg msg) {
        onHandler(msg != null ? msg : new Msg("unknown"), null);
    }

    public void fail(MsgException e) {
        fail(e.getMsg());
    }
}
