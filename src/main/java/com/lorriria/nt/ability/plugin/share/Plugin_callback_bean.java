package com.lorriria.nt.ability.plugin.share;

/**
 * The payload of a share event sent to the game: status ("success", "fail", "cancel"), a code and
 * a message.
 */
public class Plugin_callback_bean {
    public String status;
    public String code;
    public String msg;

    public Plugin_callback_bean(String status, String code, String msg) {
        this.status = status;
        this.code = code;
        this.msg = msg;
    }
}
