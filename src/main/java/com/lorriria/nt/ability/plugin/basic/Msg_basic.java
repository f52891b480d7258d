package com.lorriria.nt.ability.plugin.basic;

import com.lorriria.core.Msg;

/**
 * A failure of the basic plugin.
 */
public class Msg_basic extends Msg {

    public Msg_basic(String code) {
        super(code);
    }

    public Msg_basic(String code, String msg) {
        super(code, msg);
    }
}
