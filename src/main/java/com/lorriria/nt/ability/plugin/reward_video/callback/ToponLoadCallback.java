/*
 * Callback contract for ad loading: one success signal, a load failure carrying the SDK's AdError,
 * or an int code for errors caught internally.
 */
package com.lorriria.nt.ability.plugin.reward_video.callback;

import com.anythink.core.api.AdError;

/**
 * 广告加载回调
 */
public interface ToponLoadCallback {
    void onloadSuc();

    void onLoadFailed(AdError errorMsg);

    /**
     * 留给函数内部捕获错误
     */
    void onAdError(int code);
}
