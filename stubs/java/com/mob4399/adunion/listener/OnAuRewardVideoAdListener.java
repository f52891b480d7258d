// Stand-in for the 4399 AdUnion SDK's OnAuRewardVideoAdListener (rewarded video events).
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String msg);

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
