package com.lorriria.nt.ability.plugin.push;

import com.lorriria.core.Msg;

/**
 * A failure of the push plugin.
 */
public class Msg_push extends Msg {

    public Msg_push(String code, String msg) {
        super(code, msg);
    }
}
