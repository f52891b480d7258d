package com.lorriria.nt.ability.plugin.share;

import com.lorriria.core.Msg;
import com.tencent.tauth.UiError;

/**
 * A failure of the share plugin; a QQ error carries the SDK's UiError as ext.
 */
public class Msg_share extends Msg {

    public Msg_share(String code) {
        super(code);
    }

    public Msg_share(String code, String msg) {
        super(code, msg);
    }

    public Msg_share(String code, UiError error) {
        super(code, error.errorMessage);
        ext = error;
    }
}
