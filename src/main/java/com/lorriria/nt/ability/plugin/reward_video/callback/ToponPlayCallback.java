/*
 * Callback contract for ad playback events: start, end, reward, click and close each receive the
 * ATAdInfo of the shown ad. A playback failure also carries the SDK's AdError, and errors caught
 * internally arrive as an int code.
 */
package com.lorriria.nt.ability.plugin.reward_video.callback;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ToponPlayCallback {
    public void onReward(ATAdInfo entity);

    public void onAdError(int code);

    public void onPlayEnd(ATAdInfo entity);

    public void onPlayStart(ATAdInfo entity);

    public void onPlayFailed(AdError adError, ATAdInfo entity);

    /**
     * 点击广告的回调
     */
    public void onPlayClicked(ATAdInfo entity);

    /**
     * 广告关闭的回调
     */
    public void onPlayClose(ATAdInfo entity);
}
