package com.lorriria.nt.ability.plugin.login;

import com.lorriria.core.Msg;

/**
 * A failure of the login plugin: a code, and an optional text.
 */
public class Msg_login extends Msg {
    public Msg_login(String code) {
        super(code);
    }

    public Msg_login(String code, String msg) {
        super(code, msg);
    }
}
