package com.lorriria.nt.ability.plugin.report;

import com.lorriria.core.Msg;

/**
 * A failure of the report plugin.
 */
public class Msg_report extends Msg {
    public Msg_report(String code) {
        super(code);
    }
}
