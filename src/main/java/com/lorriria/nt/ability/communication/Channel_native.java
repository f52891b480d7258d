package com.lorriria.nt.ability.communication;

import android.app.Activity;
import android.os.Bundle;

import com.lorriria.nt.ability.communication.channel.cocos.CCBridge;

/**
 * The channel to the Cocos game script: messages come in under KEY_IN and go out under KEY_OUT.
 */
public class Channel_native extends Channel {
    public static final String KEY_IN = "j2n";
    public static final String KEY_OUT = "n2j";

    private final CCBridge ccBridge;

    public Channel_native(Activity activity, Bundle options) {
        ccBridge = new CCBridge(activity, KEY_IN, this::onReceive);
    }

    @Override
    public void send(String body, ExtInfo info) {
        ccBridge.onSend(KEY_OUT, body, info);
    }
}
