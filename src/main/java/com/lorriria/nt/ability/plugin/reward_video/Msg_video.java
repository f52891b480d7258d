package com.lorriria.nt.ability.plugin.reward_video;

import com.lorriria.core.Msg;

/**
 * A failure of the reward_video and video plugins: the code (an adapter's own code, or the
 * sub-code mapped from an origin code) and an optional text.
 */
public class Msg_video extends Msg {

    public Msg_video(String code) {
        super(code);
    }

    public Msg_video(String code, String msg) {
        super(code, msg);
    }
}
