package com.lorriria.core;

/**
 * Carries a Msg out of code that reports failure by throwing.
 */
public class MsgException extends Exception {
    private final Msg msg;

    public MsgException(Msg msg) {
        super(msg.toString());
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
