package com.gd.sdk.listener;

/** End of the in-app review flow (it does not tell whether a review was left). */
public interface ValvivikCommentListener {
    void onFinish();
}
