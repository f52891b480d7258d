package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.core.Msg;

/**
 * A failure of the pay plugin: a code, and a text or extra data (such as _error_code and
 * _error_message).
 */
public class Msg_pay extends Msg {
    public Msg_pay(String code) {
        super(code);
    }

    public Msg_pay(String code, String msg) {
        super(code, msg);
    }

    public Msg_pay(String code, Object ext) {
        super(code, ext);
    }
}
