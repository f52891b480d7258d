package com.lorriria.nt.ability.plugin.game;

import com.lorriria.core.Msg;

/**
 * A failure of the game plugin (bundle or game zip update).
 */
public class Msg_game extends Msg {

    public Msg_game(String code) {
        super(code);
    }

    public Msg_game(String code, String detail) {
        super(code, detail);
    }
}
