package com.lorriria.core;

/**
 * A failure handed back through a Callback: a code the game can branch on, a text, and optional
 * extra data.
 */
public class Msg {
    public String code;
    public String msg;
    public Object ext;

    public Msg(String code) {
        this.code = code;
    }

    public Msg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Msg(String code, Object ext) {
        this.code = code;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "Msg{code='" + code + "', msg='" + msg + "', ext=" + ext + "}";
    }
}
